/*
 * Measures how far a robot strays from a path made of straight segments and circular arcs. Line
 * methods take the segment angle beta from getLineAngle and return a signed perpendicular
 * distance, a heading error in degrees, or a weighted blend of both. Arc methods do the same using
 * the tangent direction at the robot's position around the arc centre. Every heading error
 * compares against robot.getRobotRadAngle() when pdir is positive and getRobotBackRadAngle()
 * otherwise, then wraps the difference once toward [-180, 180]. The blended errors share the
 * static weights distanceWeight and angleWeight.
 */
package com.lannetro.simulation.util;

import com.lannetro.simulation.core.AbstractRobot;

import java.awt.geom.Point2D;

public class Common {

    /**
     * Blend weights for getLineError and getArcError. The distance term is in position units while
     * the angle term is in degrees, so the 0.02 also scales degrees against distance.
     */
    private static float distanceWeight = 0.98f;
    private static float angleWeight = 0.02f;

    public static float getDist(Point2D.Float p1, Point2D.Float p2) {
        return (float) Math.sqrt((p1.x - p2.x) * (p1.x - p2.x)
                + (p1.y - p2.y) * (p1.y - p2.y));
    }

    /**
     * 获取线段的角度
     *
     * @param startPoint
     * @param endPoint
     * @return
     */
    public static float getLineAngle(Point2D.Float startPoint, Point2D.Float endPoint) {
        // Gives the same angle as Math.atan2(dy, dx) up to rounding, in (-PI, PI]. If both points
        // coincide, no branch sets beta and 0 is returned.
        float beta = 0f;
        // Equal x is handled first so the atan quotient below never divides by zero.
        if (endPoint.x == startPoint.x) {
            //垂直的线
            if (endPoint.y > startPoint.y) {
                // 角度为 90度  
                beta = (float) Math.PI / 2;
            } else if (endPoint.y < startPoint.y) {
                //角度为 -90度  
                beta = -(float) (Math.PI / 2);
            }
        } else if (endPoint.x > startPoint.x) {
            //终止点位于 起点的右边（ 第一或者第四象限）  
            beta = (float) Math.atan((endPoint.y - startPoint.y)
                    / (endPoint.x - startPoint.x));
        } else if (endPoint.x < startPoint.x) {
            //终止点位于 起点的左边 （第二 或者第三象象限）  
            if (endPoint.y > startPoint.y) {
                //第三象限  
                beta = (float) (Math.PI + Math.atan((endPoint.y - startPoint.y)
                        / (endPoint.x - startPoint.x)));
            } else if (endPoint.y < startPoint.y) {
                //第二  
                beta = (float) (-Math.PI + Math.atan((endPoint.y - startPoint.y)
                        / (endPoint.x - startPoint.x)));
            } else if (endPoint.y == startPoint.y) {
                //水平的线  
                beta = (float) (Math.PI);
            }
        }
        // Worked cases from (0,0): end (1,1) gives PI/4, end (-1,1) gives PI + atan(-1) = 3PI/4,
        // and end (-1,-1) gives -PI + atan(1) = -3PI/4.
        return beta;
    }

    /**
     * 以机器人线段行走为负反馈
     *
     * @param startPoint      线段起点
     * @param endPoint        线段终点
     * @param beta            线段角度
     * @param probotPoint     机器人位置
     * @param pdir            直线方向
     * @param robot           机器人当前状态
     * @return
     */
    public float getLineError(Point2D.Float startPoint, Point2D.Float endPoint, float beta, Point2D.Float probotPoint, int pdir, AbstractRobot robot) {
        // Instance method combining the distance formula of getLinePositionError and the heading
        // error of getLineAngularError with the shared weights.
        float sita = 0;
        //角度
        sita = (float) Math.toDegrees(beta - (pdir > 0 ? robot.getRobotRadAngle() : robot.getRobotBackRadAngle()));

        // One correction suffices for differences within ±540 degrees. Example: beta 170 degrees
        // and heading -170 degrees give 340, which wraps to -20.
        if (sita > 180) {
            sita = sita - 360;
        } else if (sita < -180) {
            sita = sita + 360;
        }
        //距离
        float dist = 0;
        // Signed perpendicular offset of the robot from the infinite line through startPoint at
        // angle beta; position along the line does not matter. Example: beta 0, start (0,0), robot
        // (5,2) gives 5*0 - 2*1 = -2.
        dist = (float) ((probotPoint.x - startPoint.x) * Math.sin(beta) - (probotPoint.y - startPoint.y) * Math.cos(beta));

        // Example: dist 0.5 and sita 10 degrees give 0.98*0.5 + 0.02*10 = 0.69.
        float totalError = distanceWeight * dist + angleWeight * sita;
        return totalError;
    }

