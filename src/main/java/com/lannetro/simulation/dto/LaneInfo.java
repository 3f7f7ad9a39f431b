/*
 * Lane segment between begin and end points; boxed fields may be null.
 */
package com.lannetro.simulation.dto;

import lombok.Data;

@Data
public class LaneInfo {

    private Double begin_x;
    private Double begin_y;
    private Double end_x;
    private Double end_y;

    // 巷道编号
    private Integer param;

}
