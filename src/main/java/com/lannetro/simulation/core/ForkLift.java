/*
 * Simulates a forklift robot that follows a list of path elements, either straight lines or cubic
 * Bezier curves. goPath runs once per tick: it finds the first unfinished element and, on entering
 * a new one, sets the Bezier and reversing flags. It then moves a motion-mode state machine
 * through rotate, accelerate, cruise, decelerate and stop, and marks elements done once the robot
 * is within 0.02 of their end. positionUpdate reads the fields goPath set: it either walks the
 * Bezier parameter or integrates speed and heading over a fixed 0.02 s step, then adjusts the
 * battery level. CheckAccomp is the single completion test, and the static helpers evaluate and
 * measure cubic curves.
 */
package com.lannetro.simulation.core;

import com.lannetro.simulation.app.Config;
import com.lannetro.simulation.enums.Instruction;
import com.lannetro.simulation.enums.MovingMode;
import com.lannetro.simulation.enums.PathState;
import com.lannetro.simulation.enums.PathType;
import com.lannetro.simulation.enums.RobotPathMode;
import com.lannetro.simulation.enums.RobotType;
import com.lannetro.simulation.enums.TaskState;
import com.lannetro.simulation.util.Common;
import com.lannetro.simulation.util.SysConfigUtils;
import com.lannetro.simulation.util.Utils;

import java.awt.geom.Point2D;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Robot of type F whose path following is split between goPath, which chooses modes and
 * accelerations, and positionUpdate, which moves the robot; the fields below carry the per-element
 * state between the two.
 */
public class ForkLift extends AbstractRobot {

    private static final Logger log = LoggerFactory.getLogger(ForkLift.class);
    /**
     * Set true by goPath when a BEZIER element becomes current, and cleared on leaving it or when
     * an element finishes; while true, positionUpdate follows the curve parameter instead of
     * integrating velocity.
     */
    boolean isInBezier = false;
    /**
     * Approximate arc length of the current Bezier element, computed once when the element is
     * entered.
     */
    float pathLength;
    long startInBezierTime;
    /**
     * Curve parameter of the current Bezier, reset to 0 on entry and increased by time on each
     * positionUpdate call.
     */
    double bezierParam=0.0;
    /**
     * Parameter step per update: 0.02 divided by the seconds needed to cover the curve at the
     * Bezier speed; for a 3 m curve at 0.3 that is 0.02/10 = 0.002, so about 500 updates reach
     * parameter 1.
     */
    double time;
    /**
     * True when the current element heads roughly opposite to the robot, so the robot drives rear
     * first; set on element entry and cleared when an element completes.
     */
    boolean needBack = false;
    /**
     * 构造方法
     *
     * @param id            agv ID
     * @param x             x坐标
     * @param y             y坐标
     * @param angle         AGV角度
     * @param powerPercent  电量
     */
    public ForkLift(int id, float x, float y, int xCode, int yCode, float angle, float powerPercent, Config config) {
        // Passes RobotType.F so the shared base class treats this robot as a forklift.
        super(id, x, y, xCode, yCode, angle, powerPercent,config, RobotType.F);
    }


