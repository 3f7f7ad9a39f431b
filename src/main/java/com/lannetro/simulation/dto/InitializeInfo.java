/*
 * Initialization data: a map id plus a list of starting poses.
 */
package com.lannetro.simulation.dto;

import lombok.Data;

import java.util.List;

@Data
public class InitializeInfo {
    private int mapId;
    private List<InitialPoses> initPoses;
}
