/*
 * Spring MVC tests for the charger endpoints and for the 0xEB86 reports that chargers send to
 * chargerRms. Each test adds chargers over HTTP, waits for their reports, and checks the JSON
 * listings and the raw report bytes. Where the test counts reports, it uses another charger's
 * reports to measure time. Frames sent back as 0xEB84 change a charger's robot, command and count.
 */
package com.lannetro.simulation;

import static com.lannetro.simulation.FakeRms.frame;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.lannetro.simulation.equipment.EquipmentSocket;
import com.lannetro.simulation.equipment.charger.ChargerStation;
import com.lannetro.simulation.equipment.charger.Eb86Decode;
import com.lannetro.simulation.equipment.charger.error.ChargerFaultCode;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.test.json.JsonCompareMode;

class ChargerTest extends SimulationTestBase {
    static final int REPORT = 0xEB86;

    /** Waits for two reports of the witness, the first letting a report in flight pass, and counts the charger's after it. */
    static int reportsBesideTwoOf(int witness, int chargerId) {
        // This first wait lets any report already in flight from the removed charger arrive before
        // the count starts.
        chargerRms.next(REPORT, witness, f -> true);
        // The counting window starts at the current end of the recorded frames.
        int from = chargerRms.frames.size();
        chargerRms.next(REPORT, witness, f -> true);
        chargerRms.next(REPORT, witness, f -> true);
        // The result counts only frames that arrived after the mark. For example, 0 means the
        // charger was silent while the witness sent two reports.
        return chargerRms.count(from, REPORT, chargerId);
    }

    @Test
    void addedChargerReportsEverySecondUntilRemovedAndIsListed() throws Exception {
        // Charger 70 stays added through the test and later serves as the witness while charger 7
        // is checked for silence.
        post("/equipment/addCharger", "chargerId", "7");
        post("/equipment/addCharger", "chargerId", "70");
        ChargerStation first = warehouse.getChargerMap().get(7);
        // Adding an id that already exists must leave the existing station in place, which the
        // next assertion checks.
        post("/equipment/addCharger", "chargerId", "7");
        assertEquals(first, warehouse.getChargerMap().get(7));
        chargerRms.next(REPORT, 7, f -> true);
        chargerRms.next(REPORT, 7, f -> true);
        // A new charger lists robotId -1, command 0xA5A5 and order count 0.
        mvc.perform(get("/equipment/findAllCharger"))
                .andExpect(jsonPath("$[?(@.chargerId == 7)].robotId").value(-1))
                .andExpect(jsonPath("$[?(@.chargerId == 7)].controlCommand").value("0xA5A5"))
                .andExpect(jsonPath("$[?(@.chargerId == 7)].serverOrderCnt").value(0));

        post("/equipment/removeCharger", "chargerId", "7");
        // After removal, charger 7 must send no report while charger 70 sends two.
        assertEquals(0, reportsBesideTwoOf(70, 7));
        mvc.perform(get("/equipment/findAllCharger")).andExpect(jsonPath("$[?(@.chargerId == 7)]").isEmpty());
    }

