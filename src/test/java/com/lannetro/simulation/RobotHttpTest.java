/*
 * Drives robots through the /robot HTTP endpoints and checks the effects in the status and event
 * frames the robots send to rms, and in the robot-info listing. Positions in frames are in
 * millimetres, while the HTTP side uses metres. Tests place marks in rms.frames before acting so
 * that only later frames are matched.
 */
package com.lannetro.simulation;

import static com.lannetro.simulation.FakeRms.command;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.lannetro.simulation.util.BitConverter;
import com.lannetro.simulation.util.SysConfigUtils;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class RobotHttpTest extends SimulationTestBase {
    static final int EVENT = 0xEB97;

    @Test
    void stopHaltsADrivingRobotMoveReleasesItAndAnUnknownRobotIsIgnored() throws Exception {
        // The path for robot 1007 runs from (1000,5000) to (9000,5000), then turns to (9000,4000).
        // The WAIT command that follows targets the path end.
        task(1007, GO_SOMEWHERE, 0, 0, 20, 1000, 5000, 9000, 5000, 9000, 4000);
        rms.send(1007, command(1007, WAIT, 9000, 4000, 20, 2));
        // Waiting for x past 2000 makes sure the robot is already driving when the stop arrives.
        rms.next(STATUS, 1007, f -> x(f) > 2000);
        assertEquals("success", post("/robot/stop", "robotId", "1007", "isObstacle", "true"));
        // The frame whose short at byte 31 is zero is taken as the halted frame. The next frame
        // must then show the same position.
        byte[] stopped = rms.next(STATUS, 1007, f -> BitConverter.toShort(f, 31) == 0);
        assertTrue(at(rms.next(STATUS, 1007, f -> true), x(stopped), y(stopped)));
        assertTrue(warehouse.getRobot(1007).isObstacle());

        post("/robot/move", "robotId", "1007");
        // After move, the robot must finish at the path end with the COMPLETED state.
        rms.next(STATUS, 1007, f -> f[53] == COMPLETED && at(f, 9000, 4000));
        // The listing gives metres: 9000 mm becomes 9.0. The last leg heads along -y, so the angle
        // is -90.
        mvc.perform(get("/robot/getRobotInfos"))
                .andExpect(jsonPath("$[?(@.robotId == 1007)].x").value(9.0))
                .andExpect(jsonPath("$[?(@.robotId == 1007)].y").value(4.0))
                .andExpect(jsonPath("$[?(@.robotId == 1007)].angle").value(-90.0))
                .andExpect(jsonPath("$[?(@.robotId == 1007)].robotPathMode").value("IDLE"))
                .andExpect(jsonPath("$[?(@.robotId == 1007)].taskState").value("COMPLETED"))
                .andExpect(jsonPath("$[?(@.robotId == 1007)].waitPoint").value("[9.0, 4.0]"));

        // A stop for robot 99, which does not exist, still answers success and adds no robot to
        // the map.
        assertEquals("success", post("/robot/stop", "robotId", "99", "isObstacle", "true"));
        assertEquals(17, warehouse.getRobotMap().size());
    }

    @Test
    void positionUpdateMovesTheRobotATenthOfAMetreOrTurnsItFiveDegrees() throws Exception {
        // This frame fixes the reference position for the four steps that follow.
        byte[] before = rms.next(STATUS, 1009, f -> true);
        post("/robot/positionUpdate", "robotId", "1009", "model", "0");
        // Mode 0 adds 100 mm to x. Mode 1 takes the robot back to the starting x.
        rms.next(STATUS, 1009, f -> at(f, x(before) + 100, y(before)));
        post("/robot/positionUpdate", "robotId", "1009", "model", "1");
        rms.next(STATUS, 1009, f -> at(f, x(before), y(before)));
        post("/robot/positionUpdate", "robotId", "1009", "model", "2");
        // The short at byte 29 holds the angle in hundredths of a degree, so 500 means 5°. The ±1
        // tolerance allows for rounding.
        rms.next(STATUS, 1009, f -> Math.abs(BitConverter.toShort(f, 29) - 500) <= 1);
        post("/robot/positionUpdate", "robotId", "1009", "model", "3");
        rms.next(STATUS, 1009, f -> BitConverter.toShort(f, 29) == 0);
    }

    /** Lets the frames in flight pass, then asserts that these robots send no status while 1001 sends two. */
    static void assertQuiet(int... robotIds) {
        // These two frames let frames already sent before the action pass.
        rms.next(STATUS, 1001, f -> true);
        rms.next(STATUS, 1001, f -> true);
        int from = rms.frames.size();
        rms.next(STATUS, 1001, f -> true);
        rms.next(STATUS, 1001, f -> true);
        for (int id : robotIds) {
            // None of the listed robots may send a status while robot 1001 sends two.
            assertEquals(0, rms.count(from, STATUS, id));
        }
    }

    @Test
    void disconnectEndsTheStatusFramesUntilReconnect() throws Exception {
        post("/robot/disconnect", "robotId", "1008");
        assertQuiet(1008);
        post("/robot/reconnect", "robotId", "1008");
        // A single status after reconnect shows that the robot is sending again.
        rms.next(STATUS, 1008, f -> true);
    }

    @Test
    void restartSilencesTheRobotForTenSecondsAndRestartXYBringsItBackAtTheGivenPlace() throws Exception {
        long start = System.currentTimeMillis();
        post("/robot/restart", "robotId", "1008");
        // restartXY gives the position in metres and the angle in degrees.
        post("/robot/restartXY", "robotId", "1010", "x", "4", "y", "6", "angle", "90");
        assertQuiet(1008, 1010);
        byte[] back = rms.next(STATUS, 1010, f -> true);
        // More than 9000 ms must pass between the posts and the return of robot 1010.
        assertTrue(System.currentTimeMillis() - start > 9000);
        // The return frame must show x 4 m and y 6 m as 4000 and 6000 mm, and 90° as 9000.
        assertTrue(at(back, 4000, 6000));
        assertEquals(9000, BitConverter.toShort(back, 29));
        rms.next(STATUS, 1008, f -> true);
    }

    /** Posts to a /robot endpoint for robot 1002 and returns the next frame with this header that it sends. */
    byte[] report(int header, String path, String... nameValues) throws Exception {
        // The mark is taken before the post, so an answer that arrives quickly is not missed.
        int from = rms.frames.size();
        // robotId=1002 is added to the end of the caller's name/value pairs.
        String[] params = Arrays.copyOf(nameValues, nameValues.length + 2);
        params[nameValues.length] = "robotId";
        params[nameValues.length + 1] = "1002";
        post("/robot/" + path, params);
        return rms.next(from, header, 1002, f -> true);
    }

    @Test
    void imageAndEventsAreSentAsTheirFrames() throws Exception {
        assertEquals(46, BitConverter.toShort(report(0xEB95, "uploadImg"), 16));

        // Event types 0 to 3 map to the event ids at byte 12 in order: 5, 5, 6, 8.
        int[] eventIds = {5, 5, 6, 8};
        for (int type = 0; type < 4; type++) {
            byte[] event = report(EVENT, "reportEvent", "eventType", "" + type, "eventContent", "x");
            assertEquals(eventIds[type], BitConverter.toShort(event, 12));
        }
        // This type-2 event is posted without waiting for its frame. The check below depends only
        // on the next frame.
        post("/robot/reportEvent", "robotId", "1002", "eventType", "2", "eventContent", "5");
        byte[] restart = report(EVENT, "reportEvent", "eventType", "2", "eventContent", "1");
        // The event content "1" is sent as the int at byte 66.
        assertEquals(1, BitConverter.toInt(restart, 66));

        // The weight and the two deflections, including the negative -3, go to the ints at 66, 70
        // and 74.
        byte[] overload = report(EVENT, "reportOverLoadAndDeflectionEvent", "totalWeight", "500",
                "deflectionX", "-3", "deflectionY", "4");
        assertEquals(11, BitConverter.toShort(overload, 12));
        assertEquals(500, BitConverter.toInt(overload, 66));
        assertEquals(-3, BitConverter.toInt(overload, 70));
        assertEquals(4, BitConverter.toInt(overload, 74));

        // Of three codes, the second (-1) is marked by bit 1 of byte 66. Byte 67 holds the count
        // of 3. The other codes are written comma-joined and zero-terminated from byte 70.
        byte[] qr = report(EVENT, "reportQRCodeEvent", "qrCode", "12,-1,34");
        assertEquals(0b10, qr[66]);
        assertEquals(3, qr[67]);
        assertEquals("12,34\0", new String(Arrays.copyOfRange(qr, 70, 76)));
    }

    @Test
    void finishedInspectionTaskReportsEventThreeOnceWhenAutoUploadIsOn() {
        int from = rms.frames.size();
        try {
            // Task 0x2282 goes from (11000,1000) to (11000,2000), with a WAIT at the end.
            task(1006, 0x2282, 0, 0, 21, 11000, 1000, 11000, 2000);
            rms.send(1006, command(1006, WAIT, 11000, 2000, 21, 2));
            FakeRms.waitUntil(15000, () -> {
                // The setting is written again on every 20 ms poll until robot 1006 sends an
                // event.
                SysConfigUtils.setValue("robot.autoUploadEvent", "true");
                return rms.count(from, EVENT, 1006) > 0;
            });
            // Five more COMPLETED frames give time for a repeated event to show up before the
            // count is checked.
            for (int i = 0; i < 5; i++) {
                rms.next(STATUS, 1006, f -> f[53] == COMPLETED);
            }
        } finally {
            // The setting is reset in finally, so later tests run with auto-upload off even when
            // this one fails.
            SysConfigUtils.setValue("robot.autoUploadEvent", "false");
        }
        assertEquals(1, rms.count(from, EVENT, 1006));
    }
}
