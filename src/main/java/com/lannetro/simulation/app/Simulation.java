/*
 * Boots the Spring application and, once the context is up, turns the configured batch and single
 * robot entries into robot objects. Each robot is wired into Spring, registered in the warehouse
 * by id, and then the warehouse is started. Ids, positions, angle, power and type come from each
 * entry or fall back to the shared settings, and cell codes are split into x and y cell
 * coordinates.
 */
package com.lannetro.simulation.app;

import com.lannetro.simulation.core.AbstractRobot;
import com.lannetro.simulation.core.ForkLift;
import com.lannetro.simulation.core.Warehouse;
import com.lannetro.simulation.enums.RobotType;
import com.lannetro.simulation.util.SysConfigUtils;
import com.lannetro.simulation.util.UncaughtExceptionLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.util.StringUtils;

@SpringBootApplication
@ComponentScan(basePackages = "com.lannetro.simulation")
public class Simulation implements CommandLineRunner {

    private static final Logger log = LoggerFactory.getLogger(Simulation.class);

    @Autowired
    private Warehouse warehouse;

    @Autowired
    Config config;

    @Autowired
    private AutowireCapableBeanFactory beanFactory;

    public static void main(String[] args) {
        // Set before Spring starts so exceptions on any thread created later reach the logger.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionLogger(false));
        SpringApplication app = new SpringApplication(Simulation.class);
        app.run(args);
    }

    @Override
    public void run(String... args) {
        // Kept ahead of initRobot so it completes before any robot is built.
        SysConfigUtils.init();
        initRobot();
    }

    private void initRobot() {
        List<AbstractRobot> robots = createRobotFromConfig();
        log.info("init robot {}", robots);
        for(AbstractRobot robot : robots) {
            // Robots are made with new, so their annotated fields are filled in here; this must
            // precede start, and a second robot with the same id replaces the first in the map.
            beanFactory.autowireBean(robot);
            warehouse.getRobotMap().put(robot.getId(), robot);
        }
        // Started only after every robot is in the map.
        warehouse.start();
    }

    private List<AbstractRobot> createRobotFromConfig() {
        List<AbstractRobot> robots = new ArrayList<AbstractRobot>();
        List<BatchConfig> batchConfigs = config.getBatchs();
        List<RobotConfig> robotConfigs = config.getRobots();
        if (batchConfigs != null && !batchConfigs.isEmpty()) {
            for (BatchConfig batchConfig : batchConfigs) {
                // Passing the running total keeps generated ids consecutive across entries: with
                // startId 1000, a batch of 3 takes 1001 to 1003, and a following single entry with
                // id 0 gets 1000 + 3 + 1 = 1004.
                robots.addAll(createRobotFromBatchConfig(config, batchConfig, robots.size()));
            }
        }

        if (robotConfigs != null && !robotConfigs.isEmpty()) {
            for (RobotConfig robotConfig : robotConfigs) {
                robots.add(createRobotFromRobotConfig(config, robotConfig, robots.size()));
            }
        }
        return robots;
    }

    private AbstractRobot createRobotFromRobotConfig(Config config, RobotConfig robotConfig, int size) {
        // The entry's own type wins over the shared type; angle and power below fall back the same
        // way when null, and an id of 0 means a generated id.
        String typeStr = robotConfig.getType() == null ? config.getType() : robotConfig.getType();
        RobotType type = RobotType.getFromString(typeStr);
        //单元格CODE拿到 座标
        String cellCode = robotConfig.getCellCode();
        int xCode = 0;//单元格x坐标
        int yCode = 0;//单元格y坐标
        // Without a cell code both cell coordinates stay 0.
        if(!StringUtils.isEmpty(cellCode)){
            xCode = getXCodeFromCellCode(cellCode);
            yCode = getYCodeFromCellCode(cellCode);
        }

        AbstractRobot robot = null;
        if (type == RobotType.F) {
            robot = new ForkLift(robotConfig.getId() == 0 ? config.getStartId() + size + 1 : robotConfig.getId(),
                    (float) robotConfig.getX(), //logic 坐标X
                    (float) robotConfig.getY(),//logic 坐标Y
                    xCode, //单元格x坐标
                    yCode,  //单元格y坐标
                    (float) (robotConfig.getAngle() == null ? config.getAngle() : robotConfig.getAngle()),
                    getPower(robotConfig, config), config);
        } else {
            robot = new AbstractRobot(robotConfig.getId() == 0 ? config.getStartId() + size + 1 : robotConfig.getId(),
                    (float) robotConfig.getX(),
                    (float) robotConfig.getY(),
                    xCode, //单元格x坐标
                    yCode,  //单元格y坐标
                    ((float) (robotConfig.getAngle() == null ? config.getAngle() : robotConfig.getAngle())),
                    getPower(robotConfig, config), config, type);
        }
        return robot;
    }

