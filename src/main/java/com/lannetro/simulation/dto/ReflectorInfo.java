/*
 * Lombok bean holding one reflector's nullable x and y coordinates.
 */
package com.lannetro.simulation.dto;

import lombok.Data;

@Data
public class ReflectorInfo {
    private Double x;
    private Double y;
}