    /**
     * 返回线段方向的距离误差 ，有方向之分
     *
     * @param startPoint
     * @param endPoint
     * @param beta
     * @param probotPoint
     * @param pdir
     * @return
     */
    public static float getLinePositionError(Point2D.Float startPoint, Point2D.Float endPoint, float beta, Point2D.Float probotPoint, int pdir) {
        // Same offset as the distance term of getLineError. With beta PI/2 the line runs along +y,
        // and a robot at (1,0) from start (0,0) gives about 1*1 - 0*0 = 1.
        float dist = 0;
        /* dist>0 车向左偏 */
        dist = (float) ((probotPoint.x - startPoint.x) * Math.sin(beta) - (probotPoint.y - startPoint.y) * Math.cos(beta));
        return dist;
    }

    /**
     * 以机器人角度的差值为负反馈 返回直线方向的角度误差
     *
     * @param startPoint
     * @param endPoint
     * @param beta
     * @param probotPoint
     * @param pdir
     * @param robot
     * @return
     */
    public static float getLineAngularError(Point2D.Float startPoint, Point2D.Float endPoint, float beta, Point2D.Float probotPoint, int pdir, AbstractRobot robot) {
        // Heading-only counterpart of getLineError: pdir picks the forward or back heading, and
        // the difference is wrapped the same way.
        float sita = 0;
        //角度
        sita = (float) Math.toDegrees(beta - (pdir > 0 ? robot.getRobotRadAngle() : robot.getRobotBackRadAngle()));
        if (sita > 180) {
            sita = sita - 360;
        } else if (sita < -180) {
            sita = sita + 360;
        }
        return sita; /*sita 如果是正向，行车方向偏右，小车需往左转*/
    }

