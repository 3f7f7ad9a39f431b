/*
 * Holds the fields of a frame whose header is 0xEB92, filled in decode from little-endian bytes.
 * The layout is header at offset 0, len at 2, robotId at 4, two skipped bytes at 8, instruction at
 * 10 and mapType at 12. Twelve skipped bytes follow at 16, then x, y and z as ints at 28, 32 and
 * 36. The accessors only store and return these values.
 */
package com.lannetro.simulation.socket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.ByteOrder;

public class MapInitMessage implements Message {
    private char header;
    private short len;
    private int robotId;
    private char instruction;
    private int mapType;
    private int x;
    private int y;
    private int z;

    @Override
    public void decode(byte[] msg) {
        ByteBuf buf = Unpooled.buffer(msg.length);
        buf.writeBytes(msg);

        header = buf.order(ByteOrder.LITTLE_ENDIAN).readChar();
        len = buf.order(ByteOrder.LITTLE_ENDIAN).readShort();
        robotId = buf.order(ByteOrder.LITTLE_ENDIAN).readInt();
        // Skips the two bytes at offset 8 so that instruction is read from offset 10.
        buf.order(ByteOrder.LITTLE_ENDIAN).readShort();
        instruction = buf.order(ByteOrder.LITTLE_ENDIAN).readChar();
        mapType = buf.order(ByteOrder.LITTLE_ENDIAN).readInt();

        // These three discarded ints cover offsets 16 to 27 and put x at offset 28; removing any
        // of them shifts x, y and z.
        buf.order(ByteOrder.LITTLE_ENDIAN).readInt();
        buf.order(ByteOrder.LITTLE_ENDIAN).readInt();
        buf.order(ByteOrder.LITTLE_ENDIAN).readInt();
        x = buf.order(ByteOrder.LITTLE_ENDIAN).readInt();
        y = buf.order(ByteOrder.LITTLE_ENDIAN).readInt();
        // Frames shorter than 40 bytes make one of these reads throw IndexOutOfBoundsException.
        z = buf.order(ByteOrder.LITTLE_ENDIAN).readInt();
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

    public char getInstruction() {
        return instruction;
    }

    public int getMapType() {
        return mapType;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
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

    public void setInstruction(char instruction) {
        this.instruction = instruction;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setZ(int z) {
        this.z = z;
    }
}
