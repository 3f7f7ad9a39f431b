package com.lannetro.simulation.socket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.awt.Point;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class CommandMessage implements Message {
    private char header;
    private short len;
    private int robotId;
    private char messageType;
    private char messageCommand;
    private int param1;
    private int param2;
    private int param3;
    private int param4;
    private short pathSize;
    private List<Point> paths = new ArrayList<>();

    @Override
    public void decode(byte[] msg) {
        ByteBuf buf = Unpooled.buffer(msg.length);
        buf.writeBytes(msg);

        header = buf.order(ByteOrder.LITTLE_ENDIAN).readChar();
        len = buf.order(ByteOrder.LITTLE_ENDIAN).readShort();
        robotId = buf.order(ByteOrder.LITTLE_ENDIAN).readInt();
        buf.order(ByteOrder.LITTLE_ENDIAN).readShort();
        messageType = buf.order(ByteOrder.LITTLE_ENDIAN).readChar();
        messageCommand = buf.order(ByteOrder.LITTLE_ENDIAN).readChar();
        param1 = buf.order(ByteOrder.LITTLE_ENDIAN).readInt();
        param2 = buf.order(ByteOrder.LITTLE_ENDIAN).readInt();
        param3 = buf.order(ByteOrder.LITTLE_ENDIAN).readInt();
        param4 = buf.order(ByteOrder.LITTLE_ENDIAN).readInt();
        pathSize = buf.order(ByteOrder.LITTLE_ENDIAN).readShort();
        paths.clear();
        for (int i = 0; i < pathSize; i++) {
            int x = buf.order(ByteOrder.LITTLE_ENDIAN).readInt();
            int y = buf.order(ByteOrder.LITTLE_ENDIAN).readInt();
            paths.add(new Point(x, y));
        }
    }

    @Override
    public String toString() {
        return "CommandMessage{" +
                "robotId=" + robotId +
                ", messageType=" + (int) messageType +
                ", messageCommand=" + Integer.toHexString(messageCommand) +
                ", param1=" + param1 +
                ", param2=" + param2 +
                ", param3=" + param3 +
                ", param4=" + param4 +
                ", pathSize=" + pathSize +
                ", paths=" + paths +
                '}';
    }

    public char getHeader() {
        return header;
    }

    public short getLen() {
        return len;
    }

    public int getRobotId() {
        return robotId;
    }

    public char getMessageType() {
        return messageType;
    }

    public char getMessageCommand() {
        return messageCommand;
    }

    public int getParam1() {
        return param1;
    }

    public int getParam2() {
        return param2;
    }

    public int getParam3() {
        return param3;
    }

    public int getParam4() {
        return param4;
    }

    public short getPathSize() {
        return pathSize;
    }

    public List<Point> getPaths() {
        return paths;
    }

    public void setHeader(char header) {
        this.header = header;
    }

    public void setLen(short len) {
        this.len = len;
    }

    public void setRobotId(int robotId) {
        this.robotId = robotId;
    }

    public void setMessageType(char messageType) {
        this.messageType = messageType;
    }

    public void setMessageCommand(char messageCommand) {
        this.messageCommand = messageCommand;
    }

    public void setParam1(int param1) {
        this.param1 = param1;
    }

    public void setParam2(int param2) {
        this.param2 = param2;
    }

    public void setParam3(int param3) {
        this.param3 = param3;
    }

    public void setParam4(int param4) {
        this.param4 = param4;
    }

    public void setPathSize(short pathSize) {
        this.pathSize = pathSize;
    }

    public void setPaths(List<Point> paths) {
        this.paths = paths;
    }
}
