/*
 * Maps the status word a charger reports to a list of fault constants. Each constant pairs a bit
 * mask in that word with a system code from 20000 to 20011, an event type, I18NConstant keys for
 * the text and the suggested fix, and a level. Every constant uses EventType.CHARGE, the shared
 * error-solution key and EventLevel.ERROR. valueOfCode is the only lookup. It tests each
 * constant's mask against the status, so several faults can be reported at once.
 */
package com.lannetro.simulation.equipment.charger.error;

import com.lannetro.simulation.equipment.charger.model.EventLevel;
import com.lannetro.simulation.equipment.charger.model.EventType;
import com.lannetro.simulation.equipment.charger.model.I18NConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 充电桩错误码
 */
public enum ChargerFaultCode {

    /**
     * rms通信中断
     */
    RMS_COMMUNICATION_INTERRUPTED(1<<4, 20000, EventType.CHARGE,
                                I18NConstant.MONITOR_CHARGER_RMS_COMMUNICATION_INTERRUPTED,
                                I18NConstant.MONITOR_CHARGER_ERROR_SOLUTION,
                                EventLevel.ERROR),

    /**
     * can通信中断
     */
    CAN_COMMUNICATION_INTERRUPTED(1<<5, 20001, EventType.CHARGE,
                                    I18NConstant.MONITOR_CHARGER_CAN_COMMUNICATION_INTERRUPTED,
                                    I18NConstant.MONITOR_CHARGER_ERROR_SOLUTION,
                                    EventLevel.ERROR),

    /**
     * 屏幕通信中断
     */
    SCREEN_COMMUNICATION_INTERRUPTED(1<<6, 20002, EventType.CHARGE,
                                    I18NConstant.MONITOR_CHARGER_SCREEN_COMMUNICATION_INTERRUPTED,
                                    I18NConstant.MONITOR_CHARGER_ERROR_SOLUTION,
                                    EventLevel.ERROR),

    /**
     * rms数据异常
     */
    RMS_DATA_ABNORMAL(1<<7, 20003, EventType.CHARGE,
                      I18NConstant.MONITOR_CHARGER_RMS_DATA_ABNORMAL,
                      I18NConstant.MONITOR_CHARGER_ERROR_SOLUTION,
                      EventLevel.ERROR),

    /**
     * rms指令异常
     */
    RMS_INSTRUCTION_EXCEPTION(1<<8, 20004, EventType.CHARGE,
                              I18NConstant.MONITOR_CHARGER_RMS_INSTRUCTION_EXCEPTION,
                              I18NConstant.MONITOR_CHARGER_ERROR_SOLUTION,
                              EventLevel.ERROR),

    /**
     * 叉车推车器急停
     */
    FORKLIFT_PUSHER_EMERGENCY_STOP(1<<9, 20005, EventType.CHARGE,
                                    I18NConstant.MONITOR_CHARGER_FORKLIFT_PUSHER_EMERGENCY_STOP,
                                    I18NConstant.MONITOR_CHARGER_ERROR_SOLUTION,
                                    EventLevel.ERROR),

    /**
     * 叉车推车器伸缩传感器检测异常
     */
    FORKLIFT_EXTENSION_SENSOR_DETECTS_ABNORMALITY(1<<10, 20006, EventType.CHARGE,
                                                I18NConstant.MONITOR_CHARGER_FORKLIFT_EXTENSION_SENSOR_DETECTS_ABNORMALITY,
                                                I18NConstant.MONITOR_CHARGER_ERROR_SOLUTION,
                                                EventLevel.ERROR),

    /**
     * 充电模块超温
     */
    CHARGING_MODULE_OVER_TEMPERATURE(1<<11, 20007, EventType.CHARGE,
                                    I18NConstant.MONITOR_CHARGER_CHARGING_MODULE_OVER_TEMPERATURE,
                                    I18NConstant.MONITOR_CHARGER_ERROR_SOLUTION,
                                    EventLevel.ERROR),

