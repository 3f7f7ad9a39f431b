/*
 * Simulates a charger station that reports its state over a Netty channel as a fixed 256-byte
 * frame. The values held in its fields and in the nested ChargerState flags are serialized only
 * when send calls resultMsg. resultMsg places each value at a fixed offset and packs the flag ints
 * into two bytes through getByteArray, getByteByArr and bitStringToByte. It then appends a
 * checksum and a CR LF pair. switchRobotMode clears robotId for three specific control command
 * values.
 */
package com.lannetro.simulation.equipment.charger;

import com.lannetro.simulation.equipment.EquipmentSocket;
import com.lannetro.simulation.util.BitConverter;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.socket.SocketChannel;

import java.util.Arrays;

public class ChargerStation {
    /**
     * Package-private and returned by getSocket, but send does not use it; send writes to whatever
     * SocketChannel it is given.
     */
    EquipmentSocket socket;

    /**
     * 字头
     */
    private char head = 0xEB86;

    /**
     * 充电器id
     */
    private int chargerId;


    /**
     * 机器状态
     */
    private ChargerState state = new ChargerState();




    /**
     * 设备类型编码
     */
    private char devType = 0x00CC;


    /**
     * 电压值
     */
    private short voltage = 100;


    /**
     * 电流值
     */
    private short current = 100;


    /**
     * 温度值
     */
    private short temperature = 100;


    /**
     * 串联状态字
     */
    private byte concatStatus = 0x00;


    /**
     * 风机状态字
     */
    private byte blowerStatus = 0x00;


    /**
     * 传感器状态字
     */
    private byte sensorStatus = 0x00;


    /**
     * 控制指令
     */
    private char controlCommand = (char) 0xA5A5;


    /**
     * 服务器指令状态字
     */
    private int serverOrderCnt;

    /**
     * 车的编号
     */
    private int robotId = -1;

    public ChargerStation(int chargerId, EquipmentSocket socket){
        this.chargerId = chargerId;
        this.socket = socket;
    }

    /**
     * Rebuilds the whole frame from the current field values on every call, so any setter change
     * shows up in the next send.
     */
    public void send(SocketChannel socketChannel) {
        // copiedBuffer concatenates both arrays into one new buffer of 258 bytes: the 256-byte
        // frame, which already ends in CR LF, plus a second "\r\n" pair.
        ByteBuf byteBuf = Unpooled.copiedBuffer(resultMsg(), "\r\n".getBytes());
        // The write is queued on the channel and flushed, and this method does not wait for the
        // write to complete.
        socketChannel.writeAndFlush(byteBuf);
    }