    /**
     * 返回圆弧方向的综合误差（距离误差与角度误差加权），距离向外偏为正
     *
     * @param startPoint
     * @param endPoint
     * @param segArcCentre
     * @param deltaAngle
     * @param arcRadius
     * @param probotPoint
     * @param pdir
     * @param robot
     * @return
     */
    public static float getArcError(Point2D.Float startPoint, Point2D.Float endPoint, Point2D.Float segArcCentre, int deltaAngle, float arcRadius, Point2D.Float probotPoint, int pdir, AbstractRobot robot) {
        // The sign of deltaAngle sets the travel direction. Positive measures dist as centre
        // distance minus radius, and negative as radius minus centre distance. A value of 0 leaves
        // dist and beta at 0, so only the robot heading counts.
        float dist = 0;
        float sita = 0;
        float beta = 0;
        float PI = (float) Math.PI;
        //距离
        if (deltaAngle > 0) {
            // Example: centre (0,0), radius 2, robot (3,0) gives dist 1 here, or -1 in the
            // negative branch.
            dist = (float) Math.sqrt((probotPoint.x - segArcCentre.x) * (probotPoint.x - segArcCentre.x) + (probotPoint.y - segArcCentre.y) * (probotPoint.y - segArcCentre.y)) - arcRadius;
            // beta is the tangent at the robot's polar angle phi around the centre, here phi +
            // PI/2. Vertical alignment is split out to avoid dividing by zero, and a robot exactly
            // on the centre keeps beta 0.
            if (probotPoint.x == segArcCentre.x) {
                if (probotPoint.y < segArcCentre.y) {
                    beta = 0;
                } else if (probotPoint.y > segArcCentre.y) {
                    beta = PI;
                }
            } else {
                if (probotPoint.x < segArcCentre.x) {
                    // Left of the centre, phi is PI plus the atan term, so phi + PI/2 reduces to
                    // -PI/2 plus atan. A robot at (-1,0) gives -PI/2.
                    beta = -PI / 2 + (float) Math.atan((probotPoint.y - segArcCentre.y) / (probotPoint.x - segArcCentre.x));
                } else if (probotPoint.x > segArcCentre.x) {
                    // Right of the centre, phi equals the atan term, so a robot at (1,0) gives
                    // PI/2.
                    beta = PI / 2 + (float) Math.atan((probotPoint.y - segArcCentre.y) / (probotPoint.x - segArcCentre.x));
                }
            }
        } else if (deltaAngle < 0) {
            // Negative deltaAngle flips the sign so a robot inside the circle is positive, and the
            // tangent becomes phi - PI/2. A robot at (1,0) gives -PI/2, and a robot directly below
            // the centre gives PI.
            dist = arcRadius - (float) Math.sqrt((probotPoint.x - segArcCentre.x) * (probotPoint.x - segArcCentre.x) + (probotPoint.y - segArcCentre.y) * (probotPoint.y - segArcCentre.y));
            if (probotPoint.x == segArcCentre.x) {
                if (probotPoint.y < segArcCentre.y) {
                    beta = PI;
                } else if (probotPoint.y > segArcCentre.y) {
                    beta = 0;
                }
            } else {
                if (probotPoint.x < segArcCentre.x) {
                    beta = PI / 2 + (float) Math.atan((probotPoint.y - segArcCentre.y) / (probotPoint.x - segArcCentre.x));
                } else if (probotPoint.x > segArcCentre.x) {
                    beta = -PI / 2 + (float) Math.atan((probotPoint.y - segArcCentre.y) / (probotPoint.x - segArcCentre.x));
                }
            }
        }
        //角度
        sita = (float) Math.toDegrees(beta - (pdir > 0 ? robot.getRobotRadAngle() : robot.getRobotBackRadAngle()));
        if (sita > 180) {
            sita = sita - 360;
        } else if (sita < -180) {
            sita = sita + 360;
        }
        // Same weights as getLineError, with dist measured radially instead of perpendicular to a
        // line.
        float totalError = distanceWeight * dist + angleWeight * sita;
        return totalError;
    }

    /**
     * 返回圆弧方向的角度误差,以机器人角度差值为负反馈值
     *
     * @param startPoint
     * @param endPoint
     * @param segArcCentre
     * @param deltaAngle
     * @param arcRadius
     * @param probotPoint
     * @param pdir
     * @param robot
     * @return
     */
    public static float getArcAngularError(Point2D.Float startPoint, Point2D.Float endPoint, Point2D.Float segArcCentre, int deltaAngle, float arcRadius, Point2D.Float probotPoint, int pdir, AbstractRobot robot) {

        // Repeats getArcError's tangent choice and heading comparison but returns only the wrapped
        // heading error in degrees, without the distance term.
        float sita = 0;
        float beta = 0;
        float PI = (float) Math.PI;
        if (deltaAngle > 0) {
            if (probotPoint.x == segArcCentre.x) {
                if (probotPoint.y < segArcCentre.y) {
                    beta = 0;
                } else if (probotPoint.y > segArcCentre.y) {
                    beta = PI;
                }
            } else {
                if (probotPoint.x < segArcCentre.x) {
                    beta = -PI / 2 + (float) Math.atan((probotPoint.y - segArcCentre.y) / (probotPoint.x - segArcCentre.x));
                } else if (probotPoint.x > segArcCentre.x) {
                    beta = PI / 2 + (float) Math.atan((probotPoint.y - segArcCentre.y) / (probotPoint.x - segArcCentre.x));
                }
            }
        } else if (deltaAngle < 0) {
            if (probotPoint.x == segArcCentre.x) {
                if (probotPoint.y < segArcCentre.y) {
                    beta = PI;
                } else if (probotPoint.y > segArcCentre.y) {
                    beta = 0;
                }
            } else {
                if (probotPoint.x < segArcCentre.x) {
                    beta = PI / 2 + (float) Math.atan((probotPoint.y - segArcCentre.y) / (probotPoint.x - segArcCentre.x));
                } else if (probotPoint.x > segArcCentre.x) {
                    beta = -PI / 2 + (float) Math.atan((probotPoint.y - segArcCentre.y) / (probotPoint.x - segArcCentre.x));
                }
            }
        }
        sita = (float) Math.toDegrees(beta - (pdir > 0 ? robot.getRobotRadAngle() : robot.getRobotBackRadAngle()));
        if (sita > 180) {
            sita = sita - 360;
        } else if (sita < -180) {
            sita = sita + 360;
        }
        return sita; /*sita 如果是正值表示车在右边，小车需要往左转*/
    }

