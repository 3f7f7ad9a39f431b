/*
 * The MovingMode phases without byte codes and without lifting, dropping or shelf turning.
 */
package com.lannetro.simulation.enums;

public enum SubMovingMode {
    ANGULAR_ACCE,
    ANGULAR_UNIFORM,
    ANGULAR_DECE,
    LINEAR_ACCE,
    LINEAR_UNIFORM,
    LINEAR_DECE,
    STOP
}
