/*
 * Builds fixed 256-byte event frames from a robot's current state and sends each one through that
 * robot's socket client. Each of the three public methods fills a fresh buffer with the same
 * header: head, a constant length, the robot id, two version fields, an event ID and version, an
 * event code and the current time. Most then add a 40-byte block of robot state and an
 * event-specific payload from offset 66. Every frame ends with a reserved word at 250–251, a
 * two-byte checksum over bytes 0–251 at 252–253, and 0x0D 0x0A at 254–255. The frame is logged and
 * then sent; no method keeps state between calls.
 */
package com.lannetro.simulation.core;

import com.lannetro.simulation.util.BitConverter;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @Description: 自动上报
 */
@Component
public class ReportExecutor {

    private static final Logger log = LoggerFactory.getLogger(ReportExecutor.class);

    /**
     * Sends one of four event frames chosen by eventType 0–3; eventContent is read only for type
     * 2. An invalid call returns before anything is logged or sent.
     */
    public void reportEvent(AbstractRobot robot, Integer eventType, Integer eventContent){
        // A null type would fail to unbox in the switch below, so it is dropped here.
        if(eventType == null) {
            return;
        }
        // Type 2 carries eventContent as its whole payload, so only 0 or 1 is accepted; for types
        // 0, 1 and 3 eventContent may be null or any value.
        if(eventType == 2) {
            if(eventContent == null || eventContent < 0 || eventContent > 1) {
                return;
            }
        }
        // 报文长度及其余部分
        byte[] stateMsg = new byte[256];
        // 置全零
        for (int j = 0; j < stateMsg.length; j++) {
            stateMsg[j] = 0;
        }
        // Write cursor. Every field below advances it by exactly the number of bytes written, so
        // field offsets follow from the order of the statements. Reordering or resizing a field
        // shifts every later field.
        int i = 0;
        // 帧头
        char head = 0xEB97;
        // Only elements [0] and [1] of the char's byte array are used, so byte order is whatever
        // BitConverter.getBytes returns.
        stateMsg[i++] = BitConverter.getBytes(head)[0];
        stateMsg[i++] = BitConverter.getBytes(head)[1];
        // 报文长度
        char dataLength = 0xFE;
        // The length is the constant 254 whatever the event. That equals the 256-byte frame less
        // its two head bytes, because every frame is padded to the full size.
        stateMsg[i++] = BitConverter.getBytes(dataLength)[0];
        stateMsg[i++] = BitConverter.getBytes(dataLength)[1];
        // 序列号
        stateMsg[i++] = BitConverter.getBytes(robot.getId())[0];
        // The robot id fills offsets 4–7, one byte per element [0]..[3] of its converted form.
        stateMsg[i++] = BitConverter.getBytes(robot.getId())[1];
        stateMsg[i++] = BitConverter.getBytes(robot.getId())[2];
        stateMsg[i++] = BitConverter.getBytes(robot.getId())[3];
        // 通信协议版本号
        stateMsg[i++] = BitConverter.getBytes(1)[0];
        stateMsg[i++] = BitConverter.getBytes(1)[1];
        // PDA软件版本号
        stateMsg[i++] = BitConverter.getBytes(1)[0];
        stateMsg[i++] = BitConverter.getBytes(1)[1];

        // This switch writes the event ID and version at offsets 12–15. Types 0 and 1 share event
        // ID 5 and differ only in version (2 versus 1).
        switch (eventType) {
            /**
             * 推车状态变更事件
             */
            case 0:
                // 事件ID=5
                stateMsg[i++] = BitConverter.getBytes(5)[0];
                stateMsg[i++] = BitConverter.getBytes(5)[1];
                // 版本号=2
                stateMsg[i++] = BitConverter.getBytes(2)[0];
                stateMsg[i++] = BitConverter.getBytes(2)[1];
                break;
            /**
             * 立升状态变更事件
             */
            case 1:
                // 事件ID=5
                stateMsg[i++] = BitConverter.getBytes(5)[0];
                stateMsg[i++] = BitConverter.getBytes(5)[1];
                // 版本号=1
                stateMsg[i++] = BitConverter.getBytes(1)[0];
                stateMsg[i++] = BitConverter.getBytes(1)[1];
                break;
            /**
             * 机器人重启/开机上报
             */
            case 2:
                // 事件ID=6
                stateMsg[i++] = BitConverter.getBytes(6)[0];
                stateMsg[i++] = BitConverter.getBytes(6)[1];
                // 版本号=1
                stateMsg[i++] = BitConverter.getBytes(1)[0];
                stateMsg[i++] = BitConverter.getBytes(1)[1];
                break;
            /**
             * 机器人关机事件
             */
            case 3:
                // 事件ID=8
                stateMsg[i++] = BitConverter.getBytes(8)[0];
                stateMsg[i++] = BitConverter.getBytes(8)[1];
                // 版本号=1
                stateMsg[i++] = BitConverter.getBytes(1)[0];
                stateMsg[i++] = BitConverter.getBytes(1)[1];
                break;
            // An unknown type stops here, after the header is built but before anything is sent.
            // This is why the second switch's default can never be reached with an unknown type.
            default:
                // 未知eventType
                return;
        }
        // EventCode
        stateMsg[i++] = BitConverter.getBytes(46)[0];
        // Offsets 16–17 hold the constant event code 46 in this method; the QR method puts a
        // content length here instead.
        stateMsg[i++] = BitConverter.getBytes(46)[1];
        // PlatformTime
        long currentTime = System.currentTimeMillis();
        // Milliseconds since the epoch fill offsets 18–25, one byte per element of the long's
        // eight converted bytes.
        stateMsg[i++] = BitConverter.getBytes(currentTime)[0];
        stateMsg[i++] = BitConverter.getBytes(currentTime)[1];
        stateMsg[i++] = BitConverter.getBytes(currentTime)[2];
        stateMsg[i++] = BitConverter.getBytes(currentTime)[3];
        stateMsg[i++] = BitConverter.getBytes(currentTime)[4];
        stateMsg[i++] = BitConverter.getBytes(currentTime)[5];
        stateMsg[i++] = BitConverter.getBytes(currentTime)[6];
        stateMsg[i++] = BitConverter.getBytes(currentTime)[7];
        // 机器人状态信息
        // X坐标
        int X = (int) (robot.getLocation().x * 1000);
        // The 40-byte robot state block spans offsets 26–65. Coordinates are scaled by 1000 and
        // truncated toward zero by the int cast, so x = 1.2345 becomes 1234 and x = -0.0009
        // becomes 0.
        stateMsg[i++] = BitConverter.getBytes(X)[0];
        stateMsg[i++] = BitConverter.getBytes(X)[1];
        stateMsg[i++] = BitConverter.getBytes(X)[2];
        stateMsg[i++] = BitConverter.getBytes(X)[3];
        // Y坐标
        int Y = (int) (robot.getLocation().y * 1000);
        stateMsg[i++] = BitConverter.getBytes(Y)[0];
        stateMsg[i++] = BitConverter.getBytes(Y)[1];
        stateMsg[i++] = BitConverter.getBytes(Y)[2];
        stateMsg[i++] = BitConverter.getBytes(Y)[3];
        // 机器人角度
        int angle = (int) (Math.toDegrees(robot.getRobotRadAngle()) * 100);
        // The heading is converted from radians to degrees and scaled by 100, so π/2 rad gives
        // 90.0° and is written as 9000. The shelf angle below is scaled by 100 with no unit
        // conversion.
        stateMsg[i++] = BitConverter.getBytes(angle)[0];
        stateMsg[i++] = BitConverter.getBytes(angle)[1];
        stateMsg[i++] = BitConverter.getBytes(angle)[2];
        stateMsg[i++] = BitConverter.getBytes(angle)[3];
        // 货架角度
        int sangle = (int) (robot.getShelfAngle() * 100);
        stateMsg[i++] = BitConverter.getBytes(sangle)[0];
        stateMsg[i++] = BitConverter.getBytes(sangle)[1];
        stateMsg[i++] = BitConverter.getBytes(sangle)[2];
        stateMsg[i++] = BitConverter.getBytes(sangle)[3];
        // 机器车ErrorCode
        stateMsg[i++] = BitConverter.getBytes(0)[0];
        // The error code at offsets 42–45 is always zero here.
        stateMsg[i++] = BitConverter.getBytes(0)[1];
        stateMsg[i++] = BitConverter.getBytes(0)[2];
        stateMsg[i++] = BitConverter.getBytes(0)[3];
        // 机器人运行模式
        int pathMode = robot.getRobotPathMode().getValue();
        // Run mode, task state and moving mode each take four bytes from getValue() on the robot's
        // enum-like objects, at offsets 46–49, 50–53 and 54–57.
        stateMsg[i++] = BitConverter.getBytes(pathMode)[0];
        stateMsg[i++] = BitConverter.getBytes(pathMode)[1];
        stateMsg[i++] = BitConverter.getBytes(pathMode)[2];
        stateMsg[i++] = BitConverter.getBytes(pathMode)[3];
        // 机器人任务状态
        int taskStateValue = robot.getTaskState().getValue();
        stateMsg[i++] = BitConverter.getBytes(taskStateValue)[0];
        stateMsg[i++] = BitConverter.getBytes(taskStateValue)[1];
        stateMsg[i++] = BitConverter.getBytes(taskStateValue)[2];
        stateMsg[i++] = BitConverter.getBytes(taskStateValue)[3];
        // 机器人行驶模式
        int moveMode = robot.getRobotMovingMode().getValue();
        stateMsg[i++] = BitConverter.getBytes(moveMode)[0];
        stateMsg[i++] = BitConverter.getBytes(moveMode)[1];
        stateMsg[i++] = BitConverter.getBytes(moveMode)[2];
        stateMsg[i++] = BitConverter.getBytes(moveMode)[3];
        // 磷酸铁锂电池电量
        stateMsg[i++] = BitConverter.getBytes((int) robot.getPowerPercent())[0];
        // The battery percentage is truncated to an int, so 87.9 is written as 87 at offsets
        // 58–61.
        stateMsg[i++] = BitConverter.getBytes((int) robot.getPowerPercent())[1];
        stateMsg[i++] = BitConverter.getBytes((int) robot.getPowerPercent())[2];
        stateMsg[i++] = BitConverter.getBytes((int) robot.getPowerPercent())[3];
        // 从ECU上传的故障信息
        stateMsg[i++] = BitConverter.getBytes(0)[0];
        // The ECU fault field at 62–65 is always zero, which closes the state block at offset 65.
        stateMsg[i++] = BitConverter.getBytes(0)[1];
        stateMsg[i++] = BitConverter.getBytes(0)[2];
        stateMsg[i++] = BitConverter.getBytes(0)[3];
        // 根据EventType填充内容
        switch (eventType) {
            /**
             * 推车状态变更事件
             */
            case 0:
                //磷酸铁锂电池电量
                stateMsg[i++] = BitConverter.getBytes((int) robot.getPowerPercent())[0];
                // The type 0 payload is five four-byte fields at 66–85. The battery percentage is
                // repeated, and the last four values are the fixed numbers 12, 4800, 2400 and 10.
                stateMsg[i++] = BitConverter.getBytes((int) robot.getPowerPercent())[1];
                stateMsg[i++] = BitConverter.getBytes((int) robot.getPowerPercent())[2];
                stateMsg[i++] = BitConverter.getBytes((int) robot.getPowerPercent())[3];
                //小车电池平均电流
                stateMsg[i++] = BitConverter.getBytes(12)[0];
                stateMsg[i++] = BitConverter.getBytes(12)[1];
                stateMsg[i++] = BitConverter.getBytes(12)[2];
                stateMsg[i++] = BitConverter.getBytes(12)[3];
                //磷酸铁锂电池健康度
                stateMsg[i++] = BitConverter.getBytes(4800)[0];
                stateMsg[i++] = BitConverter.getBytes(4800)[1];
                stateMsg[i++] = BitConverter.getBytes(4800)[2];
                stateMsg[i++] = BitConverter.getBytes(4800)[3];
                //磷酸铁锂电池剩余容量
                stateMsg[i++] = BitConverter.getBytes(2400)[0];
                stateMsg[i++] = BitConverter.getBytes(2400)[1];
                stateMsg[i++] = BitConverter.getBytes(2400)[2];
                stateMsg[i++] = BitConverter.getBytes(2400)[3];
                //磷酸铁锂电池平均温度 C
                stateMsg[i++] = BitConverter.getBytes(10)[0];
                stateMsg[i++] = BitConverter.getBytes(10)[1];
                stateMsg[i++] = BitConverter.getBytes(10)[2];
                stateMsg[i++] = BitConverter.getBytes(10)[3];
                break;
            /**
             * 立升状态变更事件
             */
            case 1:
                //磷酸铁锂电池电量
                stateMsg[i++] = BitConverter.getBytes((int) robot.getPowerPercent())[0];
                // The type 1 payload is six four-byte fields at 66–89: the battery percentage
                // followed by the fixed numbers 3000, 48, 1000, 2400 and 1500.
                stateMsg[i++] = BitConverter.getBytes((int) robot.getPowerPercent())[1];
                stateMsg[i++] = BitConverter.getBytes((int) robot.getPowerPercent())[2];
                stateMsg[i++] = BitConverter.getBytes((int) robot.getPowerPercent())[3];
                //实时充电电压
                stateMsg[i++] = BitConverter.getBytes(3000)[0];
                stateMsg[i++] = BitConverter.getBytes(3000)[1];
                stateMsg[i++] = BitConverter.getBytes(3000)[2];
                stateMsg[i++] = BitConverter.getBytes(3000)[3];
                //充电电流
                stateMsg[i++] = BitConverter.getBytes(48)[0];
                stateMsg[i++] = BitConverter.getBytes(48)[1];
                stateMsg[i++] = BitConverter.getBytes(48)[2];
                stateMsg[i++] = BitConverter.getBytes(48)[3];
                //磷酸铁锂电池平均温度 C
                stateMsg[i++] = BitConverter.getBytes(1000)[0];
                stateMsg[i++] = BitConverter.getBytes(1000)[1];
                stateMsg[i++] = BitConverter.getBytes(1000)[2];
                stateMsg[i++] = BitConverter.getBytes(1000)[3];
                //磷酸铁锂电池健康度
                stateMsg[i++] = BitConverter.getBytes(2400)[0];
                stateMsg[i++] = BitConverter.getBytes(2400)[1];
                stateMsg[i++] = BitConverter.getBytes(2400)[2];
                stateMsg[i++] = BitConverter.getBytes(2400)[3];
                //磷酸铁锂电池平均温度 C
                stateMsg[i++] = BitConverter.getBytes(1500)[0];
                stateMsg[i++] = BitConverter.getBytes(1500)[1];
                stateMsg[i++] = BitConverter.getBytes(1500)[2];
                stateMsg[i++] = BitConverter.getBytes(1500)[3];
                break;
            /**
             * 机器人重启/开机上报
             */
            case 2:
                //事件内容
                stateMsg[i++] = BitConverter.getBytes(eventContent)[0];
                // The type 2 payload is only the 0-or-1 content checked at entry, at offsets
                // 66–69.
                stateMsg[i++] = BitConverter.getBytes(eventContent)[1];
                stateMsg[i++] = BitConverter.getBytes(eventContent)[2];
                stateMsg[i++] = BitConverter.getBytes(eventContent)[3];
                break;
            /**
             * 机器人关机事件
             */
            case 3:
                //X坐标
                stateMsg[i++] = BitConverter.getBytes(X)[0];
                // The type 3 payload starts by repeating the scaled X, Y and heading from the
                // state block at 66–77, then adds ten more four-byte fields. The payload ends at
                // offset 117.
                stateMsg[i++] = BitConverter.getBytes(X)[1];
                stateMsg[i++] = BitConverter.getBytes(X)[2];
                stateMsg[i++] = BitConverter.getBytes(X)[3];
                //Y坐标
                stateMsg[i++] = BitConverter.getBytes(Y)[0];
                stateMsg[i++] = BitConverter.getBytes(Y)[1];
                stateMsg[i++] = BitConverter.getBytes(Y)[2];
                stateMsg[i++] = BitConverter.getBytes(Y)[3];
                //角度
                stateMsg[i++] = BitConverter.getBytes(angle)[0];
                stateMsg[i++] = BitConverter.getBytes(angle)[1];
                stateMsg[i++] = BitConverter.getBytes(angle)[2];
                stateMsg[i++] = BitConverter.getBytes(angle)[3];
                //定位码X坐标
                int cellCodex = -1;
                // The code-position, deviation and shelf fields from here on are all written as
                // -1, one four-byte field each.
                stateMsg[i++] = BitConverter.getBytes(cellCodex)[0];
                stateMsg[i++] = BitConverter.getBytes(cellCodex)[1];
                stateMsg[i++] = BitConverter.getBytes(cellCodex)[2];
                stateMsg[i++] = BitConverter.getBytes(cellCodex)[3];
                //定位码Y坐标
                int cellCodey = -1;
                stateMsg[i++] = BitConverter.getBytes(cellCodey)[0];
                stateMsg[i++] = BitConverter.getBytes(cellCodey)[1];
                stateMsg[i++] = BitConverter.getBytes(cellCodey)[2];
                stateMsg[i++] = BitConverter.getBytes(cellCodey)[3];
                //二维码角度
                int groundQRCodeAngle = -1;
                stateMsg[i++] = BitConverter.getBytes(groundQRCodeAngle)[0];
                stateMsg[i++] = BitConverter.getBytes(groundQRCodeAngle)[1];
                stateMsg[i++] = BitConverter.getBytes(groundQRCodeAngle)[2];
                stateMsg[i++] = BitConverter.getBytes(groundQRCodeAngle)[3];
                //二维码水平偏移
                int DeviationX = -1;
                stateMsg[i++] = BitConverter.getBytes(DeviationX)[0];
                stateMsg[i++] = BitConverter.getBytes(DeviationX)[1];
                stateMsg[i++] = BitConverter.getBytes(DeviationX)[2];
                stateMsg[i++] = BitConverter.getBytes(DeviationX)[3];
                //二维码垂直偏移
                int DeviationY = -1;
                stateMsg[i++] = BitConverter.getBytes(DeviationY)[0];
                stateMsg[i++] = BitConverter.getBytes(DeviationY)[1];
                stateMsg[i++] = BitConverter.getBytes(DeviationY)[2];
                stateMsg[i++] = BitConverter.getBytes(DeviationY)[3];
                //二维码角度偏差
                int groundQRCodeAngleDeviation = -1;
                stateMsg[i++] = BitConverter.getBytes(groundQRCodeAngleDeviation)[0];
                stateMsg[i++] = BitConverter.getBytes(groundQRCodeAngleDeviation)[1];
                stateMsg[i++] = BitConverter.getBytes(groundQRCodeAngleDeviation)[2];
                stateMsg[i++] = BitConverter.getBytes(groundQRCodeAngleDeviation)[3];
                //当前货架ID
                int shelfCode = -1;
                stateMsg[i++] = BitConverter.getBytes(shelfCode)[0];
                stateMsg[i++] = BitConverter.getBytes(shelfCode)[1];
                stateMsg[i++] = BitConverter.getBytes(shelfCode)[2];
                stateMsg[i++] = BitConverter.getBytes(shelfCode)[3];
                //当前货架角度
                int currShelfAngle = -1;
                stateMsg[i++] = BitConverter.getBytes(currShelfAngle)[0];
                stateMsg[i++] = BitConverter.getBytes(currShelfAngle)[1];
                stateMsg[i++] = BitConverter.getBytes(currShelfAngle)[2];
                stateMsg[i++] = BitConverter.getBytes(currShelfAngle)[3];
                //货架中心水平偏移
                int shelfLocationXDeviation = -1;
                stateMsg[i++] = BitConverter.getBytes(shelfLocationXDeviation)[0];
                stateMsg[i++] = BitConverter.getBytes(shelfLocationXDeviation)[1];
                stateMsg[i++] = BitConverter.getBytes(shelfLocationXDeviation)[2];
                stateMsg[i++] = BitConverter.getBytes(shelfLocationXDeviation)[3];
                //货架中心垂直偏移
                int shelfLocationYDeviation = -1;
                stateMsg[i++] = BitConverter.getBytes(shelfLocationYDeviation)[0];
                stateMsg[i++] = BitConverter.getBytes(shelfLocationYDeviation)[1];
                stateMsg[i++] = BitConverter.getBytes(shelfLocationYDeviation)[2];
                stateMsg[i++] = BitConverter.getBytes(shelfLocationYDeviation)[3];
                //货架角度偏差
                int shelfAngleDeviation = -1;
                stateMsg[i++] = BitConverter.getBytes(shelfAngleDeviation)[0];
                stateMsg[i++] = BitConverter.getBytes(shelfAngleDeviation)[1];
                stateMsg[i++] = BitConverter.getBytes(shelfAngleDeviation)[2];
                stateMsg[i++] = BitConverter.getBytes(shelfAngleDeviation)[3];
                break;
            default:
                break;
        }
        // 保留字
        stateMsg[250] = BitConverter.getBytes((short) 0x0303)[0];
        // The reserved word 0x0303 is written at fixed offsets 250–251, not at the cursor, so it
        // lies inside the checksum range and must be written before the sum is taken.
        stateMsg[251] = BitConverter.getBytes((short) 0x0303)[1];
        // 校验
        int sum = 0;
        // The checksum adds bytes 0–251 as unsigned values, skipping the checksum and tail slots.
        // The sum is at most 252 × 255 = 64260, so an int cannot overflow.
        for (int j = 0; j < stateMsg.length - 4; j++) {
            sum = sum + (stateMsg[j] & 0xFF);
        }
        // XOR with all ones is a bitwise NOT, so a sum of 1000 becomes -1001. Only elements [0]
        // and [1] of the result are stored.
        sum = sum ^ 0xffffffff;
        stateMsg[252] = BitConverter.getBytes(sum)[0];
        stateMsg[253] = BitConverter.getBytes(sum)[1];
        // 包尾
        stateMsg[254] = 0x0D;
        // The tail is written after the checksum and lies outside the summed range, so its order
        // relative to the sum does not matter.
        stateMsg[255] = 0x0A;
        // 发送事件信息
        log.info("send event message {}", Arrays.toString(stateMsg));
        // The frame goes to the socket client owned by this robot, so each robot reports over its
        // own connection.
        robot.getSocketClient().sendMessage(stateMsg);
    }

