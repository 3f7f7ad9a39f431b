/*
 * Mutable robot snapshot: position and angle, path mode, power, task and path states, received
 * instruction and wait point.
 */
package com.lannetro.simulation.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RobotInfo {
    private int robotId;
    private float x;
    private float y;
    private float angle;
    private String robotPathMode;
    private float power;
    private String taskState;
    private String pathState;
    private String receiveInstr;
    private String waitPoint;
}
