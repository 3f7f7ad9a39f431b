/*
 * Runs a separate context holding a single robot, with startId 3000 and an empty batch 0, so
 * robots[0] at (2, 2) becomes 3001. It has its own FakeRms and registers only `simulation.port`.
 * One test drives localization through the REST endpoint; the other checks that the robot
 * reconnects when the server stays silent.
 */
package com.lannetro.simulation;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.lannetro.simulation.app.Simulation;
import com.lannetro.simulation.util.BitConverter;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

/** The program with one robot, 3001 at (2, 2), and an RMS link that sends it nothing. */
@SpringBootTest(classes = Simulation.class, properties = {"logging.level.root=WARN", "spring.main.banner-mode=off",
        "simulation.startId=3000", "simulation.batchs[0].num=0", "simulation.robots[0].x=2", "simulation.robots[0].y=2"})
@AutoConfigureMockMvc
class SingleRobotTest {
    // A server of its own, so this context's robot never connects to the servers in
    // SimulationTestBase.
    static final FakeRms rms = new FakeRms(false);

    @DynamicPropertySource
    static void rmsPort(DynamicPropertyRegistry registry) {
        registry.add("simulation.port", rms::port);
    }

    @Autowired
    MockMvc mvc;

    @Test
    void localizationWithOnePoseMovesTheOnlyRobotThere() throws Exception {
        // The JSON body and expected reply are shared with RmsCallTest, so both tests check the
        // same exchange.
        mvc.perform(post("/https/rms/initialize_localization").contentType(MediaType.APPLICATION_JSON)
                .content(RmsCallTest.ONE_POSE)).andExpect(content().string(RmsCallTest.ANSWER));
        // Passes once a status frame from 3001 reports x 30500 and y 40000 at offsets 21 and 25.
        rms.next(0xEB93, 3001, f -> BitConverter.toInt(f, 21) == 30500 && BitConverter.toInt(f, 25) == 40000);
    }

    @Test
    void robotConnectsAgainWhenNothingCameFor20Seconds() {
        // Any status frame shows the first connection is up.
        rms.next(0xEB93, 3001, f -> true);
        // Waits up to 30000, longer than the 20 seconds of silence, for the robot to open a second
        // connection.
        FakeRms.waitUntil(30000, () -> rms.connections.get() > 1);
        // A further status frame must arrive after the reconnect.
        rms.next(0xEB93, 3001, f -> true);
    }
}
