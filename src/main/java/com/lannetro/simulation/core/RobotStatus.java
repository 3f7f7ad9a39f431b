/*
 * Holds one robot's reported state in fields and turns it into a binary frame with encode. The
 * frame carries the header, modes, integer position, ten motion and load shorts, path and task
 * bytes, received-command counters, version fields and the data block, with multi-byte values low
 * byte first. A fixed 0x0101 marker, a two-byte checksum over everything before it and CRLF close
 * the frame. encode reads the fields at call time, so callers set state through the setters first
 * and then encode.
 */
package com.lannetro.simulation.core;

import com.lannetro.simulation.enums.Instruction;
import com.lannetro.simulation.enums.MovingMode;
import com.lannetro.simulation.enums.PathState;
import com.lannetro.simulation.enums.RobotPathMode;
import com.lannetro.simulation.socket.Message;
import com.lannetro.simulation.util.BitConverter;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.awt.geom.Point2D;
import java.nio.ByteOrder;

public class RobotStatus implements Message {
    /**
     * Written first, as a little-endian char, so its low byte leads the frame.
     */
    private char head = 0xeb93;
    /**
     * Written as stored; encode never recounts it. With the default 48-byte data block the frame
     * up to and including the checksum is 126 bytes, the same as this default.
     */
    private short len = 126;
    private int id;
    private short count;
    private long robotTime;
    private RobotPathMode robotPathMode = RobotPathMode.IDLE;
    private MovingMode movingMode = MovingMode.STOP;
    private byte subMovingMode;

    /**
     * volatile makes a newly assigned point visible to other threads at once; edits to x or y of
     * the same object get no such guarantee.
     */
    private volatile Point2D.Float location = new Point2D.Float(0f, 0f);

    private short robotRadAngle;
    private short velocity;
    private short acceleration;
    private short angularVelocity;
    private short angularAcceleration;
    private short literAngle;
    private short shelfAngle;
    /**
     * Starts at -1, which writeShort puts on the wire as the bytes 0xFF 0xFF.
     */
    private short onLoadShelfId = -1;
    private Instruction rcvdInstr = Instruction.NULL;
    private short sensorDist = 0;

    private PathState pathState = PathState.PATH_ACCOMP;
    private byte powerPersent = 100;
    private boolean needNewPath = false;

    private byte pathEleNum = 0;

    private byte taskState;
    private int receivedTaskId = 0;
    private int receivedCommCount = 0;
    private byte receivedDispatchInstr = 0;
    private int receivedDispatchCount = 0;

    private byte taskSubMode = 0;

    private byte versionType;
    private int softVersion;
    private byte k = 0;
    private byte l = 0;
    private byte ll = 0;
    private byte llk = 0;
    private short softHopeCount;
    private short paramStatus;
    private byte lightStatus;
    /**
     * The low nibble backs getUpCodeStatus and the high nibble backs getDownCodeStatus.
     */
    private byte codeCheckStatus = 0;
    private float dist2Waitpoint = 0;

    private short obs;
    private short obsCount;
    private short cellCodeX = 0;
    private short cellCodeY = 0;
    private float cellAngle = 0;

    /**
     * True when any of bits 0 to 3 is set; e.g. 0x21 masks to 0x01 > 0, so true, while 0x20 masks
     * to 0, so false.
     */
    public boolean getUpCodeStatus() {
        return (0x0F & codeCheckStatus) > 0;
    }

    /**
     * True when any of bits 4 to 7 is set; the byte is sign-extended to int first, but the 0xF0
     * mask drops the extra bits, so -128 (0x80) still gives 0x80 > 0 and true.
     */
    public boolean getDownCodeStatus() {
        return (0xF0 & codeCheckStatus) > 0;
    }

    /**
     * Copied into the frame unchanged after softVersion; its length sets the frame length, e.g. 48
     * bytes give a 128-byte frame.
     */
    byte[] data = new byte[48];

    public short getCellCodeX() {
        return cellCodeX;
    }

    public short getCellCodeY() {
        return cellCodeY;
    }

    /**
     * Adds every byte of every array as an unsigned value from 0 to 255, inverts all bits of the
     * int sum, and keeps the first two of the bytes BitConverter.getBytes returns. E.g. bytes 0x01
     * and 0x02 sum to 3, whose inverse is -4 (0xFFFFFFFC). A 124-byte frame sums to at most 31620,
     * far below int overflow.
     */
    private static byte[] checksum(byte[]... checkData) {
        int sum = 0;
        for (int i = 0; i < checkData.length; i++) {
            for (int j = 0; j < checkData[i].length; j++) {
                sum += (int) (checkData[i][j] & 0xFF);
            }
        }
        sum = ~sum;
        byte[] sumBytes = BitConverter.getBytes(sum);
        return new byte[]{sumBytes[0], sumBytes[1]};
    }

