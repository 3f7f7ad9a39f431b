/*
 * Lombok bean wrapping a list of MapFloor entries under data.
 */
package com.lannetro.simulation.dto;

import lombok.Data;

import java.util.List;

@Data
public class MapDataDto {
    private List<MapFloor> data;
}
