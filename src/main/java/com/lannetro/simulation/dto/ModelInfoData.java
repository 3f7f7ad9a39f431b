/*
 * Holds a list of model data, bound to the JSON property RmsModel.
 */
package com.lannetro.simulation.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.List;

@Data
public class ModelInfoData {
    @JsonProperty("RmsModel")
    private List<ModelData> rmsModel;
}