    /**
     * Builds the frame in two passes: all fields and the marker go into one buffer, then that
     * content plus checksum and CRLF go into a second. The first buffer starts with 128 bytes of
     * capacity and grows if the data block is longer.
     */
    public byte[] encode() {
        ByteBuf buf = Unpooled.buffer(128);
        // order(LITTLE_ENDIAN) gives a view that writes into the same buffer, so each call
        // continues at the shared write position; the single-byte writes further down skip it
        // because byte order does not apply to one byte.
        buf.order(ByteOrder.LITTLE_ENDIAN).writeChar(head);
        buf.order(ByteOrder.LITTLE_ENDIAN).writeShort(len);
        buf.order(ByteOrder.LITTLE_ENDIAN).writeInt(id);
        buf.order(ByteOrder.LITTLE_ENDIAN).writeShort(count);
        buf.order(ByteOrder.LITTLE_ENDIAN).writeLong(robotTime);

        buf.order(ByteOrder.LITTLE_ENDIAN).writeByte(robotPathMode.getValue());
        buf.order(ByteOrder.LITTLE_ENDIAN).writeByte(movingMode.getValue());
        buf.order(ByteOrder.LITTLE_ENDIAN).writeByte(subMovingMode);

        // The cast truncates toward zero, so x = 3.9 is sent as 3 and x = -3.9 as -3.
        buf.order(ByteOrder.LITTLE_ENDIAN).writeInt((int) location.x);
        buf.order(ByteOrder.LITTLE_ENDIAN).writeInt((int) location.y);
        buf.order(ByteOrder.LITTLE_ENDIAN).writeShort(robotRadAngle);
        buf.order(ByteOrder.LITTLE_ENDIAN).writeShort(velocity);
        buf.order(ByteOrder.LITTLE_ENDIAN).writeShort(acceleration);
        buf.order(ByteOrder.LITTLE_ENDIAN).writeShort(angularVelocity);
        buf.order(ByteOrder.LITTLE_ENDIAN).writeShort(angularAcceleration);
        buf.order(ByteOrder.LITTLE_ENDIAN).writeShort(literAngle);
        buf.order(ByteOrder.LITTLE_ENDIAN).writeShort(shelfAngle);
        buf.order(ByteOrder.LITTLE_ENDIAN).writeShort(onLoadShelfId);
        buf.order(ByteOrder.LITTLE_ENDIAN).writeShort(rcvdInstr.getValue());
        buf.order(ByteOrder.LITTLE_ENDIAN).writeShort(sensorDist);

        buf.writeByte(pathState.getValue());
        buf.writeByte(powerPersent);
        // Sent as one byte, 1 for true and 0 for false.
        buf.writeBoolean(needNewPath);

        buf.writeByte(pathEleNum);
        buf.writeByte(taskState);

        buf.order(ByteOrder.LITTLE_ENDIAN).writeInt(receivedTaskId);
        buf.order(ByteOrder.LITTLE_ENDIAN).writeInt(receivedCommCount);
        // The byte is widened with its sign to two bytes, so 0x80 (-128) goes out as 0x80 then
        // 0xFF.
        buf.order(ByteOrder.LITTLE_ENDIAN).writeShort(receivedDispatchInstr);
        buf.order(ByteOrder.LITTLE_ENDIAN).writeInt(receivedDispatchCount);

        buf.writeByte(taskSubMode);
        buf.writeByte(versionType);
        buf.order(ByteOrder.LITTLE_ENDIAN).writeInt(softVersion);


        // 74 bytes are written before this point; with 48 data bytes the marker below lands at
        // offsets 122 and 123.
        buf.writeBytes(data);

        buf.order(ByteOrder.LITTLE_ENDIAN).writeChar(0x0101);
        // readableBytes equals everything written so far because nothing has been read yet; with
        // 48 data bytes this is 124.
        int lens = buf.readableBytes();
        byte[] res = new byte[lens];
        buf.readBytes(res);

        // The checksum covers the whole frame from head through the 0x0101 marker.
        byte[] sum = checksum(res);
        // Capacity is exact: 2 checksum bytes plus 2 bytes for CR and LF.
        buf = Unpooled.buffer(res.length + 4);
        buf.writeBytes(res);
        buf.writeBytes(sum);
        buf.writeBytes("\r\n".getBytes());
        lens = buf.readableBytes();
        res = new byte[lens];
        buf.readBytes(res);

        return res;
    }