    /**
     * 以下定义一个响应的固定格式，不足处用字节0填充
     */
    private byte[] resultMsg(){
        // Every byte starts at zero, so the offsets never written below (29 to 83 and 86 to 247)
        // go out as 0.
        byte[] stateMsg = new byte[256];
        for (int j = 0; j < stateMsg.length; j++) {
            stateMsg[j] = 0;
        }
        // Only the first two bytes returned by BitConverter.getBytes are used here. The same holds
        // for every other two-byte field in the frame.
        stateMsg[0] = BitConverter.getBytes(head)[0];
        stateMsg[1] = BitConverter.getBytes(head)[1];

        /**
         * 报文长度
         */
        int length = 0X00FE;
        // A fixed 254 is written here; it is not computed from the array or its contents.
        stateMsg[2] = BitConverter.getBytes(length)[0];
        stateMsg[3] = BitConverter.getBytes(length)[1];

        /**
         * 充电器id
         */
        stateMsg[4] = BitConverter.getBytes(chargerId)[0];
        stateMsg[5] = BitConverter.getBytes(chargerId)[1];
        stateMsg[6] = BitConverter.getBytes(chargerId)[2];
        stateMsg[7] = BitConverter.getBytes(chargerId)[3];

        /**
         * 保留位
         */
        int num = 0;
        stateMsg[8] = BitConverter.getBytes(num)[0];
        stateMsg[9] = BitConverter.getBytes(num)[1];
        stateMsg[10] = BitConverter.getBytes(num)[2];
        stateMsg[11] = BitConverter.getBytes(num)[3];

        // Offsets 12 to 19 hold devType, voltage, current and temperature, two bytes each; with
        // the defaults these are 0x00CC, 100, 100 and 100.
        stateMsg[12] = BitConverter.getBytes(devType)[0];
        stateMsg[13] = BitConverter.getBytes(devType)[1];
        stateMsg[14] = BitConverter.getBytes(voltage)[0];
        stateMsg[15] = BitConverter.getBytes(voltage)[1];
        stateMsg[16] = BitConverter.getBytes(current)[0];
        stateMsg[17] = BitConverter.getBytes(current)[1];
        stateMsg[18] = BitConverter.getBytes(temperature)[0];
        stateMsg[19] = BitConverter.getBytes(temperature)[1];

        //机器状态
        byte i = 0x00;
        // getByteArray(0) yields eight zero bits. The four lines below overwrite indexes 0 to 3,
        // and indexes 4 to 7 stay 0.
        byte[] dd = getByteArray(i);
        // Index 0 becomes the most significant bit, so byte 20 reads rmsDataAbnormal, screen, CAN
        // and RMS outage as bits 7 to 4.
        dd[0] = (byte) this.state.rmsDataAbnormal;
        dd[1] = (byte) this.state.screenCommunicationOutage;
        dd[2] = (byte) this.state.canCommunicationOutage;
        dd[3] = (byte) this.state.rmsCommunicationOutage;

        // Byte 21 carries wu3Error as bit 7 down to rmsInstructionException as bit 0, with bit 5
        // always 0.
        byte[] ss = new byte[8];
        ss[0] = (byte) this.state.wu3Error;
        ss[1] = (byte) this.state.wu2Warning;
        ss[2] = 0x00;
        ss[3] = (byte) this.state.chargingCurrentInAutomaticModeIsZero;
        ss[4] = (byte) this.state.chargingModuleOverTemperature;
        ss[5] = (byte) this.state.forkliftExtensionSensorDetectsAbnormality;
        ss[6] = (byte) this.state.forkliftPusherEmergencyStop;
        ss[7] = (byte) this.state.rmsInstructionException;

        // For example, rmsDataAbnormal=1 and canCommunicationOutage=1 give "10100000", which
        // bitStringToByte turns into 160-256 = -96, that is 0xA0.
        stateMsg[20] = getByteByArr(dd);
        stateMsg[21] = getByteByArr(ss);
        // The three status bytes are copied as they are, with no bit packing.
        stateMsg[22] = concatStatus;
        stateMsg[23] = blowerStatus;
        stateMsg[24] = sensorStatus;

        // Bytes 25 to 28 are written as zero explicitly, although the array is already zeroed.
        stateMsg[25] = 0x00;
        stateMsg[26] = 0x00;
        stateMsg[27] = 0x00;
        stateMsg[28] = 0x00;

        // controlCommand sits at offset 84; its default 0xA5A5 is one of the values
        // switchRobotMode ignores.
        stateMsg[84] = BitConverter.getBytes(controlCommand)[0];
        stateMsg[85] = BitConverter.getBytes(controlCommand)[1];

        // All four bytes of serverOrderCnt are copied, filling offsets 248 to 251.
        stateMsg[248] = BitConverter.getBytes(serverOrderCnt)[0];
        stateMsg[249] = BitConverter.getBytes(serverOrderCnt)[1];
        stateMsg[250] = BitConverter.getBytes(serverOrderCnt)[2];
        stateMsg[251] = BitConverter.getBytes(serverOrderCnt)[3];

        // Sums bytes 0 to 251 as unsigned values, masking each with 0xff so negative bytes count
        // as 128 to 255. The largest possible sum is 252*255 = 64260, which fits easily in an int.
        int verificationCode = 0;
        for (int j = 0; j < stateMsg.length - 4; j++) {
            verificationCode += (0xff & stateMsg[j]);
        }
        // XOR with all ones is the bitwise complement; a sum of 1000 becomes -1001, and only its
        // first two bytes are stored at 252 and 253.
        verificationCode = verificationCode ^ 0xFFFFFFFF;
        stateMsg[252] = BitConverter.getBytes(verificationCode)[0];
        stateMsg[253] = BitConverter.getBytes(verificationCode)[1];

        // The last two bytes of the frame are CR and LF, and the checksum does not cover them.
        stateMsg[254] = 0x0d;
        stateMsg[255] = 0x0a;

        return stateMsg;
    }


    /**
     * Sets robotId back to -1, its starting value, only when controlCommand is 0x1111, 0x3333 or
     * 0x4444. Any other command, including the default 0xA5A5, leaves robotId unchanged.
     */
    public void switchRobotMode() {
        if (controlCommand == 0x1111 || controlCommand == 0x3333 || controlCommand == 0x4444) {
            robotId = -1;
        }
    }

    /**
     * Writes the bits of src into bs with the least significant bit at index 7. For example, src=5
     * gives bs[7]=1, bs[6]=0 and bs[5]=1. The loop stops before index 0, so bs[0] stays 0.
     */
    private static byte[] getByteArray(byte src) {
        byte[] bs = new byte[8];
        byte mask = 1;
        for (int i = 7; i > 0; i--) {
            bs[i] = (byte) (src & mask);
            src = (byte) (src >> 1);

        }
        return bs;
    }

