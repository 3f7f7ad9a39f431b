package com.lannetro.simulation.util;

import com.lannetro.simulation.core.PathElement;

import java.awt.geom.Point2D;

public class Utils {

    /**
     * 判断该点在记录的行动路线上
     *
     * @param stopCell 要判断的点
     * @param element  机器人行动记录
     * @return 是否在行动路线上
     */
    public static boolean isPointInPath(Point2D.Float stopCell, PathElement element) {
        // Tests against the straight segment from start to end with a tolerance of 0.03. The
        // control points are not considered.
        return isPointOnLineWithOffset(element.getPathStartPoint().x, element.getPathStartPoint().y, element.getPathEndPoint().x, element.getPathEndPoint().y, stopCell.x, stopCell.y, 0.03);
    }

    /**
     * 判断一个点p3是否在线p1p2上,且具有offset的容差
     *
     * @param x1     点1的x
     * @param y1     点1的y
     * @param x2     点2的x
     * @param y2     点2的y
     * @param x      要判断的点的x
     * @param y      要判断的点的y
     * @param offset 容差，当点p3有的线p1p2有误差，在容差之内，则仍然认为点在线上
     * @return
     */
    public static boolean isPointOnLineWithOffset(double x1, double y1, double x2, double y2, double x, double y, double offset) {
        // With identical end points, a point that is not an exact match still falls into the
        // vertical branch. There it is accepted within offset on both axes.
        if (twoPointIsOne(x1, y1, x2, y2)) {//当X1,Y1,X2,Y2为同一点时
            if (x == x1 && y == y1) {
                return true;
            }
        }
        if (x2 == x1) { //斜率不存在直线
            if (Math.abs(x - x1) <= offset) {
                return isX1BetweenX2AndX3(y, y1, y2, offset);
            }
        } else if (y2 == y1) { //斜率为0
            if (Math.abs(y - y2) <= offset) {
                return isX1BetweenX2AndX3(x, x1, x2, offset);
            }
        } else { //如果这条线上的点都不相同，斜率存在数值
            // Intersects y = kx + t1 with the perpendicular y = -x/k + t2 through the point. For
            // example, line (0,0)-(2,2) and point (0,2) give foot (1,1) and distance sqrt(2).
            double k = (y2 - y1) / (x2 - x1); //y=kx+t1
            double t1 = y2 - k * x2;
            double t2 = y + x / k; //y+1/kx=t2
            double x0 = (t2 - t1) / (k + 1 / k),
                    y0 = (k * k * t2 + t1) / (k * k + 1);//x0,y0为垂足的坐标点
            // The foot must lie within the segment's bounding box widened by offset. Points past
            // either end are rejected.
            if (isPoint1BetweenPoint2AndPoint3(x0, y0, x1, y1, x2, y2, offset)) {
                double len = Math.hypot(x - x0, y - y0);
                if (len <= offset) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断点（x0,y0）是否在点（x1,y1）点（x2,y2）的区间范围 ， offset是点的容差
     * 当一个点坐标的（x0,y0）坐标有误差的时候，只要在容差范围内，该点就属于区间内
     *
     * @param x0
     * @param y0
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @param offset
     * @return
     */
    private static boolean isPoint1BetweenPoint2AndPoint3(double x0, double y0, double x1, double y1, double x2, double y2, double offset) {
        return isX1BetweenX2AndX3(x0, x1, x2, offset) && isX1BetweenX2AndX3(y0, y1, y2, offset);
    }

    /**
     * 判断两个点是否为一点
     *
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @return
     */
    private static boolean twoPointIsOne(double x1, double y1, double x2, double y2) {
        return (x1 == x2 && y1 == y2);
    }

    /**
     * 判断x1是否在x2 和 x3之间 ，offset是点的容差
     * 当一个点坐标的（x,y）坐标有误差的时候，只要在容差范围内，该点就属于区间内
     *
     * @param x1
     * @param x2
     * @param x3
     * @param offset
     * @return
     */
    private static boolean isX1BetweenX2AndX3(double x1, double x2, double x3, double offset) {
        return ((x1 <= Math.max(x2, x3) + offset) && (x1 >= Math.min(x2, x3) - offset));
    }

    /**
     * Cubic Bezier coordinate for t in [0, 1].
     */
    public static double getCoor(double x0, double x1, double x2, double x3, double t) {
        return x0 * Math.pow(1 - t, 3) + 3 * x1 * t * Math.pow(1 - t, 2) + 3 * x2 * Math.pow(t, 2) * (1 - t)
                + x3 * Math.pow(t, 3);
    }

    /**
     * 计算四点贝塞尔曲线的长度（近似值）
     *
     * @param x0       起点x
     * @param y0       起点y
     * @param x1       控制点1x
     * @param y1       控制点1y
     * @param x2       控制点2x
     * @param y2       控制点2y
     * @param x3       终点x
     * @param y3       终点y
     * @param flatness
     * @return
     */
    public static double getFourPointBezierPathLen(double x0, double y0, double x1, double y1, double x2, double y2, double x3, double y3, double flatness) {
        double len = 0;
        double x = x0, y = y0;
        // Sums chords between samples spaced by flatness. The t = 0 sample adds nothing. flatness
        // must be positive or the loop never ends. A smaller value gives more chords and a closer
        // estimate.
        for (double t = 0; t < 1 + flatness; t = t + flatness) {
            double tempX = getCoor(x0, x1, x2, x3, t),
                    tempY = getCoor(y0, y1, y2, y3, t);
            len = len + Math.hypot(tempX - x, tempY - y);
            x = tempX;
            y = tempY;
        }
        return len;
    }

    /**
     * Quadratic Bezier coordinate for t in [0, 1].
     */
    public static double getCoor(double x0, double x1, double x2, double t) {
        return x0 * Math.pow(1 - t, 2) + 2 * x1 * t * (1 - t) + x2 * Math.pow(t, 2);
    }

    /**
     * flatness 0.01 gives about 100 chords per curve.
     */
    public static float getPathLength(PathElement pathElement) {
        return (float) getFourPointBezierPathLen(pathElement.getPathStartPoint().x, pathElement.getPathStartPoint().y,
                pathElement.getControl1().x, pathElement.getControl1().y,
                pathElement.getControl2().x, pathElement.getControl2().y,
                pathElement.getPathEndPoint().x, pathElement.getPathEndPoint().y, 0.01);
    }
}
