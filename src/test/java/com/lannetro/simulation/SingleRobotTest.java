package com.lannetro.simulation;

import com.lannetro.simulation.app.Simulation;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/** The program with one robot, 3001 at (2, 2), and an RMS link that sends it nothing. */
@SpringBootTest(classes = Simulation.class, properties = {"logging.level.root=WARN", "spring.main.banner-mode=off",
        "simulation.startId=3000", "simulation.batchs[0].num=0", "simulation.robots[0].x=2", "simulation.robots[0].y=2"})
class SingleRobotTest {
    static final FakeRms rms = new FakeRms(false);

    @DynamicPropertySource
    static void rmsPort(DynamicPropertyRegistry registry) {
        registry.add("simulation.port", rms::port);
    }

    @Test
    void robotConnectsAgainWhenNothingCameFor20Seconds() {
        rms.next(0xEB93, 3001, f -> true);
        FakeRms.waitUntil(30000, () -> rms.connections.get() > 1);
        rms.next(0xEB93, 3001, f -> true);
    }
}