    /**
     * Relies on Arrays.toString producing "[1, 0, ...]"; stripping the brackets and separators
     * leaves one character per element. This works only when every element is 0 or 1. A negative
     * value or one of 10 or more changes the length and throws, and any other single digit is
     * handled by bitStringToByte's first-character rule.
     */
    private static byte getByteByArr(byte[] values) {
        String strByte = Arrays.toString(values);
        return bitStringToByte(strByte.replaceAll("\\[", "").replaceAll("]", "").replaceAll(", ", ""));
    }

    /**
     * Reads the string as an 8-bit two's-complement value with the first character as bit 7.
     */
    public static byte bitStringToByte(String bitStr) {
        // A null string and a string whose length is not 8 are both rejected with a
        // RuntimeException.
        if (null == bitStr) {
            throw new RuntimeException("when bit string convert to byte, Object can not be null!");

        }

        if (8 != bitStr.length()) {
            throw new RuntimeException("bit string'length must be 8");
        }

        int result = 0;
        try {
            // A leading '0' gives 0 to 127 directly.
            if (bitStr.charAt(0) == '0') {
                result = Integer.parseInt(bitStr, 2);
            } else if (bitStr.charAt(0) == '1') {
                // A leading '1' is shifted into the negative range; "11111111" parses as 255 and
                // becomes -1.
                result = Integer.parseInt(bitStr, 2) - 256;
            } else {
                // Any other first character returns 0 at once, without checking the remaining
                // seven characters.
                return 0;
            }
        } catch (NumberFormatException e) {
            // Reached when the first character is '0' or '1' but a later character is not a binary
            // digit.
            throw new RuntimeException("bit string convert to byte failed, byte String must only include 0 and 1!");
        }
        return (byte) result;
    }

    /**
     * The accessors below perform no checks; values set here are read only when the next frame is
     * built.
     */
    public EquipmentSocket getSocket() {
        return socket;
    }

    public char getHead() {
        return head;
    }

    public int getChargerId() {
        return chargerId;
    }

    public ChargerState getState() {
        return state;
    }

    public char getDevType() {
        return devType;
    }

    public short getVoltage() {
        return voltage;
    }

    public short getCurrent() {
        return current;
    }

    public short getTemperature() {
        return temperature;
    }

    public byte getConcatStatus() {
        return concatStatus;
    }

    public byte getBlowerStatus() {
        return blowerStatus;
    }

    public byte getSensorStatus() {
        return sensorStatus;
    }

    public char getControlCommand() {
        return controlCommand;
    }

    public int getServerOrderCnt() {
        return serverOrderCnt;
    }

    public int getRobotId() {
        return robotId;
    }

    public void setSocket(EquipmentSocket socket) {
        this.socket = socket;
    }

    /**
     * Changing head alters frame bytes 0 and 1, and therefore also the checksum.
     */
    public void setHead(char head) {
        this.head = head;
    }

    public void setChargerId(int chargerId) {
        this.chargerId = chargerId;
    }

    /**
     * Passing null makes the next resultMsg throw a NullPointerException when it reads the flags.
     */
    public void setState(ChargerState state) {
        this.state = state;
    }

    public void setDevType(char devType) {
        this.devType = devType;
    }

    public void setVoltage(short voltage) {
        this.voltage = voltage;
    }

    public void setCurrent(short current) {
        this.current = current;
    }

    public void setTemperature(short temperature) {
        this.temperature = temperature;
    }

    public void setConcatStatus(byte concatStatus) {
        this.concatStatus = concatStatus;
    }

    public void setBlowerStatus(byte blowerStatus) {
        this.blowerStatus = blowerStatus;
    }

    public void setSensorStatus(byte sensorStatus) {
        this.sensorStatus = sensorStatus;
    }

    public void setControlCommand(char controlCommand) {
        this.controlCommand = controlCommand;
    }

    public void setServerOrderCnt(int serverOrderCnt) {
        this.serverOrderCnt = serverOrderCnt;
    }

    public void setRobotId(int robotId) {
        this.robotId = robotId;
    }

    /**
     * Holds eleven flags as ints, but resultMsg packs each one as a single bit, so only 0 and 1
     * yield the expected status bytes 20 and 21.
     */
    public static class ChargerState {
        /**
         * RMS通信中断
         */
        private int rmsCommunicationOutage = 0;

        /**
         * CAN通信中断
         */
        private int canCommunicationOutage = 0;

        /**
         * 屏幕通信中断
         */
        private int screenCommunicationOutage = 0;

        /**
         * RMS数据异常
         */
        private int rmsDataAbnormal = 0;

        /**
         * RMS指令异常
         */
        private int rmsInstructionException = 0;

        /**
         * 叉车按下急停
         */
        private int forkliftPusherEmergencyStop = 0;