    @Override
    public String toString() {
        // Prints only a subset of fields; receivedDispatchInstr goes through Integer.toHexString
        // after sign extension, so a value of -128 prints as 0xffffff80.
        return "RobotStatus{" +

                "robotPathMode=" + robotPathMode +
                ", movingMode=" + movingMode +
                ", location=" + location +
                ", robotRadAngle=" + robotRadAngle +
                ", velocity=" + velocity +
                ", shelfAngle=" + shelfAngle +
                ", onLoadShelfId=" + onLoadShelfId +
                ", rcvdInstr=" + rcvdInstr +
                ", pathState=" + pathState +
                ", powerPersent=" + powerPersent +

                ", receivedTaskId=" + receivedTaskId +
                ", receivedCommCount=" + receivedCommCount +
                ", receivedDispatchInstr=0x" + Integer.toHexString(receivedDispatchInstr) +
                ", receivedDispatchCount=" + receivedDispatchCount +
                ", taskSubMode=" + taskSubMode +
                '}';
    }

    @Override
    public void decode(byte[] msg) {
    }

    // 经典的get set，可用ide一键生成

    public char getHead() {
        return head;
    }

    public short getLen() {
        return len;
    }

    public int getId() {
        return id;
    }

    public short getCount() {
        return count;
    }

    public long getRobotTime() {
        return robotTime;
    }

    public RobotPathMode getRobotPathMode() {
        return robotPathMode;
    }

    public MovingMode getMovingMode() {
        return movingMode;
    }

    public byte getSubMovingMode() {
        return subMovingMode;
    }

    /**
     * Returns the live point, so a caller changing its x or y changes the position the next encode
     * sends.
     */
    public Point2D.Float getLocation() {
        return location;
    }

    public short getRobotRadAngle() {
        return robotRadAngle;
    }

    public short getVelocity() {
        return velocity;
    }

    public short getAcceleration() {
        return acceleration;
    }

    public short getAngularVelocity() {
        return angularVelocity;
    }

    public short getAngularAcceleration() {
        return angularAcceleration;
    }

    public short getLiterAngle() {
        return literAngle;
    }

    public short getShelfAngle() {
        return shelfAngle;
    }

    public short getOnLoadShelfId() {
        return onLoadShelfId;
    }

    public Instruction getRcvdInstr() {
        return rcvdInstr;
    }

    public short getSensorDist() {
        return sensorDist;
    }

    public PathState getPathState() {
        return pathState;
    }

    public byte getPowerPersent() {
        return powerPersent;
    }

    public boolean isNeedNewPath() {
        return needNewPath;
    }

    public byte getPathEleNum() {
        return pathEleNum;
    }

    public byte getTaskState() {
        return taskState;
    }

    public int getReceivedTaskId() {
        return receivedTaskId;
    }

    public int getReceivedCommCount() {
        return receivedCommCount;
    }

    public byte getReceivedDispatchInstr() {
        return receivedDispatchInstr;
    }

    public int getReceivedDispatchCount() {
        return receivedDispatchCount;
    }

    public byte getTaskSubMode() {
        return taskSubMode;
    }

    public byte getVersionType() {
        return versionType;
    }

    public int getSoftVersion() {
        return softVersion;
    }

    public byte getK() {
        return k;
    }

    public byte getL() {
        return l;
    }

    public byte getLl() {
        return ll;
    }

    public byte getLlk() {
        return llk;
    }

    public short getSoftHopeCount() {
        return softHopeCount;
    }

    public short getParamStatus() {
        return paramStatus;
    }

    public byte getLightStatus() {
        return lightStatus;
    }

    public byte getCodeCheckStatus() {
        return codeCheckStatus;
    }

    public float getDist2Waitpoint() {
        return dist2Waitpoint;
    }

    public short getObs() {
        return obs;
    }

    public short getObsCount() {
        return obsCount;
    }

    public float getCellAngle() {
        return cellAngle;
    }

    public byte[] getData() {
        return data;
    }

    public void setHead(char head) {
        this.head = head;
    }