    /**
     * 机器人路径规划
     */
    @Override
    public PathState goPath(long t) {

        // Runs one control tick and returns PATH_ACCOMP once the last element is done, or
        // PATH_GOING otherwise; element progress is kept in each element's accomplish flag, so
        // repeated calls resume where the last one stopped.
        int size = 0, i = 0;
        float lineRadAngle = 0, expectAngle = 0, err = 0, errDist = 0, etherr = 0;
        float distToDest = 0;
        final float MAX_ANGULAR_ERROR = 10;
        int timePeriod = 100;// system running interval in milliseconds

        size = path.size();// number of path elements

        // An empty path counts as finished at once, without touching any motion state.
        if (size < 1) {
            pathState = PathState.PATH_ACCOMP;// the task is accomplished
            return pathState;

        }

        //强制停车
        if(isNeedStop()){
            // A forced stop freezes the state machine and reports the previous path state
            // unchanged.
            return this.pathState;
        }

        // set the max velocity and maximum acceleration according to the robot's load
        if (robotPathMode == RobotPathMode.DELIVER_PALLET
                || robotPathMode == RobotPathMode.RETURN_PALLET) {
            // Pallet-carrying modes use the loaded limits; every other mode uses the unloaded
            // ones.
            this.maxAcceleration = getMaxAcceleration();
            maxVelocity = getMaxVelocityLoad();
        } else {
            this.maxAcceleration = getMaxAccelerationUnload();
            maxVelocity = getMaxVelocityUnload();
        }

        // get the current path element which the robot belongs to
        // if the current position and the end point of one path elements are the same, then
        // add 1 to the current pathNumber
        if (PathState.PATH_GOING.ordinal() == path.get(size - 1).getAccomplish()) {
            // Finds the first element still going; the loop also stops at the last index, which
            // the enclosing check already knows is going. For flags [ACCOMP, ACCOMP, GOING, GOING]
            // the index is 2.
            for (i = 0; (PathState.PATH_GOING.ordinal() != path.get(i).getAccomplish()) && (i < size - 1); i++) ;// find the first element still in progress

            // Entry actions run only when the current index changes, so they happen once per
            // element and not on every tick.
            if (pathEleNum != i) { //at the next ith path
                pathEleNum = i;
                if(path.get(i).getPathType() == PathType.BEZIER){//pericular case to deal with
                    // On a curve the speed is held constant and progress is driven by the
                    // parameter step, not by the linear mode logic.
                    this.robotMovingMode = MovingMode.LINEAR_UNIFORM;//keep the agv speed, control the time
                    if(!isInBezier){
                        startInBezierTime = System.currentTimeMillis();
                        isInBezier = true;//now we are going in a bezier curve
                        pathLength = getPathLength(path.get(i));
                        bezierParam= 0.0;//reset
                        // Uses 0.3 as the traversal speed when the robot.velocityInBezier setting
                        // is absent.
                        time = 0.02/(pathLength / SysConfigUtils.getDoubleValue("robot.velocityInBezier", 0.3) );
                        log.info("robot {} start in bezier, pathLength is {}, time is {}", this.id, pathLength, time);
                    }
                }else{
                    isInBezier = false;
                }
                log.info("robot {} change path element : {}", this.id,  i);
                // Reverse driving is chosen when the element heading differs from the robot
                // heading by π within π/12; for example, a path angle of 0 and a robot angle of
                // 3.1 give |3.1 − π| ≈ 0.04, which sets needBack.
                double pathRadAngle = getPathAngle(path.get(i));
                if(Math.abs(Math.abs(pathRadAngle - this.robotRadAngle) - Math.PI) < Math.PI/12.0){
                    log.info("1.robot {} needBack {}", this.id, needBack);
                    needBack = true;
                }else{
                    log.info("2.robot {} needBack {}", this.id, needBack);
                    needBack = false;
                }

            }


            // calculate the line's start or end point as target point
            if (PathType.LINE == path.get(i).getPathType()) {
                // Heading and angular error are computed only for LINE elements; on a Bezier they
                // stay 0, so the angular checks below see no error.
                lineRadAngle = Common.getLineAngle(path.get(i).getPathStartPoint(),
                        path.get(i).getPathEndPoint());
                expectAngle = lineRadAngle;
                err = Common.getLinePositionError(path.get(i).getPathStartPoint(),
                        path.get(i).getPathEndPoint(), lineRadAngle, this.location,
                        path.get(i).getDirection());// distance error
                etherr = Common.getLineAngularError(path.get(i).getPathStartPoint(),
                        path.get(i).getPathEndPoint(), lineRadAngle, this.location,
                        path.get(i).getDirection(), this);// angular error
                log.info("robot {} lineRadAngle is {}, angularError is {}",this.id, lineRadAngle, etherr );
            }
            // get the distance between current location point and destination point
            distToDest = (float) Math.sqrt((this.location.x - path.get(i).getPathEndPoint().x)
                    * (this.location.x - path.get(i).getPathEndPoint().x) +
                    (this.location.y - path.get(i).getPathEndPoint().y)
                            * (this.location.y - path.get(i).getPathEndPoint().y));

            double  waitDist = Common.getDist(this.location, this.waitPoint);

            // A fresh point holding the wait point's coordinates, used as the candidate stopping
            // end of the safe path.
            Point2D.Float stopCell = new Point2D.Float();
            stopCell.x = this.waitPoint.x;
            stopCell.y = this.waitPoint.y;

            // distance to the wait point
            waitDist = Common.getDist(this.location, stopCell);


            // STOP is where the next motion is chosen: cancel, rotate in place, or start
            // accelerating.
            if (robotMovingMode == MovingMode.STOP) {

                //取消指令：将所有路段置为完成
                if (this.flagCancelInstr == 1) {
                    // A cancel instruction marks every element done and the task completed, so
                    // later ticks see the path as finished.
                    log.info("2、robot {} set pathState to be PATH_ACCOMP", this.id);
                    pathState = PathState.PATH_ACCOMP;
                    taskState = TaskState.COMPLETED;
                    for(int j = 0; j < size; j++) {
                        path.get(j).setAccomplish(PathState.PATH_ACCOMP.ordinal());
                    }
                    return pathState;
                }

                // Only line elements leave STOP through this branch; a Bezier element gets its
                // mode when it is entered.
                if (path.get(i).getPathType() == PathType.LINE) {
                    // angular acceleration or deceleration  角速度
                    if (Math.abs(etherr) > MAX_ANGULAR_ERROR && !needBack) {
                        robotMovingMode = MovingMode.ANGULAR_ACCE;
                        angularAcceleration = etherr > 0 ? this.getMaxAngularAcceleration()
                                : -this.getMaxAngularAcceleration();

                    } else {
                        // Start acceleration shrinks with obstacle distance: full above 0.5, half
                        // above 0.2, one fifth above 0. At 0 or below, the mode stays STOP.
                        if (obstacleDistance > 0.5f) {    // the safe distance from front obstacle
                            robotMovingMode = MovingMode.LINEAR_ACCE;
                            acceleration = this.maxAcceleration;
                        } else if (obstacleDistance > 0.2f) {
                            robotMovingMode = MovingMode.LINEAR_ACCE;
                            acceleration = this.maxAcceleration / 2.0f;
                        } else if (obstacleDistance > 0) {
                            robotMovingMode = MovingMode.LINEAR_ACCE;
                            acceleration = this.maxAcceleration / 5.0f;
                        }
                    }


                    // Repeats the rotation decision; when the error is small enough, it snaps the
                    // heading exactly onto the line, or onto its opposite when reversing, so a
                    // small leftover error is never rotated out.
                    if(Math.abs(etherr) > MAX_ANGULAR_ERROR && !needBack) {
                        log.info("4、robot {} set robotMovingMode to be MovingMode.ANGULAR_ACCE, angularError is {}", this.id,  etherr);
                        robotMovingMode = MovingMode.ANGULAR_ACCE;
                        angularAcceleration = etherr > 0 ? this.getMaxAngularAcceleration()
                                : -this.getMaxAngularAcceleration();
                    } else {
                       if(!needBack) {
                           log.info("1、robot {} just set robotRadAngle to be lineRadAngle, angularError is {}, lineRadAngle is {}", this.id,  etherr, lineRadAngle);
                           this.robotRadAngle  = lineRadAngle;
                       }else{
                           log.info("2、robot {} just set robotRadAngle to be line oppositeAngle, angularError is {}, line oppositeAngle is {}", this.id,  etherr, Common.getOppositeAngle(lineRadAngle));
                           this.robotRadAngle  = Common.getOppositeAngle(lineRadAngle);
                       }

                     }
                }
            }
            // Rotation switches to braking once the remaining error is less than the braking angle
            // ω²/(2α); with ω = 20 and α = 40 that is 400/80 = 5, so an error below 5 starts
            // deceleration.
            if (robotMovingMode == MovingMode.ANGULAR_ACCE) {

                // judge if needs to change to angular deceleration
                if (Math.abs(etherr) < Math.abs(this.angularVelocity * this.angularVelocity
                        / (2.0f * this.getMaxAngularAcceleration()))) {
                    robotMovingMode = MovingMode.ANGULAR_DECE;
                    // Negating the current acceleration gives braking with the same magnitude,
                    // whatever its sign was.
                    angularAcceleration = -angularAcceleration;
                } else if(Math.abs(this.angularVelocity) >= this.getMaxAngularVelocity()){
                    robotMovingMode = MovingMode.ANGULAR_UNIFORM;
                    angularAcceleration = 0.0f;
                }
            }
            if (robotMovingMode == MovingMode.ANGULAR_UNIFORM) {

                // judge if needs to change to angular deceleration
                if (Math.abs(etherr) <= Math.abs(this.angularVelocity * this.angularVelocity
                        / (2.0f * this.getMaxAngularAcceleration()))) {
                    robotMovingMode = MovingMode.ANGULAR_DECE;
                    // Braking acceleration takes the sign opposite to the error.
                    angularAcceleration = etherr > 0 ? -this
                            .getMaxAngularAcceleration() : this.getMaxAngularAcceleration();
                }
            }

            // Rotation ends when the error is small or the angular velocity has changed sign since
            // the last update (lastAngularVelocity is saved in positionUpdate); the heading is
            // then snapped to the line angle, which is right here because rotation is only entered
            // when not reversing.
            if (robotMovingMode == MovingMode.ANGULAR_DECE) {
                // judge if needs to change to Stop
                if (Math.abs(etherr) < MAX_ANGULAR_ERROR
                        || (this.angularVelocity >= 0 && this.lastAngularVelocity <= 0)
                        || (this.angularVelocity <= 0 && this.lastAngularVelocity >= 0)) {
                    robotMovingMode = MovingMode.STOP;
                    angularAcceleration = 0.0f;
                    angularVelocity = 0.0f;
                    robotRadAngle = expectAngle;
                }

            }

            // change to acceleration mode
            if (robotMovingMode == MovingMode.LINEAR_ACCE ) {
                // Braking distance v²/(2a): at v = 1 and a = 0.5 it is 1.0, so the robot brakes
                // when it is within 1.0 of the element end, of an obstacle, or of the wait point
                // under WAIT, or within 0.1 of the end.
                final float deceDist = Math.abs(velocity * velocity / (2 * this.maxAcceleration));

                if (  //下列条件任一满足即停
                        (distToDest < deceDist) ||     //当前路段到终点距离阈值
                                obstacleDistance < deceDist ||       //前方有阻碍
                                (this.instruction == Instruction.WAIT && waitDist < deceDist) || //停车
                                distToDest < 0.1f) {//当前路段到终点距离阈值
                    // 减速标志设置
                    robotMovingMode = MovingMode.LINEAR_DECE;
                    acceleration = -this.maxAcceleration;
                } else if (velocity >= maxVelocity) {
                    // 保持匀速标志设置
                    robotMovingMode = MovingMode.LINEAR_UNIFORM;
                    // Acceleration stops at max velocity and the robot cruises.
                    acceleration = 0;
                }
            }
            // change to uniform mode
            if (robotMovingMode == MovingMode.LINEAR_UNIFORM) {
                // Cruising also brakes on a heading error above the limit, which the acceleration
                // branch does not check.
                final float deceDist = Math.abs(velocity * velocity / (2 * this.maxAcceleration));

                if (
                    //下列条件任一满足即停
                        (distToDest < deceDist) ||//当前路段到终点距离阈值
                                obstacleDistance < deceDist ||//前方有阻碍
                                (this.instruction == Instruction.WAIT && waitDist < deceDist) || ////停车
                                (Math.abs(etherr) > MAX_ANGULAR_ERROR)) {//角度偏差
                    //减速标志设置
                    robotMovingMode = MovingMode.LINEAR_DECE;
                    acceleration = -this.maxAcceleration;
                }
            }
            // change to deceleration mode
            if (robotMovingMode == MovingMode.LINEAR_DECE) {

                // judge if needs to change to Stop based on current velocity and distance to destination point
                final float deceDist = Math.abs(velocity * velocity / (2 * this.maxAcceleration));
                log.info("3、robot {} distToDest is {}, and deceDist is {}, waitDist is {}, velocity is {}," +
                        "acceleration is {}, maxAcceleration is {}", this.id,  distToDest, deceDist, waitDist,
                        velocity, acceleration, this.maxAcceleration);

                //robot has stopped
                if (velocity <= 0.0f) {
                    // At zero speed the robot is set to STOP, and velocity is clamped to 0 so the
                    // integration cannot run it backwards.
                    robotMovingMode = MovingMode.STOP;
                    acceleration = 0.0f;
                    velocity = 0.0f;
                }

                // Resumes acceleration when no braking condition holds, ignoring heading error
                // while reversing; this runs even just after STOP was set above, so a stopped
                // robot with a clear way restarts in the same tick.
                if (    //下列条件均满足即加速
                        (!(distToDest < deceDist) && !(obstacleDistance < deceDist) && (this.instruction != Instruction.WAIT ||
                                !(waitDist < deceDist)) &&
                                (!(Math.abs(etherr) > MAX_ANGULAR_ERROR) || needBack))) {
                    robotMovingMode = MovingMode.LINEAR_ACCE;
                    log.info("1、robot {} set robotMovingMode {} ", this.id,  robotMovingMode);
                    acceleration = this.maxAcceleration;
                }
            }

            // if within the current segment
            if (PathType.LINE == path.get(i).getPathType() &&
                    (robotMovingMode == MovingMode.STOP || robotMovingMode == MovingMode.LINEAR_ACCE ||
                            robotMovingMode == MovingMode.LINEAR_UNIFORM
                            || robotMovingMode == MovingMode.LINEAR_DECE)) {
                // check if the current waitPoint is within the current path
                safePath.setPathStartPoint(path.get(i).getPathStartPoint());

                // The safe path ends at the wait point if it lies on this element, at the element
                // start if the wait point is within 0.02 of it, and otherwise at the element end.
                if (Utils.isPointInPath(stopCell, path.get(i))) {// in the path, stop at the waiting point
                    safePath.setPathEndPoint(stopCell);
                } else if (Math.hypot(stopCell.x - path.get(i).getPathStartPoint().x,
                        stopCell.y - path.get(i).getPathStartPoint().y) < 0.02) {// stop at the start point of this path
                    safePath.setPathEndPoint(path.get(i).getPathStartPoint());
                } else {
                    safePath.setPathEndPoint(path.get(i).getPathEndPoint());
                }

                log.info("robot {} 's safe path is {}", this.id,  safePath);
                // Reaching the safe end within 0.02 stops the robot and snaps it exactly onto that
                // point, so float drift does not build up.
                if (PathState.PATH_GOING.ordinal() != CheckAccomp(safePath, 0.02f, this.location, lineRadAngle)) {
                    stop();
                    // snap the robot's location to the end point of the safe path
                    this.location.x = safePath.getPathEndPoint().x;
                    this.location.y = safePath.getPathEndPoint().y;

                    waitTimeCnt++;
                    // Counts ticks spent held at the safe end, wrapping back to 0 after 250.
                    if (waitTimeCnt > 250) {
                        waitTimeCnt = 0;
                    }
                } else {
                    // The hold counter resets whenever the robot is short of the safe end.
                    waitTimeCnt = 0;
                }
            } else if (PathType.BEZIER == path.get(i).getPathType() ) {
                // check if the current waitPoint is within the current path
                safePath.setPathStartPoint(path.get(i).getPathStartPoint());

                // stop at the start point of this path
                if (Math.hypot(stopCell.x - path.get(i).getPathStartPoint().x,
                        stopCell.y - path.get(i).getPathStartPoint().y) < 0.02) {
                    // Zero velocity holds the robot at the curve start, because positionUpdate
                    // only advances the parameter while velocity is nonzero; otherwise the fixed
                    // curve speed of 0.3 is restored.
                    this.velocity = 0.0f;
                    safePath.setPathEndPoint(path.get(i).getPathStartPoint());
                } else {
                    this.velocity = 0.3f;
                    safePath.setPathEndPoint(path.get(i).getPathEndPoint());
                }
                log.info("robot {} 's safe path is {}", this.id,  safePath);

                // Unlike the line case, the location is not snapped here, since positionUpdate
                // places the robot on the curve itself.
                if (PathState.PATH_GOING.ordinal() != CheckAccomp(safePath, 0.02f, this.location, lineRadAngle)) {
                    stop();

                    waitTimeCnt++;
                    if (waitTimeCnt > 250) {
                        waitTimeCnt = 0;
                    }
                } else {
                    waitTimeCnt = 0;
                }
            }

            // On the last element, finishing it ends the whole path with PATH_ACCOMP.
            if (i == size - 1) {
                Point2D.Float endPoint = path.get(size - 1).getPathEndPoint();
                int isFinish = CheckAccomp(path.get(i), 0.02f, this.location, lineRadAngle);
                path.get(i).setAccomplish(isFinish);

                // A check result of 1 clears the curve and reverse flags so the next element
                // starts fresh.
                if(isFinish == 1) {
                    isInBezier = false;
                    needBack = false;
                }
                //到达最后点，停车
                if (PathState.PATH_GOING.ordinal() != path.get(i).getAccomplish()) {
                    stop();
                    log.info("3、robot {} set pathState to be PATH_ACCOMP", this.id);
                    pathState = PathState.PATH_ACCOMP;
                    isInBezier = false;
                    return pathState;
                }
            } else {//没到最后点
                // Finishing an intermediate element stops the robot and returns PATH_GOING; the
                // next call's search then moves to the following element and runs its entry
                // actions.
                int isFinish = CheckAccomp(path.get(i), 0.02f, this.location, lineRadAngle);
                path.get(i).setAccomplish(isFinish);

                if(isFinish == 1) {
                    isInBezier = false;
                    needBack = false;
                }

                // judge if the current segment has been accomplished
                if (PathState.PATH_GOING.ordinal() != path.get(i).getAccomplish()) {
                    stop();
                    pathState = PathState.PATH_GOING;
                    log.info("5、robot {} set pathState to be PATH_GOING",this.id );
                    return pathState;
                }
            }

            pathState = PathState.PATH_GOING;
            return pathState;
        } else {//最后点已经走完
            // The last element is already flagged done, so every earlier one was done too and the
            // path is complete.
            stop();
            log.info("4、robot {} set pathState to be PATH_ACCOMP", this.id);
            pathState = PathState.PATH_ACCOMP;
            return pathState;
        }
    }