        /**
         * 叉车传感器异常
         */
        private int forkliftExtensionSensorDetectsAbnormality = 0;

        /**
         * 充电模块过温
         */
        private int chargingModuleOverTemperature = 0;

        /**
         * 充电电流为0
         */
        private int chargingCurrentInAutomaticModeIsZero = 0;

        /**
         * WU2警告状态
         */
        private int wu2Warning = 0;

        /**
         * WU3错误状态
         */
        private int wu3Error = 0;

        /**
         * Plain accessors; nothing in ChargerStation calls them, because resultMsg reads the
         * fields directly.
         */
        public int getRmsCommunicationOutage() {
            return rmsCommunicationOutage;
        }

        public int getCanCommunicationOutage() {
            return canCommunicationOutage;
        }

        public int getScreenCommunicationOutage() {
            return screenCommunicationOutage;
        }

        public int getRmsDataAbnormal() {
            return rmsDataAbnormal;
        }

        public int getRmsInstructionException() {
            return rmsInstructionException;
        }

        public int getForkliftPusherEmergencyStop() {
            return forkliftPusherEmergencyStop;
        }

        public int getForkliftExtensionSensorDetectsAbnormality() {
            return forkliftExtensionSensorDetectsAbnormality;
        }

        public int getChargingModuleOverTemperature() {
            return chargingModuleOverTemperature;
        }

        public int getChargingCurrentInAutomaticModeIsZero() {
            return chargingCurrentInAutomaticModeIsZero;
        }

        public int getWu2Warning() {
            return wu2Warning;
        }

        public int getWu3Error() {
            return wu3Error;
        }

        /**
         * The setters accept any int. A value other than 0 or 1 changes the bit string that
         * getByteByArr builds and can make the next send throw.
         */
        public void setRmsCommunicationOutage(int rmsCommunicationOutage) {
            this.rmsCommunicationOutage = rmsCommunicationOutage;
        }

        public void setCanCommunicationOutage(int canCommunicationOutage) {
            this.canCommunicationOutage = canCommunicationOutage;
        }

        public void setScreenCommunicationOutage(int screenCommunicationOutage) {
            this.screenCommunicationOutage = screenCommunicationOutage;
        }

        public void setRmsDataAbnormal(int rmsDataAbnormal) {
            this.rmsDataAbnormal = rmsDataAbnormal;
        }

        public void setRmsInstructionException(int rmsInstructionException) {
            this.rmsInstructionException = rmsInstructionException;
        }

        public void setForkliftPusherEmergencyStop(int forkliftPusherEmergencyStop) {
            this.forkliftPusherEmergencyStop = forkliftPusherEmergencyStop;
        }

        public void setForkliftExtensionSensorDetectsAbnormality(int forkliftExtensionSensorDetectsAbnormality) {
            this.forkliftExtensionSensorDetectsAbnormality = forkliftExtensionSensorDetectsAbnormality;
        }

        public void setChargingModuleOverTemperature(int chargingModuleOverTemperature) {
            this.chargingModuleOverTemperature = chargingModuleOverTemperature;
        }

        public void setChargingCurrentInAutomaticModeIsZero(int chargingCurrentInAutomaticModeIsZero) {
            this.chargingCurrentInAutomaticModeIsZero = chargingCurrentInAutomaticModeIsZero;
        }

        public void setWu2Warning(int wu2Warning) {
            this.wu2Warning = wu2Warning;
        }

        public void setWu3Error(int wu3Error) {
            this.wu3Error = wu3Error;
        }
    }

    /**
     * Each constant carries the same label as the comment on the matching ChargerState field,
     * listed in the same order as the fields.
     */
    public enum ChargerStateEnum {

        RMS_COMMUNICATION_OUTAGE("RMS通信中断"),
        CAN_COMMUNICATION_OUTAGE("CAN通信中断"),
        SCREEN_COMMUNICATION_OUTAGE("屏幕通信中断"),
        RMS_DATA_ABNORMAL("RMS数据异常"),
        RMS_INSTRUCTION_EXCEPTION("RMS指令异常"),
        FORKLIFT_PUSHER_EMERGENCY_STOP("叉车按下急停"),
        FORKLIFT_EXTENSION_SENSOR_DETECTS_ABNORMALITY("叉车传感器异常"),
        CHARGING_MODULE_OVER_TEMPERATURE("充电模块过温"),
        CHARGING_CURRENT_IN_AUTOMATIC_MODE_IS_ZERO("充电电流为0"),
        WU2_WARNING("WU2警告状态"),
        WU3_ERROR("WU3错误状态"),
        ;

        private String str;

        ChargerStateEnum(String str) {
            this.str = str;
        }

        /**
         * Returns the label passed to the constant's constructor.
         */
        public String getStr() {
            return str;
        }
    }

}
