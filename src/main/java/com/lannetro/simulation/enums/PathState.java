/*
 * Byte codes for the two path states; (byte) 0xCC is stored as the negative value -52.
 */
package com.lannetro.simulation.enums;

public enum PathState {
    PATH_GOING((byte) 0x5A),
    PATH_ACCOMP((byte) 0xCC);

    private byte value;

    PathState(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }
}
