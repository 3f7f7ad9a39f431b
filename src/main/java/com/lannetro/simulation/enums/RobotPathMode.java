/*
 * Robot path modes, each carrying a one-byte code between 0x11 and 0x2C. The codes are all
 * distinct and positive, but they are not in declaration order (RETURN_PALLET 0x2A is listed after
 * DELIVER_PALLET 0x2B), and several values in the range are unused. There is no lookup from a byte
 * back to a constant here, so decoding a mode byte means scanning values().
 */
package com.lannetro.simulation.enums;

/**
 * Robot Path Mode
 */
public enum RobotPathMode {

    /**
     * 配送模式
     */
    GO_DELIVERING((byte) 0x11),

    /**
     * 归还模式
     */
    GO_RETURN((byte) 0x12),

    /**
     * 排队模式
     */
    QUEUING((byte) 0x14),

    /**
     * 取货模式
     */
    GO_FETCHING((byte) 0x17),

    /**
     * 前往充电模式
     */
    GO_CHARGING((byte) 0x18),

    /**
     * 充电模式
     */
    CHARGING((byte) 0x1B),

    /**
     * 休息
     */
    GO_REST((byte) 0x1C),

    /**
     * 固件更新
     */
    FIRMWARE_UPDATE((byte) 0x1D),

    /**
     * 闲置状态
     */
    IDLE((byte) 0x1F),

    /**
     * 万向运送货架
     */
    GO_RECEIVE((byte) 0x21),

    /**
     * 自动放下货架
     */
    GO_DROP((byte) 0x22),

    /**
     * 取货道
     */
    FETCH_BIN((byte) 0x26),

    /**
     * 配送货道
     */
    DELIVER_BIN((byte) 0x27),

    /**
     * 归还货道
     */
    RETURN_BIN((byte) 0x28),

    /**
     * 取托盘
     */
    FETCH_PALLET((byte) 0x29),

    /**
     * 配送托盘
     */
    DELIVER_PALLET((byte) 0x2B),

    /**
     * 归还托盘
     */
    RETURN_PALLET((byte) 0x2A),

    /**
     * 前往质检
     */
    GO_INSPECTION((byte) 0x2C);

    private byte value;

    RobotPathMode(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }

}
