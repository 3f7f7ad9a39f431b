/*
 * Map origin, resolution, yaw and a Base64 string, with getters and setters.
 */
package com.lannetro.simulation.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MapInfo {
    private double x;
    private double y;
    private double resolution;
    private double yaw;
    private String base64;

    /**
     * The Base64 string is left out, so printed output stays short.
     */
    @Override
    public String toString() {
        return "MapInfo{" +
                "x=" + x +
                ", y=" + y +
                ", resolution=" + resolution +
                ", yaw=" + yaw +
                '}';
    }
}
