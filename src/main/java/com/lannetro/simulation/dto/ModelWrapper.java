/*
 * Lombok bean wrapping one ModelInfoData payload under a data field.
 */
package com.lannetro.simulation.dto;

import lombok.Data;

@Data
public class ModelWrapper {
    private ModelInfoData data;
}
