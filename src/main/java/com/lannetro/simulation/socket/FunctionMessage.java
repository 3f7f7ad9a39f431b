/*
 * Holds the fields of a frame whose header is 0xEB60, as selected by MessageDecode, and fills them
 * in decode by reading the bytes in little-endian order. The layout is header at offset 0, len at
 * 2 and robotId at 4, then two skipped bytes at 8. messageType sits at 10 and messageCommand at
 * 12. param1, param2, taskId and functionCount follow as four-byte ints at 14, 18, 22 and 26. The
 * setters and getters only store and return these values.
 */
package com.lannetro.simulation.socket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.ByteOrder;

public class FunctionMessage implements Message {
    /**
     * char holds the unsigned 16-bit header, so 0xEB60 fits without turning negative.
     */
    private char header;
    private short len;
    private int robotId;
    private char messageType;
    private char messageCommand;
    private int param1;
    private int param2;
    private int taskId;
    private int functionCount;

    @Override
    public void decode(byte[] msg) {
        ByteBuf buf = Unpooled.buffer(msg.length);
        buf.writeBytes(msg);

        // Each order(LITTLE_ENDIAN) call returns a view that shares buf's reader index, so the
        // reads below advance through the frame in sequence.
        header = buf.order(ByteOrder.LITTLE_ENDIAN).readChar();
        len = buf.order(ByteOrder.LITTLE_ENDIAN).readShort();
        robotId = buf.order(ByteOrder.LITTLE_ENDIAN).readInt();
        // Two bytes at offset 8 are read and discarded so that messageType is read from offset 10.
        buf.order(ByteOrder.LITTLE_ENDIAN).readShort();
        messageType = buf.order(ByteOrder.LITTLE_ENDIAN).readChar();
        messageCommand = buf.order(ByteOrder.LITTLE_ENDIAN).readChar();
        param1 = buf.order(ByteOrder.LITTLE_ENDIAN).readInt();
        param2 = buf.order(ByteOrder.LITTLE_ENDIAN).readInt();
        taskId = buf.order(ByteOrder.LITTLE_ENDIAN).readInt();
        // The fields end at byte 30. A shorter frame makes a read throw IndexOutOfBoundsException,
        // and any bytes past 30 are ignored.
        functionCount = buf.order(ByteOrder.LITTLE_ENDIAN).readInt();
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

    public int getTaskId() {
        return taskId;
    }

    public int getFunctionCount() {
        return functionCount;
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

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setFunctionCount(int functionCount) {
        this.functionCount = functionCount;
    }
}
