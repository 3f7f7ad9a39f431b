/*
 * Tests the robots' TCP link to rms: the status frame layout, reconnecting after a drop, map init,
 * and driving along paths. Tests send commands and check the status frames that come back.
 * Positions are in mm, angles in hundredths of a degree, and byte 53 holds the task state. Marks
 * in rms.frames limit the checks to frames sent after each action.
 */
package com.lannetro.simulation;

import static com.lannetro.simulation.FakeRms.command;
import static com.lannetro.simulation.FakeRms.frame;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannetro.simulation.core.AbstractRobot;
import com.lannetro.simulation.util.BitConverter;

import java.net.Socket;

import org.junit.jupiter.api.Test;

class RobotTcpTest extends SimulationTestBase {
    @Test
    void robotSendsItsStatusWithPositionAndChecksumAndReconnectsWhenTheLinkDrops() throws Exception {
        byte[] status = rms.next(STATUS, 1001, f -> true);
        assertTrue(at(status, 1000, 1000));
        int sum = 0;
        // The checksum is the bitwise NOT of the sum of bytes 0 to 251, cut to 16 bits.
        for (int i = 0; i < 252; i++) {
            sum += status[i] & 0xFF;
        }
        assertEquals((short) ~sum, BitConverter.toShort(status, 252));
        // 0x0A0D read little-endian is the byte pair CR, LF.
        assertEquals(0x0A0D, BitConverter.toShort(status, 254));

        Socket link = rms.peers.get(1001);
        // After the link closes, the robot must send its next status over a new socket.
        link.close();
        rms.next(STATUS, 1001, f -> true);
        assertNotSame(link, rms.peers.get(1001));

        int connections = rms.connections.get();
        Socket reset = rms.peers.get(1001);
        // A linger time of zero makes close reset the connection instead of closing it in order.
        reset.setSoLinger(true, 0);
        reset.close();
        // The test waits for a frame that arrived after the peer entry changed, then for one more.
        rms.next(STATUS, 1001, f -> rms.peers.get(1001) != reset);
        rms.next(STATUS, 1001, f -> true);
        // Exactly one new connection must be accepted, so the robot reconnected once and not
        // repeatedly.
        assertEquals(connections + 1, rms.connections.get());
    }

    @Test
    void robotWithACellCodeSendsMapInitUntilItIsPlaced() {
        // Robot 1013 has a cell code, so it sends 0xEB91 frames and no status until it is placed.
        byte[] init = rms.next(0xEB91, 1013, f -> true);
        assertEquals(6, BitConverter.toInt(init, 10));
        assertEquals(2, BitConverter.toInt(init, 14));
        assertEquals(0, rms.count(0, STATUS, 1013));

        // The 0xEB92 reply puts the robot at (6000,2000) via the ints at offsets 28 and 32.
        rms.send(1013, frame(0xEB92, 256, 1013, 28, 6000, 4, 32, 2000, 4));
        rms.next(STATUS, 1013, f -> at(f, 6000, 2000));
    }

    @Test
    void taskWithTurnsABezierCurveAndAWaitPointDrivesTheRobotToTheEnd() {
        // Points with 0xEE set in the top byte are the curve's points. The rest are plain path
        // points.
        int ee = 0xEE000000;
        // Byte 18 of the frame that task returns must read GO_REST while the robot is on the way.
        assertEquals(GO_REST, task(1003, GO_SOMEWHERE, 0, 0, 7, 5000, 1000, 7000, 1000, 7000, 3000,
                ee | 7000, ee | 4000, ee | 8000, ee | 5000, 9000, 5000, 11000, 5000)[18]);
        rms.send(1003, command(1003, WAIT, 11000, 5000, 7, 2));
        byte[] done = rms.next(STATUS, 1003, f -> f[53] == COMPLETED);
        assertTrue(at(done, 11000, 5000));
        assertEquals(IDLE, done[18]);
        // The last leg runs along +x, so the final angle is 0.
        assertEquals(0, BitConverter.toShort(done, 29));
    }

