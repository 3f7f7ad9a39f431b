package com.lannetro.simulation.enums;

/**
 * The sign of the value gives the turn direction: -1 is clockwise, +1 is anti-clockwise, 0 is a
 * straight line, and 2 is a Bezier curve.
 */
public enum PathType {
    LINE(0),
    CLOCKWISE(-1),
    ANTI_CLOCKWISE(1),
    BEZIER(2);

    private int value;

    PathType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
