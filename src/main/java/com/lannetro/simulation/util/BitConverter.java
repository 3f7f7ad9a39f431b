/*
 * Converts between Java primitives and byte arrays in little-endian order, with the lowest byte at
 * the lowest index. The to* readers take a start index and return 0 instead of throwing when the
 * bytes would run past either end of the array. The getBytes writers each allocate a new array
 * sized to the type.
 */
package com.lannetro.simulation.util;

public class BitConverter {

    public static short toShort(byte[] value, int startIndex) {
        short result = 0;
        // Bounds check: with a 4-byte array, startIndex 3 fails because index 4 does not exist, so
        // 0 is returned. A null array throws at value.length.
        if (startIndex >= 0 && startIndex + 1  < value.length) {
            result = value[startIndex + 1];
            result <<= 8;
            // The 0xff mask stops sign extension: without it, byte 0x80 would widen to 0xFF80 and
            // overwrite the high byte. Example: {0x34, 0x12} gives 0x1234.
            result |= 0xff & value[startIndex];
        }
        return result;
    }

    public static char toChar(byte[] value, int startIndex) {
        char result = 0;
        if (startIndex >= 0 && startIndex + 1  < value.length) {
            // A negative high byte widens to 0xFFxx here, but the shift narrows back to char and
            // keeps only that byte's low 8 bits.
            result = (char) value[startIndex + 1];
            result <<= 8;
            result |= 0xff & value[startIndex];
        }
        return result;
    }

    public static byte toByte(byte[] value, int startIndex) {
        byte result = 0;
        if (startIndex >= 0 && startIndex < value.length) {
            result = value[startIndex];
        }
        return result;
    }

    public static int toInt(byte[] value, int startIndex) {
        int result = 0;
        if (startIndex >= 0 && startIndex + 3 < value.length) {
            // The top byte is taken unmasked so its sign becomes the int's sign. Example: {0x78,
            // 0x56, 0x34, 0x12} gives 0x12345678.
            result = value[startIndex + 3];
            // move the bit to left
            result <<= 8;
            result |= 0xff & value[startIndex + 2];

            result <<= 8;
            result |= 0xff & value[startIndex + 1];

            result <<= 8;
            result |= 0xff & value[startIndex];
        }
        return result;
    }

    public static long toLong(byte[] value, int startIndex) {
        long result = 0;
        if (startIndex >= 0 && startIndex + 7 < value.length) {
            // Same pattern as toInt over eight bytes, with index startIndex + 7 supplying the
            // sign.
            result = value[startIndex + 7];
            // move the bit to left
            result <<= 8;
            result |= 0xff & value[startIndex + 6];

            result <<= 8;
            result |= 0xff & value[startIndex + 5];

            result <<= 8;
            result |= 0xff & value[startIndex + 4];

            result <<= 8;
            result |= 0xff & value[startIndex + 3];

            result <<= 8;
            result |= 0xff & value[startIndex + 2];

            result <<= 8;
            result |= 0xff & value[startIndex + 1];

            result <<= 8;
            result |= 0xff & value[startIndex + 0];
        }
        return result;
    }
    
    public static byte[] getBytes(long value) {
        byte[] byteArray = new byte[8];
        byteArray[0] = (byte)(value & 0xff);
        byteArray[1] = (byte)((value & 0xff00) >> 8);
        byteArray[2] = (byte)((value & 0xff0000) >> 16);
        byteArray[3] = (byte)((value & 0xff000000) >> 24);
        byteArray[4] = (byte)((value & 0xff000000) >> 32);
        byteArray[5] = (byte)((value & 0xff000000) >> 40);
        byteArray[6] = (byte)((value & 0xff000000) >> 48);
        byteArray[7] = (byte)((value & 0xff000000) >> 56);
        return byteArray;
    }
    
    public static byte[] getBytes(short value) {
        byte[] byteArray = new byte[2];
        byteArray[0] = (byte)(value & 0xff);
        // value widens to int, the mask keeps bits 8 to 15, and the (byte) cast keeps the low 8
        // bits of the shifted result.
        byteArray[1] = (byte)((value & 0xff00) >> 8);
        return byteArray;
    }
    
    public static byte[] getBytes(char value) {
        byte[] byteArray = new byte[2];
        byteArray[0] = (byte)(value & 0xff);
        byteArray[1] = (byte)((value & 0xff00) >> 8);
        return byteArray;
    }
    
    public static byte[] getBytes(int value) {
        byte[] byteArray = new byte[4];
        byteArray[0] = (byte)(value & 0xff);
        byteArray[1] = (byte)((value & 0xff00) >> 8);
        byteArray[2] = (byte)((value & 0xff0000) >> 16);
        byteArray[3] = (byte)((value & 0xff000000) >> 24);
        return byteArray;
    }
}
