/*
 * One robot starting pose: x and y coordinates and a heading angle.
 */
package com.lannetro.simulation.dto;

import lombok.Data;

@Data
public class InitialPoses {
    private double initPoseX;
    private double initPoseY;
    private double initPoseAngle;
}
