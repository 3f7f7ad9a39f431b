package com.lannetro.simulation;

import com.lannetro.simulation.app.Simulation;
import com.lannetro.simulation.core.Warehouse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The program as it starts, its robots and chargers connected to loopback servers that the tests opened.
 * Robots: 1001-1006 along x from (1, 1), 1007-1008 along y from (1, 5), forklift 1009 at (20, 1),
 * 2000 and 1011 on cells (3, 4) and (6, 2), awaiting map init.
 */
@SpringBootTest(classes = Simulation.class, properties = {
        "logging.level.root=WARN", "spring.main.banner-mode=off", "simulation.serverIp=127.0.0.1",
        "simulation.startId=1000", "simulation.type=P", "simulation.power=90",
        "simulation.batchs[0].num=6", "simulation.batchs[0].x=1", "simulation.batchs[0].y=1",
        "simulation.batchs[0].space=0", "simulation.batchs[0].spaceNumber=2",
        "simulation.batchs[1].num=2", "simulation.batchs[1].x=1", "simulation.batchs[1].y=5",
        "simulation.batchs[1].space=1", "simulation.batchs[1].spaceNumber=2",
        "simulation.robots[0].type=F", "simulation.robots[0].x=20", "simulation.robots[0].y=1",
        "simulation.robots[1].id=2000", "simulation.robots[1].cellCode=30004", "simulation.robots[1].power=50",
        "simulation.robots[2].cellCode=60002"})
@AutoConfigureMockMvc
abstract class SimulationTestBase {
    static final FakeRms rms = new FakeRms(true);
    static final FakeRms chargerRms = new FakeRms(false);

    @DynamicPropertySource
    static void rmsPorts(DynamicPropertyRegistry registry) {
        registry.add("simulation.port", rms::port);
        registry.add("simulation.chargerPort", chargerRms::port);
    }

    @Autowired
    Warehouse warehouse;

    @Autowired
    MockMvc mvc;
}
