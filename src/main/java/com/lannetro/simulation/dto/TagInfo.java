/*
 * Lombok bean for a tag's Integer id and nullable coordinates.
 */
package com.lannetro.simulation.dto;

import lombok.Data;

@Data
public class TagInfo {
    private Integer id;
    private Double x;
    private Double y;
}
