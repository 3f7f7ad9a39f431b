/*
 * Exposes a small HTTP API under /equipment for managing simulated charger stations held in the
 * shared Warehouse charger map. Chargers can be added, removed, listed as ChargerInfo DTOs, and
 * have their fault flags read or overwritten. findChargerState and editCharger use the same
 * ChargerStateEnum labels, so a list returned by one can be joined with commas and fed back to the
 * other. Every mutating endpoint replies "success" whether or not the id matched a charger.
 */
package com.lannetro.simulation;

import com.lannetro.simulation.app.Config;
import com.lannetro.simulation.core.Warehouse;
import com.lannetro.simulation.dto.ChargerInfo;
import com.lannetro.simulation.equipment.EquipmentSocket;
import com.lannetro.simulation.equipment.charger.ChargerStation;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequestMapping("/equipment")
public class EquipmentController {

    @Autowired
    private Warehouse warehouse;

    @Autowired
    private Config config;

    /**
     * Creates a charger only when Warehouse.getCharger finds none for this id, so calling it again
     * for an existing id changes nothing. Either way the reply is "success". The new station gets
     * its own EquipmentSocket built from the configured server IP and charger port.
     */
    @RequestMapping(value = "/addCharger", method = RequestMethod.POST)
    public String addCharger(Integer chargerId) {
        ChargerStation charger = Warehouse.getCharger(chargerId);
        if (charger == null) {
            // The third socket argument is a label made from the id; for id 7 it reads "charger
            // Id:7".
            charger = new ChargerStation(chargerId, new EquipmentSocket(config.getServerIp(), config.getChargerPort(), "charger Id:" + chargerId));
            // The map key is taken from the station's getChargerId rather than from the raw
            // request parameter.
            warehouse.getChargerMap().put(charger.getChargerId(), charger);
        }
        return "success";
    }

    /**
     * Drops the station from the warehouse map by id and replies "success" even when no station
     * had that id.
     */
    @RequestMapping(value = "/removeCharger", method = RequestMethod.POST)
    public String removeCharger(Integer chargerId) {
        warehouse.getChargerMap().remove(chargerId);
        return "success";
    }

    /**
     * Takes a snapshot of every registered station, converting each one through changeToDto. An
     * empty map yields an empty list.
     */
    @RequestMapping(value = "/findAllCharger", method = RequestMethod.GET)
    public List<ChargerInfo> findAllCharger() {
        return warehouse.getChargerMap().values().stream().map(this::changeToDto).collect(Collectors.toList());
    }


    /**
     * Reports which fault flags are set on a charger. Each flag that is non-zero adds its enum
     * label, always in the fixed order checked below. For example, if only the CAN outage and WU3
     * flags are set, the result is those two labels in that order.
     */
    @RequestMapping(value = "/findChargerState", method = RequestMethod.GET)
    public List<String> findChargerState(@RequestParam Integer chargerId) {
        ChargerStation chargerStation = warehouse.getChargerMap().get(chargerId);
        // An unknown charger id returns this list still empty rather than an error.
        List<String> result = new ArrayList<>();
        if (chargerStation != null) {
            ChargerStation.ChargerState state = chargerStation.getState();
            if (state.getRmsCommunicationOutage() != 0) {
                result.add(ChargerStation.ChargerStateEnum.RMS_COMMUNICATION_OUTAGE.getStr());
            }
            if (state.getCanCommunicationOutage()  != 0) {
                result.add(ChargerStation.ChargerStateEnum.CAN_COMMUNICATION_OUTAGE.getStr());
            }
            if (state.getScreenCommunicationOutage() != 0) {
                result.add(ChargerStation.ChargerStateEnum.SCREEN_COMMUNICATION_OUTAGE.getStr());
            }
            if (state.getRmsDataAbnormal() != 0) {
                result.add(ChargerStation.ChargerStateEnum.RMS_DATA_ABNORMAL.getStr());
            }
            if (state.getRmsInstructionException() != 0) {
                result.add(ChargerStation.ChargerStateEnum.RMS_INSTRUCTION_EXCEPTION.getStr());
            }
            if (state.getForkliftPusherEmergencyStop() != 0) {
                result.add(ChargerStation.ChargerStateEnum.FORKLIFT_PUSHER_EMERGENCY_STOP.getStr());
            }
            if (state.getForkliftExtensionSensorDetectsAbnormality() != 0) {
                result.add(ChargerStation.ChargerStateEnum.FORKLIFT_EXTENSION_SENSOR_DETECTS_ABNORMALITY.getStr());
            }
            if (state.getChargingModuleOverTemperature() != 0) {
                result.add(ChargerStation.ChargerStateEnum.CHARGING_MODULE_OVER_TEMPERATURE.getStr());
            }
            if (state.getChargingCurrentInAutomaticModeIsZero() != 0) {
                result.add(ChargerStation.ChargerStateEnum.CHARGING_CURRENT_IN_AUTOMATIC_MODE_IS_ZERO.getStr());
            }
            if (state.getWu2Warning()  != 0) {
                result.add(ChargerStation.ChargerStateEnum.WU2_WARNING.getStr());
            }
            if (state.getWu3Error() != 0) {
                result.add(ChargerStation.ChargerStateEnum.WU3_ERROR.getStr());
            }
        }
        return result;
    }


