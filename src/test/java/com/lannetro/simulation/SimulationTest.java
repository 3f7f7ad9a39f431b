/*
 * Checks what startup builds from the properties set in SimulationTestBase: the robot ids, each
 * robot's cell, type, class and charge, and two values read from the runtime settings file.
 */
package com.lannetro.simulation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.lannetro.simulation.core.AbstractRobot;
import com.lannetro.simulation.core.ForkLift;
import com.lannetro.simulation.enums.RobotType;
import com.lannetro.simulation.util.SysConfigUtils;

import java.awt.geom.Point2D;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class SimulationTest extends SimulationTestBase {

    @Test
    void startBuildsTheRobotsOfBatchsAndRobotsIntoTheWarehouse() {
        Map<Integer, AbstractRobot> robots = warehouse.getRobotMap();
        // Ids without an explicit id run on from startId=1000: 1001-1006 from batch 0, 1007-1010
        // from batch 1, 1011 for robots[0] and 1013 for robots[2], with no 1012; 2000, 1100, 1200,
        // 1201 and 1202 are set explicitly.
        assertEquals(Set.of(1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 1009, 1010, 1011, 2000, 1013, 1100,
                1200, 1201, 1202), robots.keySet());
        // Batch 0 runs along x from (1, 1), so its second robot 1002 sits two cells on at (3, 1);
        // batch 1 runs along y from (1, 5), so 1008 is at (1, 7).
        assertEquals(new Point2D.Float(3, 1), robots.get(1002).getLocation());
        assertEquals(new Point2D.Float(1, 7), robots.get(1008).getLocation());
        assertEquals(RobotType.P, robots.get(1002).getType());
        assertInstanceOf(ForkLift.class, robots.get(1011));
        AbstractRobot unlocated = robots.get(2000);
        // cellCode=30004 gives xCode 3 and yCode 4; the robot stays uninitialised until map init.
        assertFalse(unlocated.isInitSuccess());
        assertEquals(3, unlocated.getXCode());
        assertEquals(4, unlocated.getYCode());
        // The per-robot power=50 replaces simulation.power=90, which 1002 keeps; both are compared
        // within 1.
        assertEquals(50, unlocated.getPowerPercent(), 1);
        assertEquals(90, robots.get(1002).getPowerPercent(), 1);
    }

    @Test
    void startReadsTheRuntimeSettingsFile() {
        // Settings come back as strings, so booleans and numbers are compared as text.
        assertEquals("true", SysConfigUtils.getValue("robot.enableCharge"));
        assertEquals("0.3", SysConfigUtils.getValue("robot.velocityInBezier"));
    }
}