    /**
     * 求角度
     *
     * @param startPoint
     * @param endPoint
     * @param segArcCentre
     * @param deltaAngle
     * @param arcRadius
     * @param probotPoint
     * @param pdir
     * @return
     */
    public static float getArcAngle(Point2D.Float startPoint, Point2D.Float endPoint, Point2D.Float segArcCentre, int deltaAngle, float arcRadius, Point2D.Float probotPoint, int pdir) {
        // Returns the same tangent angle in radians without any robot heading, in (-PI, PI].
        // Example: robot (0,-1) below centre (0,0) with positive deltaAngle gives 0.
        float beta = 0;
        float PI = (float) Math.PI;
        if (deltaAngle > 0) {
            if (probotPoint.x == segArcCentre.x) {
                if (probotPoint.y < segArcCentre.y) {
                    beta = 0;
                } else if (probotPoint.y > segArcCentre.y) {
                    beta = PI;
                }
            } else {
                if (probotPoint.x < segArcCentre.x) {
                    beta = -PI / 2 + (float) Math.atan((probotPoint.y - segArcCentre.y) / (probotPoint.x - segArcCentre.x));
                } else if (probotPoint.x > segArcCentre.x) {
                    beta = PI / 2 + (float) Math.atan((probotPoint.y - segArcCentre.y) / (probotPoint.x - segArcCentre.x));
                }
            }
        } else if (deltaAngle < 0) {
            if (probotPoint.x == segArcCentre.x) {
                if (probotPoint.y < segArcCentre.y) {
                    beta = PI;
                } else if (probotPoint.y > segArcCentre.y) {
                    beta = 0;
                }
            } else {
                if (probotPoint.x < segArcCentre.x) {
                    beta = PI / 2 + (float) Math.atan((probotPoint.y - segArcCentre.y) / (probotPoint.x - segArcCentre.x));
                } else if (probotPoint.x > segArcCentre.x) {
                    beta = -PI / 2 + (float) Math.atan((probotPoint.y - segArcCentre.y) / (probotPoint.x - segArcCentre.x));
                }
            }
        }
        return beta;
    }

    /**
     * 求圆弧方向的距离误差 非负反馈形式
     *
     * @param startPoint
     * @param endPoint
     * @param segArcCentre
     * @param deltaAngle
     * @param arcRadius
     * @param probotPoint
     * @param pdir
     * @return
     */
    public static float getArcPositionError(Point2D.Float startPoint, Point2D.Float endPoint, Point2D.Float segArcCentre, int deltaAngle, float arcRadius, Point2D.Float probotPoint, int pdir) {
        // Distance term of getArcError alone. With centre (0,0), radius 2 and robot (1,0), it
        // gives -1 for positive deltaAngle, 1 for negative, and 0 when deltaAngle is 0.
        float dist = 0;
        if (deltaAngle > 0) {
            dist = (float) Math.sqrt((probotPoint.x - segArcCentre.x) * (probotPoint.x - segArcCentre.x) + (probotPoint.y - segArcCentre.y) * (probotPoint.y - segArcCentre.y)) - arcRadius;
        } else if (deltaAngle < 0) {
            dist = arcRadius - (float) Math.sqrt((probotPoint.x - segArcCentre.x) * (probotPoint.x - segArcCentre.x) + (probotPoint.y - segArcCentre.y) * (probotPoint.y - segArcCentre.y));
        }
        return dist;
    }

    public static float getOppositeAngle(float segAngle) {

        // Adds or subtracts PI so an input in [-PI, PI] stays in that range: -PI/2 gives PI/2,
        // 3PI/4 gives -PI/4, and 0 gives PI.
        if (segAngle <= 0) {
            return segAngle + (float) Math.PI;
        }
        return segAngle - (float) Math.PI;

    }
}
