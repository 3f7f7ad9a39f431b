/*
 * Holds the simulation settings bound from properties under the simulation prefix; bad or unknown
 * keys are skipped, and any missing key keeps the default set here. Simulation reads it to build
 * robots, taking the entries in batchs first and then those in robots. startId, type, angle and
 * power fill in whatever an entry leaves out.
 */
package com.lannetro.simulation.app;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "simulation", ignoreInvalidFields = true, ignoreUnknownFields = true)
public class Config {

    private String serverIp = "127.0.0.1";

    private Integer port = 8890;

    private Integer chargerPort = 8898;

    /**
     * Base for generated robot ids: a batch robot, or a robot with id 0, gets startId plus the
     * count already built plus its own position, counting from 1.
     */
    private int startId = 1000;

    private double power = 90;

    private double angle = 0;

    /**
     * Fallback robot type; batch robots are built as forklifts only when this is exactly F, and
     * for batches RobotType.valueOf must also accept it.
     */
    private String type = "P";

    private List<RobotConfig> robots = new ArrayList<RobotConfig>();

    /**
     * Batch entries are expanded before the single entries in robots, so they take the lowest
     * generated ids; a null list is treated like an empty one.
     */
    private List<BatchConfig> batchs = new ArrayList<BatchConfig>();

    public Config() {
    }

    @Override
    public String toString() {
        return "Config{" +
                "serverIp='" + serverIp + '\'' +
                ", port=" + port +
                ", startId=" + startId +
                ", power=" + power +
                ", angle=" + angle +
                ", type=" + type +
                ", robots=" + robots +
                ", batchs=" + batchs +
                '}';
    }

    public String getServerIp() {
        return serverIp;
    }

    public Integer getPort() {
        return port;
    }

    public Integer getChargerPort() {
        return chargerPort;
    }

    public int getStartId() {
        return startId;
    }

    public double getPower() {
        return power;
    }

    public double getAngle() {
        return angle;
    }

    public String getType() {
        return type;
    }

    public List<RobotConfig> getRobots() {
        return robots;
    }

    public List<BatchConfig> getBatchs() {
        return batchs;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public void setChargerPort(Integer chargerPort) {
        this.chargerPort = chargerPort;
    }

    public void setStartId(int startId) {
        this.startId = startId;
    }

    public void setPower(double power) {
        this.power = power;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRobots(List<RobotConfig> robots) {
        this.robots = robots;
    }

    public void setBatchs(List<BatchConfig> batchs) {
        this.batchs = batchs;
    }
}