    /**
     * Measures the cubic curve given by the element's start, two control points and end, sampling
     * the parameter in steps of 0.01.
     */
    private float getPathLength(PathElement element) {
        //get the control point
        double x0 = element.getPathStartPoint().x;
        double y0 = element.getPathStartPoint().y;
        double x1 = element.getControl1().x;
        double y1 = element.getControl1().y;
        double x2 = element.getControl2().x;
        double y2 = element.getControl2().y;
        double x3 = element.getPathEndPoint().x;
        double y3 = element.getPathEndPoint().y;
        return (float)getFourPointBezierPathLen(x0, y0, x1, y1, x2, y2, x3, y3, 0.01);
    }

    /**
     * Gives the starting heading of an element: the line direction, or the
     * start-to-first-control-point direction, which is a cubic Bezier's start tangent.
     */
    private double getPathAngle(PathElement pathElement) {
        if (pathElement.getPathType() == PathType.LINE) {
            return Common.getLineAngle(pathElement.getPathStartPoint(),
                    pathElement.getPathEndPoint());
        } else {
            return Common.getLineAngle(pathElement.getPathStartPoint(), pathElement.getControl1());
        }
    }

    /**
     * 机器人位置更新
     */
    @Override
    public void positionUpdate() {
        // A forced stop freezes motion, but the power update below still runs.
        if(!this.needStop) {
            if(isInBezier) {//在贝塞尔曲线中
                // Moves along the curve by the parameter step only while velocity is nonzero; the
                // element ends when goPath finds the location within 0.02 of the curve end.
                if (pathEleNum < path.size() && path.get(pathEleNum) != null && this.velocity != 0) {
                    bezierParam += this.time;
                    float x = (float) getCoor(path.get(pathEleNum).getPathStartPoint().x,
                            path.get(pathEleNum).getControl1().x,
                            path.get(pathEleNum).getControl2().x,
                            path.get(pathEleNum).getPathEndPoint().x, bezierParam);
                    float y = (float) getCoor(path.get(pathEleNum).getPathStartPoint().y,
                            path.get(pathEleNum).getControl1().y,
                            path.get(pathEleNum).getControl2().y,
                            path.get(pathEleNum).getPathEndPoint().y, bezierParam);
                    float x1 = (float) getCoor(path.get(pathEleNum).getPathStartPoint().x,
                            path.get(pathEleNum).getControl1().x,
                            path.get(pathEleNum).getControl2().x,
                            path.get(pathEleNum).getPathEndPoint().x, bezierParam-time);
                    float y1 = (float) getCoor(path.get(pathEleNum).getPathStartPoint().y,
                            path.get(pathEleNum).getControl1().y,
                            path.get(pathEleNum).getControl2().y,
                            path.get(pathEleNum).getPathEndPoint().y, bezierParam-time);

                    if(!needBack) {

                        // Heading is the direction of the chord from the previous curve point to
                        // the new one; when reversing, it points back along the travel direction.
                        this.robotRadAngle = (float) Math.atan2(y - y1, x - x1);
                        log.debug("robot {} needBack {} change x1 to {}, y1 to {}, robotAngle is {}, time is {}", this.id,
                                needBack, x, y, this.robotRadAngle, bezierParam);
                    }else{
                        this.robotRadAngle = (float) Math.atan2(y1 - y, x1 - x);
                        log.debug("robot {} needBack {} change x1 to {}, y1 to {}, robotAngle is {}, time is {}", this.id,
                                needBack, x, y, this.robotRadAngle, bezierParam);
                    }

                    this.location.x = x;
                    this.location.y = y;
                    // Keeps the curve speed and cruise mode, so goPath's linear logic does not
                    // brake on the curve.
                    this.velocity = 0.3f;
                    this.robotMovingMode = MovingMode.LINEAR_UNIFORM;
                }
            }else {
                // Saved so goPath can detect a sign change of the angular velocity while braking a
                // rotation.
                this.lastAngularVelocity = this.angularVelocity;


                // Euler step of 0.02 s: angular velocity, then heading (the angular velocity is
                // converted with π/180), then speed. Each uses the value just updated before it.
                this.angularVelocity = (float) (this.angularVelocity +   //控制叉车转角
                        this.angularAcceleration * 0.02);
                this.robotRadAngle = (float) (this.robotRadAngle + //机器人现在角度
                        (float) (this.angularVelocity * Math.PI / 180.0) * 0.02);
                this.velocity = (float) (this.velocity + //叉车前进速度
                        this.acceleration * 0.02); // 0.02 s  控制叉车终点位置
                // When reversing, the heading is the line's opposite, so subtracting moves the
                // robot along the line; at heading π and v = 1, x grows by 0.02 per call.
                if(needBack) {//查看机器人是否需要倒着走
                    this.location.x -= this.velocity * 0.02 *                   //当前终点位置
                            (float) (Math.cos(this.robotRadAngle));
                    this.location.y -= this.velocity * 0.02 *
                            (float) (Math.sin(this.robotRadAngle));
                }else{
                    this.location.x += this.velocity * 0.02 *
                            (float) (Math.cos(this.robotRadAngle));
                    this.location.y += this.velocity * 0.02 *
                            (float) (Math.sin(this.robotRadAngle));
                }
                log.debug("robot {} change x to {}, y to {}, robotAngle is {}", this.id,
                        this.location.x, this.location.y, this.robotRadAngle);
            }
        }

        // calculate the power consumption
        if (!needRestart ) {
            // Power per call: −0.00006 while fetching or going to rest, +0.0006 once charging has
            // completed, −0.00005 when idle, and −0.00008 otherwise, which includes pallet moves
            // and the trip to the charger.
            if (robotPathMode == RobotPathMode.GO_FETCHING
                    || robotPathMode == RobotPathMode.FETCH_BIN
                    || robotPathMode == RobotPathMode.GO_REST) {
                this.powerPercent = this.powerPercent - 0.00006;
            } else if (robotPathMode == RobotPathMode.GO_CHARGING && taskState == TaskState.COMPLETED) {
                this.powerPercent = this.powerPercent + 0.00060;
            } else if(robotPathMode == RobotPathMode.IDLE) {
                this.powerPercent = this.powerPercent - 0.00005;
            } else {
                this.powerPercent = this.powerPercent - 0.00008;
            }
            // Counts the calls in which power was updated.
            onPowerTime++;
        }
    }

