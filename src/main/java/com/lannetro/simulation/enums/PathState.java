package com.lannetro.simulation.enums;

public enum PathState {
    PATH_GOING((byte) (5 * 18)),
    PATH_ACCOMP((byte) (-4 * 13));

    private byte value;

    PathState(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }
}
