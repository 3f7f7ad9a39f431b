/*
 * Event categories with numeric codes 1 to 8. valueOf(int) finds one by code and returns null for
 * any other value. Convert folds PATH, COMM, TASK and MOVE into ROBOT and leaves the rest
 * unchanged.
 */
package com.lannetro.simulation.equipment.charger.model;

public enum EventType {
    ROBOT(1), PATH(2), COMM(3), TASK(4), CHARGE(5), MOVE(6), SHELF(7), SYSTEM(8);
    private int code;

    EventType(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static EventType valueOf(int code){
        for (EventType value : EventType.values()) {
            if(value.code == code){
                return value;
            }
        }
        return null;
    }

    public static EventType Convert(EventType eventType){
        if(eventType == PATH || eventType == COMM || eventType == TASK || eventType == MOVE){
            return ROBOT;
        }
        return eventType;
    }
}
