/*
 * Lombok bean wrapping one InitializeInfo payload under a data field.
 */
package com.lannetro.simulation.dto;

import lombok.Data;

@Data
public class InitializeInfoDto {
    private InitializeInfo data;
}
