/*
 * Lombok bean pairing a numeric model id with its name.
 */
package com.lannetro.simulation.dto;

import lombok.Data;

@Data
public class ModelData {
    private Integer id;
    private String name;
}
