package com.lannetro.simulation.enums;

public enum Instruction {
    /**
     * 无指令
     */
    NULL('\0'),

    /**
     * 自动接收货架指令 0x1111
     */
    GO_FETCHING('\u1111'),

    /**
     * 自动放下货架指令 2222
     */
    GO_DELIVERING('\u2222'),

    /**
     * 自动归还货架指令 3333
     */
    GO_RETURN('\u3333'),

    /**
     * 自动充电指令 4444
     */
    GO_CHARGING('\u4444'),

    /**
     * 自动行走指令 0x5555
     */
    GO_SOMEWHERE('\u5555'),

    /**
     * 插队至下一排队位置 0x6666
     */
    QUEUE_NEXT('\u6666'),

    /**
     * 插队至排队处 0x7777
     */
    QUEUE_INFIELD('\u7777'),

    /**
     * 插队至离开处 0x8888
     */
    QUEUE_OUTFIELD('\u8888'),

    /**
     * 插队至原货架处 0x9999
     */
    QUEUE_BACKTOFIELD('\u9999'),

    /**
     * 插队至预放位置 0xaaaa
     */
    QUEUE_PREBACKTOFIELD('\uaaaa'),

    /**
     * 插队至转弯位置 0xbbbb
     */
    QUEUE_TURN('\ubbbb'),

    /**
     * 自动抬货架至指定高度指令 0xff01
     */
    GO_DROP('\uff01'),

    /**
     * 自动运动并接收货架指令 0x1122
     */
    GO_RECEIVE('\u1122'),

    /**
     * 等待指令 0xcccc
     */
    WAIT('\ucccc'),

    /**
     * 停止指令 0xdddd
     */
    STOP('\udddd'),

    /**
     * 任务取消指令 eeee
     */
    TASK_CANCEL('\ueeee'),

    /**
     * 取货道指令 2233
     */
    GO_FETCH_BIN('\u2233'),

    /**
     * 配送货道指令 2244
     */
    GO_DELIVERING_BIN('\u2244'),

    /**
     * 归还货道指令 2255
     */
    RETURN_BIN('\u2255'),

    /**
     * 上板指令 2256
     */
    RISE_BOARD('\u2256'),

    /**
     * 收货指令 2278
     */
    RECEIPT_COMPONENTS('\u2278'),

    /**
     * 发货指令 2279
     */
    SEND_COMPONENTS('\u2279'),

    /**
     * 取托盘指令 2266
     */
    GO_FETCH_PALLET('\u2266'),

    /**
     * 配送托盘指令 2267
     */
    GO_DELIVER_PALLET('\u2267'),

    /**
     * 归还托盘指令 2277
     */
    GO_RETURN_PALLET('\u2277'),

    /**
     * 打包指令 0x1123
     */
    GO_PACKAGED('\u1123'),

    /**
     * 质检指令 0x2282
     */
    GO_INSPECTION('\u2282');

    /**
     * Compared as a raw 16-bit number, never as text; some codes, such as 0xdddd, are not valid
     * characters on their own.
     */
    private char value;

    Instruction(char value) {
        this.value = value;
    }

    public char getValue() {
        return value;
    }

    /**
     * Overloads the built-in valueOf(String). Any unknown code, as well as 0, returns NULL and
     * never throws, so callers cannot tell an unknown code from an explicit NULL.
     */
    public static Instruction valueOf(char value) {
        for (Instruction instruction : Instruction.values()) {
            if (instruction.value == value) {
                return instruction;
            }
        }
        // 没找到对应指令，返回空执行
        return NULL;
    }
}