    /**
     * Approximates the curve length by summing chords between points sampled every flatness in the
     * parameter; with flatness 0.01 about 101 points are taken. flatness must be positive, or the
     * loop never ends.
     */
    public static double getFourPointBezierPathLen(double x0,double y0, double x1,double y1,
                                                   double x2,double y2,double x3,double y3,
                                                   double flatness){
        double len = 0.0;
        double lastX = x0;
        double lastY = y0;
        double tempX, tempY;

        for (double i=0.0;i<1.0+flatness;i+=flatness){
            tempX = getCoor(x0,x1,x2,x3,i);
            tempY = getCoor(y0,y1,y2,y3,i);
            len += Math.hypot(tempX-lastX,tempY-lastY);
            lastX = tempX;
            lastY = tempY;
        }
        return len;

    }

    /**
     * Cubic Bezier coordinate in Bernstein form: a = 0 gives x0, a = 1 gives x3, and a = 0.5 gives
     * (x0 + 3x1 + 3x2 + x3)/8.
     */
    private static double getCoor(double x0,double x1,double x2,double x3,double a) {
        return x0*Math.pow((1.0-a),3.0)+3.0*x1*a*Math.pow((1.0-a),2.0)+3.0*x2*Math.pow(a,2.0)*(1.0-a)+x3*Math.pow(a,3.0);
    }
    /**
     * Returns the PATH_ACCOMP ordinal when robotPoint is within range of the element's end point,
     * and the PATH_GOING ordinal otherwise; goPath stores this result as the element's accomplish
     * flag.
     */
    protected int CheckAccomp(PathElement pathElement, double range, Point2D.Float robotPoint, double lineAngle) {
        double beta=0.0,sita=0.0,  arfa=0.0,dist=0.0;
        if (PathType.LINE.getValue() == pathElement.getDeltaAngle()) {
            beta = lineAngle; //直线
        }else if (pathElement.getDeltaAngle()== 1) {
            beta = Math.PI / 2 + Common.getLineAngle(pathElement.getArcCentre(), pathElement.getPathEndPoint());
        }else {
            beta = -Math.PI / 2 + Common.getLineAngle(pathElement.getArcCentre(), pathElement.getPathEndPoint());
        }
        if (beta > Math.PI) {
            beta = beta - 2 * Math.PI;
        }
        else if (beta <= -Math.PI) {
            beta = beta + 2 * Math.PI;
        }
        sita = Common.getLineAngle(robotPoint, pathElement.getPathEndPoint());
        arfa = sita - beta;
        if (arfa > Math.PI)
            arfa = arfa - 2 * Math.PI;
        else if (arfa <= -Math.PI)
            arfa = arfa + 2 * Math.PI;
        dist =  Math.sqrt((robotPoint.x - pathElement.getPathEndPoint().x) * (robotPoint.x - pathElement.getPathEndPoint().x) +
                (robotPoint.y - pathElement.getPathEndPoint().y) * (robotPoint.y - pathElement.getPathEndPoint().y));

        // Only the straight-line distance to the end decides the result; with range 0.02, a point
        // 0.015 away counts as done and one 0.03 away does not.
        if (dist > range) {
            log.debug("robot {} check is finish {}, {} return {}, location={}, endPoint={}",
                    this.id, dist, range, PathState.PATH_GOING, robotPoint , pathElement.getPathEndPoint());
            return PathState.PATH_GOING.ordinal();
        }
        else {
            log.debug("robot {} check is finish {}, {} return {}, location={}, endPoint={}",
                    this.id, dist, range, PathState.PATH_ACCOMP, robotPoint , pathElement.getPathEndPoint());
            return PathState.PATH_ACCOMP.ordinal();
        }
    }

    /**
     * 获取String
     *
     * @return String
     */
    @Override
    public String toString() {
        // Shows only the id, angle, location, heading and power.
        return "Forklift{" +
                "id=" + id +
                ", angle=" + angle +
                ", location=" + location +
                ", robotRadAngle=" + robotRadAngle +
                ", powerPercent=" + powerPercent +
                '}';
    }


}
