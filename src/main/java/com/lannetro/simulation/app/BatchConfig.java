/*
 * One batch entry of the simulation settings: a row of num robots placed from a start point. Each
 * robot is shifted by spaceNumber along x (space 0) or y (space 1), in both logic coordinates and
 * the cell coordinates taken from cellCode. Prototype scope gives a new instance on each lookup.
 */
package com.lannetro.simulation.app;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class BatchConfig {

    /**
     * Loop count for the batch; zero or a negative value creates no robots.
     */
    private int num;
    private String cellCode;

    private double x; // 坐标
    private double y;
    private int space;//坐标创建时，index的间隔方式，0是x方向间隔，1是y方向间隔 'space' 间隔方式
    /**
     * Offset step per robot, applied (i - 1) times; for cell coordinates the product is cut to
     * int, so a step of 1.5 puts the third robot 3 cells over.
     */
    private double spaceNumber;//间隔数值

    public BatchConfig() {
    }

    @Override
    public String toString() {
        return "BatchConfig{" +
                "num=" + num +
                ", x=" + x +
                ", y=" + y +
                ", space=" + space +
                ", spaceNumber=" + spaceNumber +
                '}';
    }

    public int getNum() {
        return num;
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

    public int getSpace() {
        return space;
    }

    public double getSpaceNumber() {
        return spaceNumber;
    }

    public void setNum(int num) {
        this.num = num;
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

    public void setSpace(int space) {
        this.space = space;
    }

    public void setSpaceNumber(double spaceNumber) {
        this.spaceNumber = spaceNumber;
    }
}
