/*
 * Travel direction on a path: forward maps to 1, back to 0.
 */
package com.lannetro.simulation.enums;

public enum PathDir {
    FORWARD(1), BACK(0);

    private int value;

    PathDir(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