    @Test
    void robotAndLoadedForkliftKeepToTheirMaximumSpeedAndStopAtTheWaitPoint() {
        int from = rms.frames.size();
        // Robot 1200's path runs to x 21000, but the WAIT at 11000 must stop it there.
        task(1200, GO_SOMEWHERE, 0, 0, 30, 1000, 20000, 21000, 20000);
        // Instruction 0x2267 sends forklift 1201 along its own lane, 5000 mm away in y.
        task(1201, 0x2267, 0, 0, 31, 1000, 25000, 11000, 25000);
        rms.send(1200, command(1200, WAIT, 11000, 20000, 30, 2));
        rms.send(1201, command(1201, WAIT, 11000, 25000, 31, 2));
        rms.next(STATUS, 1201, f -> f[53] == COMPLETED && at(f, 11000, 25000));
        rms.next(STATUS, 1200, f -> at(f, 11000, 20000));
        // The frame after arrival must still show 11000, so the robot stayed at the wait point.
        assertTrue(at(rms.next(STATUS, 1200, f -> true), 11000, 20000));
        for (int id : new int[] {1200, 1201}) {
            byte[] last = null;
            for (byte[] f : rms.frames.subList(from, rms.frames.size())) {
                if (BitConverter.toChar(f, 0) == STATUS && BitConverter.toInt(f, 4) == id) {
                    // No two consecutive status frames from one robot may be 450 mm or more apart.
                    assertTrue(last == null || Math.hypot(x(f) - x(last), y(f) - y(last)) < 450, "step of " + id);
                    last = f;
                }
            }
        }
    }

    @Test
    void queuePathFollowsItsArcAndEndsAtThePathEnd() {
        int cc = 0xCC000000;
        // Two setup tasks bring robot 1202 to (3000,32000) so that the arc task starts from there.
        task(1202, 0x1111, 5, 0, 32, 1000, 30000, 1000, 32000);
        rms.send(1202, command(1202, WAIT, 1000, 32000, 32, 2));
        rms.next(STATUS, 1202, f -> f[53] == COMPLETED && at(f, 1000, 32000));
        task(1202, 0x2222, 0, 0, 33, 1000, 32000, 3000, 32000);
        rms.send(1202, command(1202, WAIT, 3000, 32000, 33, 2));
        rms.next(STATUS, 1202, f -> f[53] == COMPLETED && at(f, 3000, 32000));

        int from = rms.frames.size();
        // The point tagged 0xCC, (4000,33000), is the arc's centre. The arc runs from (4000,32000)
        // to (5000,33000) with radius 1000.
        task(1202, 0x7777, 0, 0, 34, 3000, 32000, 4000, 32000, cc | 4000, cc | 33000, 5000, 33000, 5000, 35000);
        rms.send(1202, command(1202, WAIT, 5000, 35000, 34, 2));
        byte[] done = rms.next(STATUS, 1202, f -> f[53] == COMPLETED);
        assertTrue(at(done, 5000, 35000));
        // The final leg runs along +y, so the angle is 9000. Byte 18 must read 0x14.
        assertEquals(9000, BitConverter.toShort(done, 29));
        assertEquals(0x14, done[18]);
        // Every frame inside the arc's quarter must lie within 5 mm of radius 1000 from the
        // centre.
        for (byte[] f : rms.frames.subList(from, rms.frames.size())) {
            if (BitConverter.toChar(f, 0) == STATUS && BitConverter.toInt(f, 4) == 1202 && x(f) > 4000 && y(f) < 33000) {
                assertEquals(1000, Math.hypot(x(f) - 4000, y(f) - 33000), 5);
            }
        }
    }

    @Test
    void robotDrainsItsBatteryAndChargesAtTheEndOfAChargingTask() {
        AbstractRobot robot = warehouse.getRobot(1100);
        double idle = robot.getPowerPercent();
        // The battery must drain while the robot is idle, within 5 seconds.
        FakeRms.waitUntil(5000, () -> robot.getPowerPercent() < idle);
        // Task 0x4444 takes the robot to (31000,1000), where power must then rise.
        task(1100, 0x4444, 0, 0, 16, 30000, 1000, 31000, 1000);
        rms.send(1100, command(1100, WAIT, 31000, 1000, 16, 2));
        rms.next(STATUS, 1100, f -> f[53] == COMPLETED && at(f, 31000, 1000));
        double charging = robot.getPowerPercent();
        FakeRms.waitUntil(5000, () -> robot.getPowerPercent() > charging);
        // A new task is issued after charging.
        task(1100, GO_SOMEWHERE, 0, 0, 17, 31000, 1000, 32000, 1000);
    }