    /**
     * 充电桩自动模式下电流为0
     */
    CHARGING_CURRENT_IN_AUTOMATIC_MODE_IS_ZERO(1<<12, 20008, EventType.CHARGE,
                                            I18NConstant.MONITOR_CHARGER_CHARGING_CURRENT_IN_AUTOMATIC_MODE_IS_ZERO,
                                            I18NConstant.MONITOR_CHARGER_ERROR_SOLUTION,
                                            EventLevel.ERROR),

    /**
     * 充电站wu2告警状态
     */
    CHARGING_STATION_WU2_WARNING_STATUS(1<<14, 20009, EventType.CHARGE,
                                        I18NConstant.MONITOR_CHARGER_CHARGING_STATION_WU2_WARNING_STATUS,
                                        I18NConstant.MONITOR_CHARGER_ERROR_SOLUTION,
                                        EventLevel.ERROR),

    /**
     * 充电站wu3报错状态
     */
    CHARGING_STATION_WU3_ERROR_STATUS(1<<15, 20010, EventType.CHARGE,
                                    I18NConstant.MONITOR_CHARGER_CHARGING_STATION_WU3_ERROR_STATUS,
                                    I18NConstant.MONITOR_CHARGER_ERROR_SOLUTION,
                                    EventLevel.ERROR),

    /**
     * 充电站不可用
     */
    CHARGING_STATION_UNAVAILABLE(15, 20011, EventType.CHARGE,
                                I18NConstant.MONITOR_CHARGER_CHARGING_STATION_UNAVAILABLE,
                                I18NConstant.MONITOR_CHARGER_ERROR_SOLUTION,
                                EventLevel.ERROR),

    ;

    ChargerFaultCode(int equipmentCode,int systemCode, EventType eventType, String eventContent, String solution,
                     EventLevel eventLevel) {
        this.equipmentCode = equipmentCode;
        this.systemCode = systemCode;
        this.eventType = eventType;
        this.eventContent = eventContent;
        this.solution = solution;
        this.eventLevel = eventLevel;
    }

    /**
     * Bit mask tested against the charger state word. Most constants use a single bit between 4
     * and 15, but CHARGING_STATION_UNAVAILABLE uses 15, which is binary 1111 and covers bits 0 to
     * 3.
     */
    private int equipmentCode;

    /**
     * System-side code; the twelve constants take consecutive values 20000 to 20011 in declaration
     * order.
     */
    private int systemCode;

    /**
     * Message key from I18NConstant, not display text.
     */
    private String eventContent;

    /**
     * Message key for the suggested remedy; every constant shares MONITOR_CHARGER_ERROR_SOLUTION.
     */
    private String solution;

    private EventLevel eventLevel;

    private EventType eventType;

    /**
     * 返回状态码对应的错误码，state为充电桩返回的状态值
     * @param state 充电桩返回的状态值
     * @return 状态值中包含的错误码列表
     */
    public static List<ChargerFaultCode> valueOfCode(short state){
        // Results come out in declaration order because values() is walked in that order. A state
        // of 0 yields an empty list, never null.
        List<ChargerFaultCode> faultCodeList=new ArrayList<>();
        for (ChargerFaultCode fault: values()) {
            // The short state widens to int with sign extension, so a negative state still keeps
            // bit 15. For example, state 0x8000 becomes 0xFFFF8000, and ANDing it with 1<<15 gives
            // 0x8000, which matches CHARGING_STATION_WU3_ERROR_STATUS.
            int faultCode=fault.equipmentCode& state;
            /**
             * "充电站不可用"故障码较为特殊，只有 equipmentCode 的所有位均为 1 时，才返回该故障码
             */
            if(fault==CHARGING_STATION_UNAVAILABLE){
                // All four low bits must be set. State 0x000F gives 15 and matches, while 0x0007
                // gives 7 and is skipped.
                if(faultCode == (fault.equipmentCode)){
                    faultCodeList.add(fault);
                }
                // Skips the general rule below, which would otherwise report this fault whenever
                // any one of the low four bits is set.
                continue;
            }
            // Example: state 0x0031 has bits 0, 4 and 5, so the RMS and CAN communication faults
            // are added. The unavailable check sees 1, not 15, and leaves that fault out.
            if(faultCode!=0) {
                faultCodeList.add(fault);
                continue;
            }
        }
        return faultCodeList;
    }
}
