/*
 * Mutable bean for one robot's configured id, type, cell code and starting x/y coordinates, plus
 * an optional angle and power. It is filled through the no-argument constructor and the setters
 * and read back through the getters, with no checks on any value.
 */
package com.lannetro.simulation.app;

public class RobotConfig {

    private int id;//0 表示按 startId 顺序编号
    private String type;
    private String cellCode;

    private double x; // 坐标
    private double y;
    /**
     * Boxed, unlike x and y, so angle and power stay null until set; unboxing them while null
     * throws a NullPointerException.
     */
    private Double angle;
    private Double power;

    public RobotConfig() {
    }

    @Override
    public String toString() {
        return "RobotConfig{" +
                "id=" + id +
                ", type=" + type +
                ", cellCode=" + cellCode +
                ", x=" + x +
                ", y=" + y +
                ", angle=" + angle +
                ", power=" + power +
                '}';
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getCellCode() {
        return cellCode;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public Double getAngle() {
        return angle;
    }

    public Double getPower() {
        return power;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCellCode(String cellCode) {
        this.cellCode = cellCode;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setAngle(Double angle) {
        this.angle = angle;
    }

    public void setPower(Double power) {
        this.power = power;
    }
}
