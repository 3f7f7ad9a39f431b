/*
 * Lombok bean for a code string and nullable x, y coordinates.
 */
package com.lannetro.simulation.dto;

import lombok.Data;

@Data
public class QrCode {
    private String code;
    private Double x;
    private Double y;
}
