/*
 * Exposes HTTP endpoints under /robot that let an operator drive simulated robots held in the
 * Warehouse. Each action endpoint looks the robot up by id and forwards the call to AbstractRobot
 * or ReportExecutor. An unknown id is silently ignored, and every action replies "success" either
 * way. getRobotInfos instead returns a DTO snapshot of all robots.
 */
package com.lannetro.simulation;

import com.lannetro.simulation.core.AbstractRobot;
import com.lannetro.simulation.core.ReportExecutor;
import com.lannetro.simulation.core.Warehouse;
import com.lannetro.simulation.dto.RobotInfo;

import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequestMapping("/robot")
public class RobotController {

    @Autowired
    ReportExecutor reportExecutor;

    @Autowired
    Warehouse warehouse;

    /**
     * 重新启动
     */
    @RequestMapping(value = "/restart", method = RequestMethod.POST)
    public String restart(Integer robotId) {
        AbstractRobot robot = warehouse.getRobot(robotId);
        if (robot != null) {
            robot.restart();
        }
        return "success";
    }

    /**
     * 指定位置重新启动
     */
    @RequestMapping(value = "/restartXY", method = RequestMethod.POST)
    public String restart(Integer robotId, double x, double y, double angle) {
        AbstractRobot robot = warehouse.getRobot(robotId);
        if (robot != null) {
            // The request coordinates and angle arrive as doubles and are narrowed to float, which
            // is the precision the robot's restart overload takes.
            robot.restart((float) x, (float) y, (float) angle);
        }
        return "success";
    }

    /**
     * 断开与服务端链接
     */
    @RequestMapping(value = "/disconnect", method = RequestMethod.POST)
    public String disconnect(Integer robotId) {
        AbstractRobot robot = warehouse.getRobot(robotId);
        if (robot != null) {
            robot.disconnect();
        }
        return "success";
    }

    /**
     * 重新与服务器建立链接
     */
    @RequestMapping(value = "/reconnect", method = RequestMethod.POST)
    public String reconnect(Integer robotId) {
        AbstractRobot robot = warehouse.getRobot(robotId);
        if (robot != null) {
            robot.reconnect();
        }
        return "success";
    }

    /**
     * @param isObstacle 是否是障碍物停止 true障碍物停止 false 其他停止
     */
    @RequestMapping(value = "/stop", method = RequestMethod.POST)
    public String stop(Integer robotId, boolean isObstacle) {
        // The isObstacle flag is passed straight through, letting the robot tell an obstacle stop
        // apart from other stops.
        AbstractRobot robot = warehouse.getRobot(robotId);
        if (robot != null) {
            robot.stop(isObstacle);
        }
        return "success";
    }


    @RequestMapping(value = "/move", method = RequestMethod.POST)
    public String move(Integer robotId) {
        AbstractRobot robot = warehouse.getRobot(robotId);
        if (robot != null) {
            robot.move();
        }
        return "success";
    }

    @RequestMapping(value = "/uploadImg", method = RequestMethod.POST)
    public String uploadImg(Integer robotId) {
        AbstractRobot robot = warehouse.getRobot(robotId);
        if (robot != null) {
            robot.uploadImg();
        }
        return "success";
    }

    /**
     * 一些错误情况
     */
    @RequestMapping(value = "/reportEvent", method = RequestMethod.POST)
    public String reportEvent(Integer robotId, Integer eventType, String eventContent) {
        AbstractRobot robot = warehouse.getRobot(robotId);
        if (robot != null) {
            // The event content is parsed as an int. Non-numeric text falls back to 0, and so does
            // a missing value, because Integer.parseInt throws NumberFormatException on null. So
            // "abc" is reported as event content 0.
            int content = 0;
            try {
                content = Integer.parseInt(eventContent);
            } catch (NumberFormatException e) {
                content = 0;
            }
            // eventType is forwarded as received, including null if the parameter was absent.
            reportExecutor.reportEvent(robot, eventType, content);
        }
        return "success";
    }

    /**
     * 获取小车信息
     */
    @RequestMapping(value = "/getRobotInfos", method = RequestMethod.GET)
    public List<RobotInfo> getRobotInfo() {
        // Builds one RobotInfo per robot currently in the warehouse map. An empty map gives an
        // empty list.
        return warehouse.getRobotMap().values().stream().map(e->changeToDto(e)).collect(Collectors.toList());
    }

    /**
     * 重新定位
     */
    @RequestMapping(value = "/positionUpdate", method = RequestMethod.POST)
    public String positionUpdate(Integer model,Integer robotId) {
        AbstractRobot robot = warehouse.getRobot(robotId);
        if (robot != null) {
            // 重新定位之前机器人先停止
            robot.stop();
            // model is passed through unchanged. This runs only after the stop above has been
            // issued.
            robot.positionUpdate(model);
        }
        return "success";
    }

    /**
     * Flattens a robot's live state into a RobotInfo. Enum-valued states are exported by their
     * name() strings, and power is narrowed to float.
     */
    private RobotInfo changeToDto(AbstractRobot e) {
        RobotInfo info = new RobotInfo();
        info.setRobotId(e.getId());
        info.setX(e.getLocation().x);
        info.setY(e.getLocation().y);
        // The robot stores its heading in radians. It is converted to degrees here, so an angle of
        // π/2 is reported as 90.
        info.setAngle((float) Math.toDegrees(e.getRobotRadAngle()));
        info.setRobotPathMode(e.getRobotPathMode().name());
        info.setPower((float) e.getPowerPercent());
        info.setPathState(e.getPathState().name());
        info.setTaskState(e.getTaskState().name());
        info.setReceiveInstr(e.getInstruction().name());
        // The wait point is exported as a text pair in the form "[x, y]" rather than as separate
        // numeric fields.
        info.setWaitPoint("[" + e.getWaitPoint().x + ", " + e.getWaitPoint().y+ "]");
        return info;
    }


    /**
     * 报exception error 更告机器人自身状态
     */
    @RequestMapping(value = "/reportOverLoadAndDeflectionEvent", method = RequestMethod.POST)
    public String reportOverLoadAndDeflectionEvent(Integer robotId,Integer totalWeight, Integer deflectionX, Integer deflectionY) {
        AbstractRobot robot = warehouse.getRobot(robotId);
        if (robot != null) {
            // The weight and both deflection values are forwarded unchanged, including nulls if
            // they are absent from the request.
            reportExecutor.reportOverLoadAndDeflectionEvent(robot,totalWeight,deflectionX,deflectionY);
        }
        return "success";
    }


    /**
     * 机器人扫到二维码触发
     */
    @RequestMapping(value = "/reportQRCodeEvent", method = RequestMethod.POST)
    public String reportQRCodeEvent(Integer robotId,String qrCode) {
        AbstractRobot robot = warehouse.getRobot(robotId);
        if (robot != null) {
            // The scanned code string is handed over as received, with no validation here.
            reportExecutor.reportQRCodeEvent(robot,qrCode);
        }
        return "success";
    }
}
