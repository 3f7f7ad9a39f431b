package com.lannetro.simulation.enums;

public enum TaskState {

    /**
     * 任务接收
     */
    RECEIVED((byte) (5 * 18)),

    /**
     * 任务完成
     */
    COMPLETED((byte) (-4 * 13));

    private byte value;

    TaskState(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }
}