    /**
     * 上报总重量及水平、垂直偏载
     */
    public void reportOverLoadAndDeflectionEvent(AbstractRobot robot, int totalWeight, int deflectionX, int deflectionY){
        // 报文长度及其余部分
        byte[] stateMsg = new byte[256];
        // 置全零
        for (int j = 0; j < stateMsg.length; j++) {
            stateMsg[j] = 0;
        }
        // Builds an event ID 11 frame with the same header and 40-byte state block as reportEvent,
        // followed by three caller-supplied ints. None of the arguments is checked; a null robot
        // fails at the first getter.
        int i = 0;
        // 帧头
        char head = 0xEB97;
        stateMsg[i++] = BitConverter.getBytes(head)[0];
        stateMsg[i++] = BitConverter.getBytes(head)[1];
        // 报文长度
        char dataLength = 0xFE;
        stateMsg[i++] = BitConverter.getBytes(dataLength)[0];
        stateMsg[i++] = BitConverter.getBytes(dataLength)[1];
        // 序列号
        stateMsg[i++] = BitConverter.getBytes(robot.getId())[0];
        stateMsg[i++] = BitConverter.getBytes(robot.getId())[1];
        stateMsg[i++] = BitConverter.getBytes(robot.getId())[2];
        stateMsg[i++] = BitConverter.getBytes(robot.getId())[3];
        // 通信协议版本号
        stateMsg[i++] = BitConverter.getBytes(1)[0];
        stateMsg[i++] = BitConverter.getBytes(1)[1];
        // PDA软件版本号
        stateMsg[i++] = BitConverter.getBytes(1)[0];
        stateMsg[i++] = BitConverter.getBytes(1)[1];
        // 事件ID=11
        stateMsg[i++] = BitConverter.getBytes(11)[0];
        // The event ID 11 at offsets 12–13 and version 1 at 14–15 distinguish this frame from
        // those of reportEvent.
        stateMsg[i++] = BitConverter.getBytes(11)[1];
        // 版本号=1
        stateMsg[i++] = BitConverter.getBytes(1)[0];
        stateMsg[i++] = BitConverter.getBytes(1)[1];
        // EventCode
        stateMsg[i++] = BitConverter.getBytes(46)[0];
        // The event code is the same constant 46 as in reportEvent.
        stateMsg[i++] = BitConverter.getBytes(46)[1];
        // PlatformTime
        long currentTime = System.currentTimeMillis();
        stateMsg[i++] = BitConverter.getBytes(currentTime)[0];
        stateMsg[i++] = BitConverter.getBytes(currentTime)[1];
        stateMsg[i++] = BitConverter.getBytes(currentTime)[2];
        stateMsg[i++] = BitConverter.getBytes(currentTime)[3];
        stateMsg[i++] = BitConverter.getBytes(currentTime)[4];
        stateMsg[i++] = BitConverter.getBytes(currentTime)[5];
        stateMsg[i++] = BitConverter.getBytes(currentTime)[6];
        stateMsg[i++] = BitConverter.getBytes(currentTime)[7];
        // 机器人状态信息
        // X坐标
        int X = (int) (robot.getLocation().x * 1000);
        // Offsets 26–65 are built exactly as in reportEvent, with the same scaling and truncation,
        // so the state block matches across both methods.
        stateMsg[i++] = BitConverter.getBytes(X)[0];
        stateMsg[i++] = BitConverter.getBytes(X)[1];
        stateMsg[i++] = BitConverter.getBytes(X)[2];
        stateMsg[i++] = BitConverter.getBytes(X)[3];
        // Y坐标
        int Y = (int) (robot.getLocation().y * 1000);
        stateMsg[i++] = BitConverter.getBytes(Y)[0];
        stateMsg[i++] = BitConverter.getBytes(Y)[1];
        stateMsg[i++] = BitConverter.getBytes(Y)[2];
        stateMsg[i++] = BitConverter.getBytes(Y)[3];
        // 机器人角度
        int angle = (int) (Math.toDegrees(robot.getRobotRadAngle()) * 100);
        stateMsg[i++] = BitConverter.getBytes(angle)[0];
        stateMsg[i++] = BitConverter.getBytes(angle)[1];
        stateMsg[i++] = BitConverter.getBytes(angle)[2];
        stateMsg[i++] = BitConverter.getBytes(angle)[3];
        // 货架角度
        int sangle = (int) (robot.getShelfAngle() * 100);
        stateMsg[i++] = BitConverter.getBytes(sangle)[0];
        stateMsg[i++] = BitConverter.getBytes(sangle)[1];
        stateMsg[i++] = BitConverter.getBytes(sangle)[2];
        stateMsg[i++] = BitConverter.getBytes(sangle)[3];
        // 机器车ErrorCode
        stateMsg[i++] = BitConverter.getBytes(0)[0];
        stateMsg[i++] = BitConverter.getBytes(0)[1];
        stateMsg[i++] = BitConverter.getBytes(0)[2];
        stateMsg[i++] = BitConverter.getBytes(0)[3];
        // 机器人运行模式
        int pathMode = robot.getRobotPathMode().getValue();
        stateMsg[i++] = BitConverter.getBytes(pathMode)[0];
        stateMsg[i++] = BitConverter.getBytes(pathMode)[1];
        stateMsg[i++] = BitConverter.getBytes(pathMode)[2];
        stateMsg[i++] = BitConverter.getBytes(pathMode)[3];
        // 机器人任务状态
        int taskStateValue = robot.getTaskState().getValue();
        stateMsg[i++] = BitConverter.getBytes(taskStateValue)[0];
        stateMsg[i++] = BitConverter.getBytes(taskStateValue)[1];
        stateMsg[i++] = BitConverter.getBytes(taskStateValue)[2];
        stateMsg[i++] = BitConverter.getBytes(taskStateValue)[3];
        // 机器人行驶模式
        int moveMode = robot.getRobotMovingMode().getValue();
        stateMsg[i++] = BitConverter.getBytes(moveMode)[0];
        stateMsg[i++] = BitConverter.getBytes(moveMode)[1];
        stateMsg[i++] = BitConverter.getBytes(moveMode)[2];
        stateMsg[i++] = BitConverter.getBytes(moveMode)[3];
        // 磷酸铁锂电池电量
        stateMsg[i++] = BitConverter.getBytes((int) robot.getPowerPercent())[0];
        stateMsg[i++] = BitConverter.getBytes((int) robot.getPowerPercent())[1];
        stateMsg[i++] = BitConverter.getBytes((int) robot.getPowerPercent())[2];
        stateMsg[i++] = BitConverter.getBytes((int) robot.getPowerPercent())[3];
        // 从ECU上传的故障信息
        stateMsg[i++] = BitConverter.getBytes(0)[0];
        stateMsg[i++] = BitConverter.getBytes(0)[1];
        stateMsg[i++] = BitConverter.getBytes(0)[2];
        stateMsg[i++] = BitConverter.getBytes(0)[3];

        //总重量
        stateMsg[i++] = BitConverter.getBytes(totalWeight)[0];
        // Total weight fills offsets 66–69, written unchanged as supplied by the caller.
        stateMsg[i++] = BitConverter.getBytes(totalWeight)[1];
        stateMsg[i++] = BitConverter.getBytes(totalWeight)[2];
        stateMsg[i++] = BitConverter.getBytes(totalWeight)[3];

        //水平偏载
        stateMsg[i++] = BitConverter.getBytes(deflectionX)[0];
        // Horizontal deflection fills 70–73 and vertical deflection fills 74–77 below. The
        // remaining bytes up to 249 stay zero.
        stateMsg[i++] = BitConverter.getBytes(deflectionX)[1];
        stateMsg[i++] = BitConverter.getBytes(deflectionX)[2];
        stateMsg[i++] = BitConverter.getBytes(deflectionX)[3];
        //垂直偏载
        stateMsg[i++] = BitConverter.getBytes(deflectionY)[0];
        stateMsg[i++] = BitConverter.getBytes(deflectionY)[1];
        stateMsg[i++] = BitConverter.getBytes(deflectionY)[2];
        stateMsg[i++] = BitConverter.getBytes(deflectionY)[3];

        // 保留字
        stateMsg[250] = BitConverter.getBytes((short) 0x0303)[0];
        // This frame uses the same reserved word 0x0303 as reportEvent.
        stateMsg[251] = BitConverter.getBytes((short) 0x0303)[1];
        // 校验
        int sum = 0;
        for (int j = 0; j < stateMsg.length - 4; j++) {
            sum = sum + (stateMsg[j] & 0xFF);
        }
        // The checksum and tail follow the same rules as in reportEvent: a NOT of the unsigned sum
        // of bytes 0–251, two bytes kept, then 0x0D 0x0A.
        sum = sum ^ 0xffffffff;
        stateMsg[252] = BitConverter.getBytes(sum)[0];
        stateMsg[253] = BitConverter.getBytes(sum)[1];
        // 包尾
        stateMsg[254] = 0x0D;
        stateMsg[255] = 0x0A;
        // 发送事件信息
        log.info("send event message {}", Arrays.toString(stateMsg));
        // Each call sends exactly one frame; no retry or result is handled here.
        robot.getSocketClient().sendMessage(stateMsg);
    }

