/*
 * Holds one segment of a path as plain mutable state: start and end points, an arc centre with
 * radius and whole-number angle change, two control points, integer accomplish and direction
 * values, and a PathType that starts as LINE. Every point field starts at (0,0) and every number
 * at 0 except direction, which starts at 1. Each getter hands back the stored object and each
 * setter keeps the reference it is given, so points are shared with callers, not copied.
 */
package com.lannetro.simulation.core;

import com.lannetro.simulation.enums.PathType;

import java.awt.geom.Point2D;

/**
 * 路径基元
 */
public class PathElement {

    /**
     * 当前段起点,终点
     */
    private Point2D.Float pathStartPoint = new Point2D.Float();
    private Point2D.Float pathEndPoint = new Point2D.Float();

    /**
     * Centre, radius and deltaAngle are kept side by side; deltaAngle is an int, so a fractional
     * angle change cannot be stored here.
     */
    private Point2D.Float arcCentre = new Point2D.Float();
    private float radius = 0;
    private int deltaAngle = 0;

    private int accomplish = 0;
    private int direction = 1;

    private Point2D.Float control1 = new Point2D.Float();
    private Point2D.Float control2 = new Point2D.Float();

    private PathType pathType = PathType.LINE;

    /**
     * Prints every field in declaration order; a point or type set to null prints as "null".
     */
    @Override
    public String toString() {
        return "PathElement{" +
                "pathStartPoint=" + pathStartPoint +
                ", pathEndPoint=" + pathEndPoint +
                ", arcCentre=" + arcCentre +
                ", radius=" + radius +
                ", deltaAngle=" + deltaAngle +
                ", accomplish=" + accomplish +
                ", direction=" + direction +
                ", control1=" + control1 +
                ", control2=" + control2 +
                ", pathType=" + pathType +
                '}';
    }

    /**
     * Returns the live point, so changing its x or y through the result changes this element's
     * start point too.
     */
    public Point2D.Float getPathStartPoint() {
        return pathStartPoint;
    }

    public Point2D.Float getPathEndPoint() {
        return pathEndPoint;
    }

    public Point2D.Float getArcCentre() {
        return arcCentre;
    }

    public float getRadius() {
        return radius;
    }

    public int getDeltaAngle() {
        return deltaAngle;
    }

    public int getAccomplish() {
        return accomplish;
    }

    public int getDirection() {
        return direction;
    }

    public Point2D.Float getControl1() {
        return control1;
    }

    public Point2D.Float getControl2() {
        return control2;
    }

    public PathType getPathType() {
        return pathType;
    }

    /**
     * Keeps the caller's object itself, so later edits the caller makes to that point show through
     * here.
     */
    public void setPathStartPoint(Point2D.Float pathStartPoint) {
        this.pathStartPoint = pathStartPoint;
    }

    public void setPathEndPoint(Point2D.Float pathEndPoint) {
        this.pathEndPoint = pathEndPoint;
    }

    public void setArcCentre(Point2D.Float arcCentre) {
        this.arcCentre = arcCentre;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setDeltaAngle(int deltaAngle) {
        this.deltaAngle = deltaAngle;
    }

    public void setAccomplish(int accomplish) {
        this.accomplish = accomplish;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setControl1(Point2D.Float control1) {
        this.control1 = control1;
    }

    public void setControl2(Point2D.Float control2) {
        this.control2 = control2;
    }

    public void setPathType(PathType pathType) {
        this.pathType = pathType;
    }
}