    public void setLen(short len) {
        this.len = len;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCount(short count) {
        this.count = count;
    }

    public void setRobotTime(long robotTime) {
        this.robotTime = robotTime;
    }

    public void setRobotPathMode(RobotPathMode robotPathMode) {
        this.robotPathMode = robotPathMode;
    }

    public void setMovingMode(MovingMode movingMode) {
        this.movingMode = movingMode;
    }

    public void setSubMovingMode(byte subMovingMode) {
        this.subMovingMode = subMovingMode;
    }

    /**
     * Replaces the reference; because the field is volatile, other threads see the new object.
     */
    public void setLocation(Point2D.Float location) {
        this.location = location;
    }

    public void setRobotRadAngle(short robotRadAngle) {
        this.robotRadAngle = robotRadAngle;
    }

    public void setVelocity(short velocity) {
        this.velocity = velocity;
    }

    public void setAcceleration(short acceleration) {
        this.acceleration = acceleration;
    }

    public void setAngularVelocity(short angularVelocity) {
        this.angularVelocity = angularVelocity;
    }

    public void setAngularAcceleration(short angularAcceleration) {
        this.angularAcceleration = angularAcceleration;
    }

    public void setLiterAngle(short literAngle) {
        this.literAngle = literAngle;
    }

    public void setShelfAngle(short shelfAngle) {
        this.shelfAngle = shelfAngle;
    }

    public void setOnLoadShelfId(short onLoadShelfId) {
        this.onLoadShelfId = onLoadShelfId;
    }

    public void setRcvdInstr(Instruction rcvdInstr) {
        this.rcvdInstr = rcvdInstr;
    }

    public void setSensorDist(short sensorDist) {
        this.sensorDist = sensorDist;
    }

    public void setPathState(PathState pathState) {
        this.pathState = pathState;
    }

    public void setPowerPersent(byte powerPersent) {
        this.powerPersent = powerPersent;
    }

    public void setNeedNewPath(boolean needNewPath) {
        this.needNewPath = needNewPath;
    }

    public void setPathEleNum(byte pathEleNum) {
        this.pathEleNum = pathEleNum;
    }

    public void setTaskState(byte taskState) {
        this.taskState = taskState;
    }

    public void setReceivedTaskId(int receivedTaskId) {
        this.receivedTaskId = receivedTaskId;
    }

    public void setReceivedCommCount(int receivedCommCount) {
        this.receivedCommCount = receivedCommCount;
    }

    /**
     * Stored as one byte, but encode sends it as a sign-extended short.
     */
    public void setReceivedDispatchInstr(byte receivedDispatchInstr) {
        this.receivedDispatchInstr = receivedDispatchInstr;
    }

    public void setReceivedDispatchCount(int receivedDispatchCount) {
        this.receivedDispatchCount = receivedDispatchCount;
    }

    public void setTaskSubMode(byte taskSubMode) {
        this.taskSubMode = taskSubMode;
    }

    public void setVersionType(byte versionType) {
        this.versionType = versionType;
    }

    public void setSoftVersion(int softVersion) {
        this.softVersion = softVersion;
    }

    public void setK(byte k) {
        this.k = k;
    }

    public void setL(byte l) {
        this.l = l;
    }

    public void setLl(byte ll) {
        this.ll = ll;
    }

    public void setLlk(byte llk) {
        this.llk = llk;
    }

    public void setSoftHopeCount(short softHopeCount) {
        this.softHopeCount = softHopeCount;
    }

    public void setParamStatus(short paramStatus) {
        this.paramStatus = paramStatus;
    }

    public void setLightStatus(byte lightStatus) {
        this.lightStatus = lightStatus;
    }

    public void setCodeCheckStatus(byte codeCheckStatus) {
        this.codeCheckStatus = codeCheckStatus;
    }

    public void setDist2Waitpoint(float dist2Waitpoint) {
        this.dist2Waitpoint = dist2Waitpoint;
    }

    public void setObs(short obs) {
        this.obs = obs;
    }

    public void setObsCount(short obsCount) {
        this.obsCount = obsCount;
    }

    public void setCellCodeX(short cellCodeX) {
        this.cellCodeX = cellCodeX;
    }

    public void setCellCodeY(short cellCodeY) {
        this.cellCodeY = cellCodeY;
    }

    public void setCellAngle(float cellAngle) {
        this.cellAngle = cellAngle;
    }

    /**
     * encode writes the new array whole and its length changes the frame length; len is not
     * adjusted to match.
     */
    public void setData(byte[] data) {
        this.data = data;
    }
}
