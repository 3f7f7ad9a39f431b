/*
 * Mutable charger record that pairs a charger id with a robot id, a control command string and a
 * server order count.
 */
package com.lannetro.simulation.dto;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ChargerInfo {

    // 充电桩id
    private int chargerId;

    // 机器人id
    private int robotId;


    private String controlCommand;

    // 首次充电命令标识
    private int serverOrderCnt;

    /**
     * The constructor is package-private, so code outside this package creates instances through
     * the generated builder.
     */
    @Builder
    ChargerInfo(int chargerId, int robotId, String controlCommand, int serverOrderCnt) {
        this.chargerId = chargerId;
        this.robotId = robotId;
        this.controlCommand = controlCommand;
        this.serverOrderCnt = serverOrderCnt;
    }
}
