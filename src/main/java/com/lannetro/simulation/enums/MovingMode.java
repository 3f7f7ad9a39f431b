/*
 * Motion phases, each with a one-byte code; the three angular phases share 0x24 and the three
 * linear phases share 0x21, so a code alone cannot identify the phase.
 */
package com.lannetro.simulation.enums;

public enum MovingMode {
    ANGULAR_ACCE((byte) 0x24),
    ANGULAR_UNIFORM((byte) 0x24),
    ANGULAR_DECE((byte) 0x24),
    LINEAR_ACCE((byte) 0x21),
    LINEAR_UNIFORM((byte) 0x21),
    LINEAR_DECE((byte) 0x21),
    LIFTING((byte) 0x27),
    DROPPING((byte) 0x28),
    SHELF_TURN((byte) 0x2E),
    STOP((byte) 0x2C);

    private byte value;

    MovingMode(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }
}
