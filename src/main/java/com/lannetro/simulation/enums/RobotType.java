/*
 * Robot type codes 0 through 4, one per single-letter constant.
 */
package com.lannetro.simulation.enums;

public enum RobotType {
    P((byte) 0x00),
    S((byte) 0x01),
    C((byte) 0x02),
    M((byte) 0x03),
    // F车,子车
    F((byte) 0x04);

    byte type;

    RobotType(byte type) {
        this.type = type;
    }

    public byte getValue() {
        return type;
    }

    /**
     * Matches the exact constant name, case-sensitively; null, unknown or differently cased text
     * falls back to P instead of throwing.
     */
    public static RobotType getFromString(String str) {
        try {
            return RobotType.valueOf(str);
        } catch (Exception e) {
            return RobotType.P;
        }
    }
}