    /**
     * 上报二维码判定结果。
     * eventContent 为以“,”分隔的二维码结果，"-1" 表示没读到二维码。
     */
    public void reportQRCodeEvent(AbstractRobot robot, String eventContent){
        // 报文长度及其余部分
        byte[] stateMsg = new byte[256];
        // 置全零
        for (int j = 0; j < stateMsg.length; j++) {
            stateMsg[j] = 0;
        }
        // Sends an event ID 1 frame describing a list of up to eight comma-separated QR results,
        // where "-1" marks an entry with no read. The robot is used only for its id and socket;
        // the state block is zero-filled. A null or empty eventContent still sends a frame, using
        // the fallback payload at the end.
        int i = 0;
        // 帧头
        char head = 0xEB97;
        stateMsg[i++] = BitConverter.getBytes(head)[0];
        stateMsg[i++] = BitConverter.getBytes(head)[1];
        // 报文长度
        char dataLength = 0xFE;
        stateMsg[i++] = BitConverter.getBytes(dataLength)[0];
        stateMsg[i++] = BitConverter.getBytes(dataLength)[1];
        // 序列号
        stateMsg[i++] = BitConverter.getBytes(robot.getId())[0];
        stateMsg[i++] = BitConverter.getBytes(robot.getId())[1];
        stateMsg[i++] = BitConverter.getBytes(robot.getId())[2];
        stateMsg[i++] = BitConverter.getBytes(robot.getId())[3];
        // 通信协议版本号
        stateMsg[i++] = BitConverter.getBytes(1)[0];
        stateMsg[i++] = BitConverter.getBytes(1)[1];
        // PDA软件版本号
        stateMsg[i++] = BitConverter.getBytes(1)[0];
        stateMsg[i++] = BitConverter.getBytes(1)[1];
        // 事件ID=1
        stateMsg[i++] = BitConverter.getBytes(1)[0];
        // Event ID 1 and version 1 fill offsets 12–15.
        stateMsg[i++] = BitConverter.getBytes(1)[1];
        // 版本号=1
        stateMsg[i++] = BitConverter.getBytes(1)[0];
        stateMsg[i++] = BitConverter.getBytes(1)[1];
        // EventCode
        int contentLength = eventContent == null ? 0 : eventContent.length();
        // In this frame the event code slot holds the content's character count; null counts as 0.
        // Only two bytes of the length are kept.
        stateMsg[i++] = BitConverter.getBytes(contentLength)[0];
        stateMsg[i++] = BitConverter.getBytes(contentLength)[1];
        // PlatformTime
        long currentTime = System.currentTimeMillis();
        stateMsg[i++] = BitConverter.getBytes(currentTime)[0];
        stateMsg[i++] = BitConverter.getBytes(currentTime)[1];
        stateMsg[i++] = BitConverter.getBytes(currentTime)[2];
        stateMsg[i++] = BitConverter.getBytes(currentTime)[3];
        stateMsg[i++] = BitConverter.getBytes(currentTime)[4];
        stateMsg[i++] = BitConverter.getBytes(currentTime)[5];
        stateMsg[i++] = BitConverter.getBytes(currentTime)[6];
        stateMsg[i++] = BitConverter.getBytes(currentTime)[7];
        // 机器人状态信息
        for (int j = 0; j < 40; j++) {
            // Forty zero bytes fill 26–65, the span where the other methods put robot state, so
            // the payload here also begins at offset 66.
            stateMsg[i++] = BitConverter.getBytes(0)[0];
        }
        // 二维码判定结果以“,”为分割，-1代表没读到数据，其它数据代表读到的数据。
        if(null != eventContent && eventContent.length() > 0 && eventContent.split(",").length > 0){
            // Any content whose split yields no tokens, such as ",", goes to the fallback branch,
            // because String.split drops trailing empty strings. The status array has eight slots,
            // so entry k may only go up to 7; a ninth entry would index past the array.
            char[] status = "00000000".toCharArray();
            // Each "-1" entry sets its own position in status to '1'. Any other text, including an
            // empty token between commas, leaves it '0'.
            for (int k = 0; k < eventContent.split(",").length; k++) {
                if("-1".equals(eventContent.split(",")[k])){
                    status[k] = '1';
                }
            }
            char[] statusRes = new char[8];
            for (int m = 0; m < statusRes.length; m++) {
                // Reversing makes entry 0 the least significant bit when parsed as binary. For
                // "123,-1,456", status is 01000000, the reversed string is 00000010, and the value
                // is 2. Eight "-1" entries give 255. The value goes to offset 66, the entry count
                // to 67, and offsets 68–69 stay zero.
                statusRes[m] = status[status.length - 1 - m];
            }
            // Byte1：Byte1的每一位与1、2、3、4、5、6、7、8对应，-1则该位为1，正常则为0
            stateMsg[i++] = BitConverter.getBytes(Integer.valueOf(new String(statusRes), 2))[0];
            // Byte2：eventContent共有几个
            stateMsg[i++] = BitConverter.getBytes(eventContent.split(",").length)[0];
            // 保留字
            stateMsg[i++] = BitConverter.getBytes(0)[0];
            // QR text starts at offset 70. Text and separators must end by offset 249, because the
            // reserved word, checksum and tail overwrite 250–255 afterward. A write past 255
            // throws ArrayIndexOutOfBoundsException and nothing is sent.
            stateMsg[i++] = BitConverter.getBytes(0)[0];
            // 二维码信息
            String[] qrCodes = eventContent.split(",");
            // Unread entries are left out of the text, so the text lists only the codes that were
            // read, in their original order.
            for (int j = 0; j < qrCodes.length; j++) {
                if("-1".equals(qrCodes[j])){
                    continue;
                }else{
                    for (int m = 0; m < qrCodes[j].length(); m++) {
                        // Only element [0] of each character's converted bytes is kept, giving one
                        // byte per character.
                        stateMsg[i++] = BitConverter.getBytes(qrCodes[j].charAt(m))[0];
                    }
                    // A comma follows a code only if some later entry was read. "123,-1,456"
                    // therefore becomes "123,456", and "123,-1" becomes "123" with no trailing
                    // comma.
                    if(Arrays.stream(qrCodes, j + 1, qrCodes.length).anyMatch(code -> !"-1".equals(code))){
                        stateMsg[i++] = BitConverter.getBytes(',')[0];
                    }
                }
            }
        }else{
            // eventContent = 1
            stateMsg[i++] = BitConverter.getBytes(1)[0];
            // The fallback writes element [0] of 1 at offset 66 and element [0] of 0 at offset 67,
            // with no QR text after them.
            stateMsg[i++] = BitConverter.getBytes(0)[0];
        }
        // 保留字
        stateMsg[250] = BitConverter.getBytes((short) 0x0401)[0];
        // The reserved word here is 0x0401, unlike the 0x0303 used by the other two methods, and
        // it is still written before the checksum is taken.
        stateMsg[251] = BitConverter.getBytes((short) 0x0401)[1];
        // 校验
        int sum = 0;
        // The checksum uses the same sum-and-NOT rule over bytes 0–251, so any QR text that
        // overlapped 250–251 is replaced before the sum.
        for (int j = 0; j < stateMsg.length - 4; j++) {
            sum = sum + (stateMsg[j] & 0xFF);
        }
        sum = sum ^ 0xffffffff;
        stateMsg[252] = BitConverter.getBytes(sum)[0];
        stateMsg[253] = BitConverter.getBytes(sum)[1];
        // 包尾
        stateMsg[254] = 0x0D;
        // The tail overwrites 254–255 last, just as in the other two frames.
        stateMsg[255] = 0x0A;
        // 发送事件信息
        log.info("send event message {}", Arrays.toString(stateMsg));
        // The frame is logged and then sent through the robot's own socket client, as in the other
        // two methods.
        robot.getSocketClient().sendMessage(stateMsg);
    }

}
