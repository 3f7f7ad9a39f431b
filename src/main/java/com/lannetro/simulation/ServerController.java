/*
 * Stands in for the server-side HTTP endpoints under /https/rms/ that the RMS side calls. Each
 * endpoint logs the request body and answers with a successful ServerResponse. Only
 * initialize_localization acts on the data, pushing an initial pose into the simulated robot as a
 * MapInitMessage.
 */
package com.lannetro.simulation;

import com.lannetro.simulation.core.AbstractRobot;
import com.lannetro.simulation.core.Warehouse;
import com.lannetro.simulation.dto.InitialPoses;
import com.lannetro.simulation.dto.InitializeInfoDto;
import com.lannetro.simulation.dto.MapDataDto;
import com.lannetro.simulation.dto.ModelWrapper;
import com.lannetro.simulation.dto.ServerResponse;
import com.lannetro.simulation.socket.MapInitMessage;

import java.util.Iterator;
import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 *  rms ---> server
 */
@Slf4j
@RestController
@RequestMapping("/https/rms/")
public class ServerController {

    @Autowired
    Warehouse warehouse;

    /**
     * The reply is marked successful before any checks run, so a request that changes nothing is
     * still acknowledged as succeeded.
     */
    @RequestMapping(value = "/initialize_localization", method = RequestMethod.POST)
    public ServerResponse initializeLocalization(@RequestBody InitializeInfoDto initializeInfoDto) {
        log.info("receive initialize localization message : {}", initializeInfoDto);
        ServerResponse response = new ServerResponse();

        response.setSuccessed(true);
        response.setMsg("successed");

        // 定位初始化
        if (warehouse.getRobotMap().size() == 1) {
            // Localization is applied only when the warehouse holds exactly one robot and the
            // request carries exactly one initial pose. Any other combination is just
            // acknowledged.
            List<InitialPoses> infos = initializeInfoDto.getData().getInitPoses();
            if (infos != null && infos.size() == 1) {
                MapInitMessage mapInitMessage = new MapInitMessage();
                // Pose values are scaled by 1000 and truncated to int. For example, an X of 2.5
                // becomes 2500, and 1.2345 becomes 1234.
                mapInitMessage.setX((int) (infos.get(0).getInitPoseX()*1000.0));
                mapInitMessage.setY((int) (infos.get(0).getInitPoseY()*1000.0));
                // The loop handles only the first robot and then breaks. Given the size check
                // above, that is the only robot present.
                for (Iterator<AbstractRobot> iterator = warehouse.getRobotMap().values().iterator(); iterator.hasNext(); ) {
                    AbstractRobot robot = iterator.next();
                    robot.handlerMessage(mapInitMessage);
                    break;
                }
            }
        }
        return response;
    }

    /**
     * The map payload is only logged. Nothing in the warehouse changes.
     */
    @RequestMapping(value = "/config_map", method = RequestMethod.POST)
    public ServerResponse configMap(@RequestBody MapDataDto mapDataDto) {
        log.info("receive map message : {}", mapDataDto);
        ServerResponse response = new ServerResponse();

        response.setSuccessed(true);
        response.setMsg("successed");
        return response;
    }

    /**
     * The perception model is likewise only logged and acknowledged.
     */
    @RequestMapping(value = "/config_perception_model", method = RequestMethod.POST)
    public ServerResponse configPerceptionModel(@RequestBody ModelWrapper data) {
        log.info("receive model message : {}", data);
        ServerResponse response = new ServerResponse();

        response.setSuccessed(true);
        response.setMsg("successed");
        return response;
    }

}
