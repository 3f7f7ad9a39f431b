/*
 * Starts one Spring Boot context for the test classes that extend this one, with the robot layout
 * given in the class comment. Before the context starts, it is pointed at two FakeRms loopback
 * servers: robots connect to `rms` and chargers to `chargerRms`. Tests talk to the robots through
 * `rms` and `task`, and read status frames with `x`, `y` and `at`. They call the REST side through
 * `post` and inspect the built robots through `warehouse`. The servers are static, so every test
 * in every subclass sees the same connections and the state earlier tests left behind.
 */
package com.lannetro.simulation;

import static com.lannetro.simulation.FakeRms.command;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.lannetro.simulation.app.Simulation;
import com.lannetro.simulation.core.Warehouse;
import com.lannetro.simulation.util.BitConverter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * The program as it starts, its robots and chargers connected to loopback servers that the tests opened.
 * Robots: 1001-1006 along x from (1, 1), 1007-1010 along y from (1, 5), forklift 1011 at (20, 1),
 * 2000 and 1013 on cells (3, 4) and (6, 2), awaiting map init, 1100 at (30, 1), 1200 at (1, 20),
 * forklift 1201 at (1, 25) and 1202 at (1, 30).
 */
@SpringBootTest(classes = Simulation.class, properties = {
        "logging.level.root=WARN", "spring.main.banner-mode=off", "simulation.serverIp=127.0.0.1",
        "simulation.startId=1000", "simulation.type=P", "simulation.power=90",
        "simulation.batchs[0].num=6", "simulation.batchs[0].x=1", "simulation.batchs[0].y=1",
        "simulation.batchs[0].space=0", "simulation.batchs[0].spaceNumber=2",
        "simulation.batchs[1].num=4", "simulation.batchs[1].x=1", "simulation.batchs[1].y=5",
        "simulation.batchs[1].space=1", "simulation.batchs[1].spaceNumber=2",
        "simulation.robots[0].type=F", "simulation.robots[0].x=20", "simulation.robots[0].y=1",
        "simulation.robots[1].id=2000", "simulation.robots[1].cellCode=30004", "simulation.robots[1].power=50",
        "simulation.robots[2].cellCode=60002",
        "simulation.robots[3].id=1100", "simulation.robots[3].x=30", "simulation.robots[3].y=1",
        "simulation.robots[4].id=1200", "simulation.robots[4].x=1", "simulation.robots[4].y=20",
        "simulation.robots[5].id=1201", "simulation.robots[5].type=F", "simulation.robots[5].x=1", "simulation.robots[5].y=25",
        "simulation.robots[6].id=1202", "simulation.robots[6].x=1", "simulation.robots[6].y=30"})
@AutoConfigureMockMvc
abstract class SimulationTestBase {
    // Static, so both servers already listen when the static `@DynamicPropertySource` method runs,
    // which happens before the context exists.
    static final FakeRms rms = new FakeRms(true);
    static final FakeRms chargerRms = new FakeRms(false);

    @DynamicPropertySource
    static void rmsPorts(DynamicPropertyRegistry registry) {
        // Method references, so each port is read from the server only when Spring resolves the
        // property.
        registry.add("simulation.port", rms::port);
        registry.add("simulation.chargerPort", chargerRms::port);
    }

    // STATUS is the header of the robot status frames; GO_SOMEWHERE and WAIT are instruction codes
    // passed to `task`.
    static final int STATUS = 0xEB93;
    static final int GO_SOMEWHERE = 0x5555;
    static final int WAIT = 0xCCCC;
    // IDLE and GO_REST are compared with byte 18 of a status frame, RECEIVED and COMPLETED with
    // byte 53. COMPLETED is -52 because Java bytes are signed: it is 0xCC.
    static final byte IDLE = 0x1F;
    static final byte GO_REST = 0x1C;
    static final byte RECEIVED = 90;
    static final byte COMPLETED = -52;

    static int x(byte[] status) {
        // Reads the x value from offset 21 of a status frame; `y` reads offset 25 in the same way.
        return BitConverter.toInt(status, 21);
    }

    static int y(byte[] status) {
        return BitConverter.toInt(status, 25);
    }

    static boolean at(byte[] status, int x, int y) {
        return x(status) == x && y(status) == y;
    }

    /** Sends a task with its path and waits until the robot has taken the path: only then does a WAIT apply. */
    static byte[] task(int robotId, int instruction, int p1, int p2, int taskId, int... xy) {
        rms.send(robotId, command(robotId, instruction, p1, p2, taskId, 1, xy));
        // Byte 53 and the task id at offset 54 tie the frame to this send rather than an earlier
        // task. The byte-18 check rejects frames sent before the robot left its idle path mode.
        return rms.next(STATUS, robotId, f -> f[53] == RECEIVED && BitConverter.toInt(f, 54) == taskId && f[18] != IDLE);
    }

    @Autowired
    Warehouse warehouse;

    @Autowired
    MockMvc mvc;

    String post(String path, String... nameValues) throws Exception {
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.post(path);
        // Arguments alternate name, value; an odd count throws ArrayIndexOutOfBoundsException at
        // `i + 1`.
        for (int i = 0; i < nameValues.length; i += 2) {
            request.param(nameValues[i], nameValues[i + 1]);
        }
        // Fails unless the status is 200, and returns the response body as a string.
        return mvc.perform(request).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
    }
}
