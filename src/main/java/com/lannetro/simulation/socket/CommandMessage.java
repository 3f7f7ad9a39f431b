/*
 * Parses a binary command frame into fields that callers then read through getters. decode reads
 * every value little-endian in a fixed order: header, length, robot id, two skipped bytes, type,
 * command, four int parameters, a point count, then that many (x, y) int pairs. Each decode
 * overwrites the earlier fields and replaces the path list, so one instance can be reused for
 * successive frames.
 */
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
        // The copy sits in a fresh Netty buffer, so each order(...) call gives a little-endian
        // view over that same buffer and its single reader index.
        ByteBuf buf = Unpooled.buffer(msg.length);
        buf.writeBytes(msg);

        // Byte offsets: header 0-1, len 2-3, robotId 4-7, type 10-11, command 12-13, param1-4 at
        // 14, 18, 22 and 26, pathSize 30-31, points from 32.
        header = buf.order(ByteOrder.LITTLE_ENDIAN).readChar();
        len = buf.order(ByteOrder.LITTLE_ENDIAN).readShort();
        robotId = buf.order(ByteOrder.LITTLE_ENDIAN).readInt();
        // Bytes 8-9 are read and thrown away so that messageType lands at offset 10.
        buf.order(ByteOrder.LITTLE_ENDIAN).readShort();
        messageType = buf.order(ByteOrder.LITTLE_ENDIAN).readChar();
        messageCommand = buf.order(ByteOrder.LITTLE_ENDIAN).readChar();
        param1 = buf.order(ByteOrder.LITTLE_ENDIAN).readInt();
        param2 = buf.order(ByteOrder.LITTLE_ENDIAN).readInt();
        param3 = buf.order(ByteOrder.LITTLE_ENDIAN).readInt();
        param4 = buf.order(ByteOrder.LITTLE_ENDIAN).readInt();
        pathSize = buf.order(ByteOrder.LITTLE_ENDIAN).readShort();
        // Clearing first keeps points from an earlier decode out of this frame's path.
        paths.clear();
        // If pathSize is zero or negative, no points are read. A frame shorter than 32 + 8 ×
        // pathSize bytes makes a read throw IndexOutOfBoundsException partway through.
        for (int i = 0; i < pathSize; i++) {
            int x = buf.order(ByteOrder.LITTLE_ENDIAN).readInt();
            int y = buf.order(ByteOrder.LITTLE_ENDIAN).readInt();
            paths.add(new Point(x, y));
        }
    }

    @Override
    public String toString() {
        // The command is printed in hex, so command 0xEEEE appears as eeee. The type is printed as
        // a decimal number.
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
}