    private float getPower(RobotConfig robotConfig, Config config) {
        return (float) (robotConfig.getPower() == null ? config.getPower() : robotConfig.getPower());
    }

    private Collection<? extends AbstractRobot> createRobotFromBatchConfig(Config config, BatchConfig batchConfig, int totalSize) {
        List<AbstractRobot> robots = new ArrayList<AbstractRobot>();

        int count = batchConfig.getNum();

        double x = batchConfig.getX();
        double y = batchConfig.getY();
        int space = batchConfig.getSpace();

        //单元格CODE拿到 座标
        String cellCode = batchConfig.getCellCode();

        int xCode = 0;//单元格x坐标
        int yCode = 0;//单元格y坐标

        if(!StringUtils.isEmpty(cellCode)){
             xCode = getXCodeFromCellCode(cellCode);
             yCode = getYCodeFromCellCode(cellCode);
        }
        // Parsed with valueOf, so the shared type must name a constant exactly or startup ends
        // with an IllegalArgumentException; batch robots also use only the shared angle and power.
        RobotType type = RobotType.valueOf(config.getType());
        double spaceNum =batchConfig.getSpaceNumber();
        // i runs from 1 to count, and robot i is shifted by spaceNum * (i - 1) on the axis chosen
        // by space. With x 2, space 0 and spaceNum 1.5, the xs are 2, 3.5 and 5; a space other
        // than 0 or 1 stacks all robots on the start point.
        for (int i=1;i<count+1;i++) {
            AbstractRobot robot;
            if (config.getType().equals("F")) {
                robot = new ForkLift(totalSize + config.getStartId() + i, (float) (x + (space == 0 ? spaceNum * (i - 1) : 0)),
                        (float) (y + (space == 1 ? spaceNum * (i - 1) : 0)),
                        xCode + (int) (space == 0 ? spaceNum * (i - 1) : 0),
                        yCode + (int) (space == 1 ? spaceNum * (i - 1) : 0),
                        (float) config.getAngle(),
                        (float) config.getPower(),
                        config);
            }else {
                robot = new AbstractRobot(totalSize + config.getStartId() + i, (float) (x + (space == 0 ? spaceNum * (i - 1) : 0)),
                        (float) (y + (space == 1 ? spaceNum * (i - 1) : 0)),
                        xCode + (int) (space == 0 ? spaceNum * (i - 1) : 0),
                        yCode + (int) (space == 1 ? spaceNum * (i - 1) : 0),
                        (float) config.getAngle(),
                        (float) config.getPower(),
                        config, type);
            }
            robots.add(robot);
        }
        return robots;

    }

    private int getXCodeFromCellCode(String cellCode) {
        // The cell code is a decimal number whose part above 10000 is x, so 30012 gives 3;
        // non-numeric text throws NumberFormatException.
        return Integer.valueOf(cellCode)/10000;
    }

    private int getYCodeFromCellCode (String cellCode) {
        // The last four digits give y, so 30012 gives 12.
        return Integer.valueOf(cellCode)%10000;
    }


}