    @Test
    void editedStatesAreListedSentInTheStateBytesAndDecodedAsTheirFaultCodes() throws Exception {
        post("/equipment/addCharger", "chargerId", "8");
        // The status list is comma-separated. The third name matches no state, so the listing
        // drops it and keeps the other two in order under the strict JSON compare.
        post("/equipment/editCharger", "chargerId", "8", "status", "RMS通信中断,WU3错误状态,没有这个状态");
        mvc.perform(get("/equipment/findChargerState").param("chargerId", "8"))
                .andExpect(content().json("[\"RMS通信中断\",\"WU3错误状态\"]", JsonCompareMode.STRICT));
        // The test waits for a report whose byte 21 is non-zero, meaning the edited states have
        // reached the state bytes.
        byte[] report = chargerRms.next(REPORT, 8, f -> f[21] != 0);
        assertEquals(0x10, report[20]);
        assertEquals((byte) 0x80, report[21]);

        // The captured report decodes back to charger 8 and to the same two fault codes in the
        // same order.
        Eb86Decode.ChargeStation decoded = new Eb86Decode.ChargeStation();
        Eb86Decode.decode(report, decoded);
        assertEquals(8, decoded.getChargerId());
        assertEquals(List.of(ChargerFaultCode.RMS_COMMUNICATION_INTERRUPTED, ChargerFaultCode.CHARGING_STATION_WU3_ERROR_STATUS),
                ChargerFaultCode.valueOfCode(decoded.getChargerErrorStatus()));

        // The frame is built by hand with fields at fixed offsets: a 2-byte voltage at 0x3C, a
        // 2-byte current at 0x3E, and 4-byte fields at 0x40, 0x44, 0x48 and 0xF4.
        Eb86Decode.decode(frame(REPORT, 256, 8, 0x3C, 540, 2, 0x3E, 120, 2, 0x40, 70000, 4, 0x44, 69999, 4,
                0x48, 20261211, 4, 0xF4, 0x12345678, 4), decoded);
        assertEquals(540, decoded.getActualVoltage());
        assertEquals(120, decoded.getActualCurrent());
        // 70000 does not fit in 16 bits, so this check shows that all four bytes at 0x40 are read.
        // 0x12345678 does the same for 0xF4.
        assertEquals(70000, decoded.getChargingTimes());
        assertEquals(69999, decoded.getChargingCompletedTimes());
        assertEquals(20261211, decoded.getSoftwareBuildTime());
        assertEquals(0x12345678, decoded.getChargerSn());
    }

    @Test
    void chargerCommandFromTheRmsSetsRobotCommandAndCountAndEndingCommandsClearTheRobot() throws Exception {
        post("/equipment/addCharger", "chargerId", "9");
        // The 0xEB84 frame carries robot 1005 at offset 8, command 0x2222 at 14 and order count 3
        // at 248.
        chargerRms.send(9, frame(0xEB84, 256, 9, 8, 1005, 4, 14, 0x2222, 2, 248, 3, 4));
        // Byte 84 is the low byte of the command as reported back; for 0x2222 that byte is 0x22.
        // One more report is awaited before the listing is read.
        chargerRms.next(REPORT, 9, f -> f[84] == 0x22);
        chargerRms.next(REPORT, 9, f -> true);
        mvc.perform(get("/equipment/findAllCharger"))
                .andExpect(jsonPath("$[?(@.chargerId == 9)].robotId").value(1005))
                .andExpect(jsonPath("$[?(@.chargerId == 9)].controlCommand").value("0x2222"))
                .andExpect(jsonPath("$[?(@.chargerId == 9)].serverOrderCnt").value(3));

        // Command 0x4444 with count 4 resets robotId to -1 but still lists 0x4444 as the command.
        chargerRms.send(9, frame(0xEB84, 256, 9, 8, 1005, 4, 14, 0x4444, 2, 248, 4, 4));
        chargerRms.next(REPORT, 9, f -> f[84] == 0x44);
        chargerRms.next(REPORT, 9, f -> true);
        mvc.perform(get("/equipment/findAllCharger"))
                .andExpect(jsonPath("$[?(@.chargerId == 9)].robotId").value(-1))
                .andExpect(jsonPath("$[?(@.chargerId == 9)].controlCommand").value("0x4444"));
    }

    @Test
    void chargerThatCannotConnectYetDoesNotEndTheOtherChargersReports() throws Exception {
        post("/equipment/addCharger", "chargerId", "71");
        chargerRms.next(REPORT, 71, f -> true);
        int closedPort;
        // The port is bound and then released when the try block closes, so nothing listens on it
        // when charger 72 tries to connect.
        try (ServerSocket reserved = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = reserved.getLocalPort();
        }
        // Charger 72 goes straight into the map, without the add endpoint, with a link that cannot
        // connect.
        warehouse.getChargerMap().put(72, new ChargerStation(72, new EquipmentSocket("127.0.0.1", closedPort, "charger Id:72")));
        try {
            // Reaching this line without a timeout means charger 71 kept reporting. The count
            // itself is not checked.
            reportsBesideTwoOf(71, 72);
        } finally {
            // Removing 72 in finally keeps the unreachable charger from affecting later tests,
            // even if the wait fails.
            warehouse.getChargerMap().remove(72);
        }
    }
}