    /**
     * Replaces a charger's whole fault state with the flags named in a comma-separated status
     * string. Any flag not named ends up as a freshly constructed ChargerState leaves it, so
     * earlier faults are cleared rather than merged. When the id is unknown, nothing changes.
     */
    @RequestMapping(value = "/editCharger", method = RequestMethod.POST)
    public String editCharger(Integer chargerId, String status) {
        ChargerStation chargerStation = warehouse.getChargerMap().get(chargerId);
        if (chargerStation != null) {
            // Tokens must match a label exactly. A space after a comma makes that token match
            // nothing, and it is silently skipped. Repeated or unknown labels are harmless. The
            // status must be non-null, because split is called on it.
            String[] split = status.split(",");
            // The state starts from a new object rather than the station's current one, which is
            // why omitted flags do not survive an edit.
            ChargerStation.ChargerState state = new ChargerStation.ChargerState();
            for (String s : split) {
                if (ChargerStation.ChargerStateEnum.RMS_COMMUNICATION_OUTAGE.getStr().equals(s)) {
                    state.setRmsCommunicationOutage(1);
                } else if (ChargerStation.ChargerStateEnum.CAN_COMMUNICATION_OUTAGE.getStr().equals(s)) {
                    state.setCanCommunicationOutage(1);
                } else if (ChargerStation.ChargerStateEnum.SCREEN_COMMUNICATION_OUTAGE.getStr().equals(s)) {
                    state.setScreenCommunicationOutage(1);
                } else if (ChargerStation.ChargerStateEnum.RMS_DATA_ABNORMAL.getStr().equals(s)) {
                    state.setRmsDataAbnormal(1);
                } else if (ChargerStation.ChargerStateEnum.RMS_INSTRUCTION_EXCEPTION.getStr().equals(s)) {
                    state.setRmsInstructionException(1);
                } else if (ChargerStation.ChargerStateEnum.FORKLIFT_PUSHER_EMERGENCY_STOP.getStr().equals(s)) {
                    state.setForkliftPusherEmergencyStop(1);
                } else if (ChargerStation.ChargerStateEnum.FORKLIFT_EXTENSION_SENSOR_DETECTS_ABNORMALITY.getStr().equals(s)) {
                    state.setForkliftExtensionSensorDetectsAbnormality(1);
                } else if (ChargerStation.ChargerStateEnum.CHARGING_MODULE_OVER_TEMPERATURE.getStr().equals(s)) {
                    state.setChargingModuleOverTemperature(1);
                } else if (ChargerStation.ChargerStateEnum.CHARGING_CURRENT_IN_AUTOMATIC_MODE_IS_ZERO.getStr().equals(s)) {
                    state.setChargingCurrentInAutomaticModeIsZero(1);
                } else if (ChargerStation.ChargerStateEnum.WU2_WARNING.getStr().equals(s)) {
                    state.setWu2Warning(1);
                } else if (ChargerStation.ChargerStateEnum.WU3_ERROR.getStr().equals(s)) {
                    state.setWu3Error(1);
                }
            }
            // The state is swapped in only after every token is parsed, so the station never sees
            // a partly built state.
            chargerStation.setState(state);
        }
        return "success";
    }

    /**
     * Maps a station to the response DTO, rendering its control command as a hex label through
     * getCommand.
     */
    private ChargerInfo changeToDto(ChargerStation e){
        return ChargerInfo.builder()
                .chargerId(e.getChargerId())
                .robotId(e.getRobotId())
                .controlCommand(getCommand(e.getControlCommand()))
                .serverOrderCnt(e.getServerOrderCnt())
                .build();
    }

    /**
     * Turns a known control command into its hex text; for example, 0x2222 becomes "0x2222". Any
     * other value, such as 0, yields an empty string rather than a formatted number.
     */
    private String getCommand(char command) {
        String str = "";
        if(command == 0x1111){
            str = "0x1111";
        } else if (command == 0x2222) {
            str = "0x2222";
        } else if (command == 0x3333) {
            str = "0x3333";
        } else if (command == 0x4444) {
            str = "0x4444";
        } else if (command == 0xA5A5) {
            str = "0xA5A5";
        }
        return str;
    }
}
