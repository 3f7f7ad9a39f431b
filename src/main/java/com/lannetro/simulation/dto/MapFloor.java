/*
 * One map floor that bundles its map data with reflectors, QR codes, tags and lanes.
 */
package com.lannetro.simulation.dto;

import lombok.Data;

import java.util.List;

@Data
public class MapFloor {
    private int id;
    private MapInfo map;
    private List<ReflectorInfo> reflectors;
    private List<QrCode> barcs;
    private List<TagInfo> tags;
    private List<LaneInfo> lanes;
}