    @Test
    void cancelEndsTheTaskAndStopHaltsTheRobotWhereItIs() {
        task(1004, GO_SOMEWHERE, 0, 0, 8, 7000, 1000, 7000, 9000);
        // Command 0xEEEE cancels task 8 before any WAIT. The completion frame echoes 0xEEEE at
        // byte 45, and the robot is still at the start.
        rms.send(1004, command(1004, 0xEEEE, 0, 0, 8, 2));
        byte[] cancelled = rms.next(STATUS, 1004, f -> f[53] == COMPLETED);
        assertEquals(0xEEEE, BitConverter.toChar(cancelled, 45));
        assertTrue(at(cancelled, 7000, 1000));

        task(1004, GO_SOMEWHERE, 0, 0, 9, 7000, 1000, 7000, 9000);
        rms.send(1004, command(1004, WAIT, 7000, 9000, 9, 2));
        rms.next(STATUS, 1004, f -> y(f) > 3000);
        // Command 0xDDDD halts task 9 once y has passed 3000.
        rms.send(1004, command(1004, 0xDDDD, 0, 0, 9, 3));
        byte[] stopped = rms.next(STATUS, 1004, f -> BitConverter.toShort(f, 31) == 0);
        byte[] later = rms.next(STATUS, 1004, f -> true);
        assertTrue(at(later, x(stopped), y(stopped)));
        // The robot must stop short of the path end at y 9000.
        assertTrue(y(later) < 9000);
    }

    @Test
    void queueTurnTurnsTheShelfAndAFinishedFetchingSetsTheShelfAngle() {
        // Command 0xBBBB with 4500 and flag 0 sets the shelf angle, held at byte 39, to 4500.
        rms.send(1005, command(1005, 0xBBBB, 4500, 0, 10, 1));
        rms.next(STATUS, 1005, f -> f[53] == COMPLETED && BitConverter.toShort(f, 39) == 4500);
        // With flag 1, the 9000 is added: 4500 + 9000 = 13500.
        rms.send(1005, command(1005, 0xBBBB, 9000, 1, 11, 2));
        rms.next(STATUS, 1005, f -> f[53] == COMPLETED && BitConverter.toShort(f, 39) == 13500);

        // A fetch task with second parameter 18000 sets the shelf angle to 18000 when it finishes.
        task(1005, 0x1111, 77, 18000, 12, 9000, 1000, 9000, 3000);
        rms.send(1005, command(1005, WAIT, 9000, 3000, 12, 2));
        byte[] fetched = rms.next(STATUS, 1005, f -> f[53] == COMPLETED && at(f, 9000, 3000));
        assertEquals(18000, BitConverter.toShort(fetched, 39));
    }

    @Test
    void forkliftFollowsAPathAndDrivesBackwardsWherePathPointsBehindIt() {
        task(1011, GO_SOMEWHERE, 0, 0, 13, 20000, 1000, 23000, 1000);
        rms.send(1011, command(1011, WAIT, 23000, 1000, 13, 2));
        rms.next(STATUS, 1011, f -> f[53] == COMPLETED && at(f, 23000, 1000));

        // The return leg heads along -x, yet the final angle stays 0: the forklift drove backwards
        // instead of turning.
        task(1011, GO_SOMEWHERE, 0, 0, 14, 23000, 1000, 21000, 1000);
        rms.send(1011, command(1011, WAIT, 21000, 1000, 14, 2));
        byte[] back = rms.next(STATUS, 1011, f -> f[53] == COMPLETED && at(f, 21000, 1000));
        assertEquals(0, BitConverter.toShort(back, 29));
    }

    @Test
    void functionFrameIsAnsweredWithItsTaskIdAndFunctionCount() {
        int from = rms.frames.size();
        // The 0xEB60 frame carries task id 42 at offset 22 and function count 3 at offset 26.
        rms.send(1001, frame(0xEB60, 256, 1001, 22, 42, 4, 26, 3, 4));
        // The answer must come as a 0xEB61 frame that echoes 42 and 3 at offsets 10 and 14.
        byte[] answer = rms.next(from, 0xEB61, 1001, f -> true);
        assertEquals(42, BitConverter.toInt(answer, 10));
        assertEquals(3, BitConverter.toInt(answer, 14));
    }
}
