/*
 * Task state byte codes: received is 0x5A and completed is 0xCC, which is stored as the negative
 * byte -52.
 */
package com.lannetro.simulation.enums;

public enum TaskState {

    /**
     * 任务接收
     */
    RECEIVED((byte) 0x5A),

    /**
     * 任务完成
     */
    COMPLETED((byte) 0xCC);

    private byte value;

    TaskState(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }
}
