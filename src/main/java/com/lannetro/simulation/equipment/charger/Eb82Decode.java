/*
 * Decodes a binary status report from a charging station into a ChargeStation object that holds
 * two ChargerChannel records. main turns a logged hex dump into bytes with hexStringToByte, passes
 * them to decode, and prints the filled station to standard error. decode walks the array with one
 * running offset and reads little-endian fields through toShort and toInt. It fills in place the
 * channel list that the ChargeStation already owns. Fields after the charger id are read only when
 * the device type byte is 0xCC.
 */
package com.lannetro.simulation.equipment.charger;

import java.util.Arrays;
import java.util.List;

public class Eb82Decode {
    public static void main(String[] args) {
        // Sample captured frame; once spaces and brackets are removed it must contain only
        // uppercase hex digit pairs.
        String logStr = "[82 EB 20 00 CC 01 00 4D 00 00 00 00 C8 00 00 00 00 00 00 D2 00 00 22 22 20 03 00 00 01 11 ]";
        // replaceAll takes a regex, so the opening bracket is escaped, while a bare closing
        // bracket is matched literally; removing spaces leaves an unbroken run of digit pairs for
        // hexStringToByte.
        String data = logStr.replaceAll(" ", "").replaceAll("\\[", "").replaceAll("]", "");
        System.err.println(data);
        byte[] arrMsgRec= hexStringToByte(data);
        System.err.println(Arrays.toString(arrMsgRec));
        // A new station already holds its two channel objects, and decode writes into those
        // objects rather than replacing them.
        ChargeStation charger=new ChargeStation();
        decode(arrMsgRec,charger);
        System.err.println(charger.toString());
    }
    /**
     *  解析充电桩上位机报文
     */

    public static void decode(byte[] arrMsgRec, ChargeStation charger) {
        // The offset starts at 2, so the first two bytes are skipped and not stored. Each read
        // below advances i by the width it consumed, so the fields must stay in this order.
        // Multi-byte reads go through toShort or toInt, which return 0 when the frame is too
        // short, but single-byte reads index the array directly and throw
        // ArrayIndexOutOfBoundsException instead.
        int i = 2;
        // Length is a little-endian signed 16-bit value widened to int, so a stored value of
        // 0x8000 or more comes out negative.
        charger.setLength(toShort(arrMsgRec, i));
        i += 2;

        // The byte is sign-extended into the short field, so 0xCC is stored as -52.
        charger.setEquType(arrMsgRec[i]);
        i += 1;

        charger.setChargerId(toShort(arrMsgRec, i));
        i += 2;

        // The match works because both sides are sign-extended to -52; the int literal 0xCC (204)
        // would not equal the stored value. For other device types decode stops after the charger
        // id and leaves every later field at its default.
        if (charger.getEquType() == (byte) 0xCC) {
            charger.setFrameCnt(arrMsgRec[i]);
            i += 1;

            // The loop count comes from the station's fixed two-element list, not from frameCnt.
            // Each frame is therefore read as exactly two 7-byte blocks: voltage, current and
            // temperature as shorts, then one status byte.
            List<ChargerChannel> chargerChannels = charger.getChargerChannels();
            for (int j = 0; j < chargerChannels.size(); j++) {
                ChargerChannel chargerChannel = chargerChannels.get(j);
                // Ids are 1-based list positions, not values read from the frame.
                chargerChannel.setId(j + 1);

                // The shorts widen unchanged into the float voltage and current fields; no scaling
                // is applied.
                chargerChannel.setVoltage(toShort(arrMsgRec, i));
                i += 2;
                chargerChannel.setCurrent(toShort(arrMsgRec, i));
                i += 2;
                chargerChannel.setTemperature(toShort(arrMsgRec, i));
                i += 2;

                // The status byte is sign-extended into int, so raw values 0x80 to 0xFF come out
                // negative.
                chargerChannel.setStatus(arrMsgRec[i]);
                i += 1;
            }

            // After frameCnt, i is 8, and the two channel blocks add 14. This short therefore
            // spans bytes 22-23 and the counter spans bytes 24-27. A frame of 22 to 27 bytes
            // leaves both as 0 rather than throwing.
            charger.setCurrentRcvdInstr(toShort(arrMsgRec, i));
            i += 2;

            charger.setRcvdCommuCnt(toInt(arrMsgRec, i));
            i += 4;
        }
    }
    /**
     *  充电桩内部类
     */
    static class ChargeStation{

        /**
         * decode never sets this, so it prints as the zero char unless setHeader is called.
         */
        private char header;                //充电桩信息头标志
        private transient int length;       //长度，包括标志、长度本身和校验位
        private int chargerId;              //充电桩编号
        /**
         * Receives the raw byte sign-extended, so counts above 127 read as negative.
         */
        private transient int frameCnt;     //子帧数量
        private short equType;              //设备类型
        private transient short voltage;             //实时电压
        private transient short current;             //实时电流
        private transient short temperature;         //箱内实时温度
        private int chargerStatus;          //充电桩状态
        private short chargerErrorStatus;   //充电桩故障状态
        private byte contactorStatus;       //充电桩接触器状态

        private transient byte fanStatus;            //充电桩风扇状态
        private transient byte sensorStatus;         //充电桩门传感器状态
        private transient byte pushRodRunningStatus; //推杆运行状态
        private transient byte pushRodInstructionStatus;//推杆指令状态
        private transient short chargingModel;       //充电模式
        private transient int version;               //充电桩软件版本号
        private transient short autoMaxVoltage;      //自动充电电压
        private transient short autoMaxCurrent;      //自动充电电流

        private transient short actualVoltage;       //实际电压
        private transient short actualCurrent;       //实际电流
        private transient int chargingTimes;         //总计充电次数
        private transient int chargingCompletedTimes;//累计充电完成次数
        private transient int softwareBuildTime;     //充电桩软件发布时间
        private transient short upgradeResponse;     //升级包传输响应

        private transient int chargerSn;              //充电桩SN
        /**
         * Still written by decode from the short that follows the two channel blocks.
         */
        @Deprecated
        private transient int currentRcvdInstr;      //子机现有收到的指令
        private transient int rcvdCommuCnt;          //收到的通信次数

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            // The channel text is built first so it can be appended at the end of the summary. The
            // transient modifier has no effect here, so every field is printed.
            for (ChargerChannel chargerChannel : chargerChannels) {
                sb.append(chargerChannel.toString()).append("   ");
            }
            return "ChargeStation{" +
                    "header=" + header +
                    ", length=" + length +
                    ", chargerId=" + chargerId +
                    ", frameCnt=" + frameCnt +
                    ", equType=" + equType +
                    ", voltage=" + voltage +
                    ", current=" + current +
                    ", temperature=" + temperature +
                    ", chargerStatus=" + chargerStatus +
                    ", chargerErrorStatus=" + chargerErrorStatus +
                    ", contactorStatus=" + contactorStatus +
                    ", fanStatus=" + fanStatus +
                    ", sensorStatus=" + sensorStatus +
                    ", pushRodRunningStatus=" + pushRodRunningStatus +
                    ", pushRodInstructionStatus=" + pushRodInstructionStatus +
                    ", chargingModel=" + chargingModel +
                    ", version=" + version +
                    ", autoMaxVoltage=" + autoMaxVoltage +
                    ", autoMaxCurrent=" + autoMaxCurrent +
                    ", actualVoltage=" + actualVoltage +
                    ", actualCurrent=" + actualCurrent +
                    ", chargingTimes=" + chargingTimes +
                    ", chargingCompletedTimes=" + chargingCompletedTimes +
                    ", softwareBuildTime=" + softwareBuildTime +
                    ", upgradeResponse=" + upgradeResponse +
                    ", chargerSn=" + chargerSn +
                    ", currentRcvdInstr=" + currentRcvdInstr +
                    ", rcvdCommuCnt=" + rcvdCommuCnt +
                    ", chargerChannels = " + sb.toString() +
                    '}';
        }

        public char getHeader() {
            return header;
        }

        public void setHeader(char header) {
            this.header = header;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public int getChargerId() {
            return chargerId;
        }

        public void setChargerId(int chargerId) {
            this.chargerId = chargerId;
        }

        public int getFrameCnt() {
            return frameCnt;
        }

        public void setFrameCnt(int frameCnt) {
            this.frameCnt = frameCnt;
        }

        public short getEquType() {
            return equType;
        }

        public void setEquType(short equType) {
            this.equType = equType;
        }

        public short getVoltage() {
            return voltage;
        }

        public void setVoltage(short voltage) {
            this.voltage = voltage;
        }

        public short getCurrent() {
            return current;
        }

        public void setCurrent(short current) {
            this.current = current;
        }

        public short getTemperature() {
            return temperature;
        }

        public void setTemperature(short temperature) {
            this.temperature = temperature;
        }

        public int getChargerStatus() {
            return chargerStatus;
        }

        public void setChargerStatus(int chargerStatus) {
            this.chargerStatus = chargerStatus;
        }

        public short getChargerErrorStatus() {
            return chargerErrorStatus;
        }

        public void setChargerErrorStatus(short chargerErrorStatus) {
            this.chargerErrorStatus = chargerErrorStatus;
        }

        public byte getContactorStatus() {
            return contactorStatus;
        }

        public void setContactorStatus(byte contactorStatus) {
            this.contactorStatus = contactorStatus;
        }

        public byte getFanStatus() {
            return fanStatus;
        }

        public void setFanStatus(byte fanStatus) {
            this.fanStatus = fanStatus;
        }

        public byte getSensorStatus() {
            return sensorStatus;
        }

        public void setSensorStatus(byte sensorStatus) {
            this.sensorStatus = sensorStatus;
        }

        public byte getPushRodRunningStatus() {
            return pushRodRunningStatus;
        }

        public void setPushRodRunningStatus(byte pushRodRunningStatus) {
            this.pushRodRunningStatus = pushRodRunningStatus;
        }

        public byte getPushRodInstructionStatus() {
            return pushRodInstructionStatus;
        }

        public void setPushRodInstructionStatus(byte pushRodInstructionStatus) {
            this.pushRodInstructionStatus = pushRodInstructionStatus;
        }

        public short getChargingModel() {
            return chargingModel;
        }

        public void setChargingModel(short chargingModel) {
            this.chargingModel = chargingModel;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public short getAutoMaxVoltage() {
            return autoMaxVoltage;
        }

        public void setAutoMaxVoltage(short autoMaxVoltage) {
            this.autoMaxVoltage = autoMaxVoltage;
        }

        public short getAutoMaxCurrent() {
            return autoMaxCurrent;
        }

        public void setAutoMaxCurrent(short autoMaxCurrent) {
            this.autoMaxCurrent = autoMaxCurrent;
        }

        public short getActualVoltage() {
            return actualVoltage;
        }

        public void setActualVoltage(short actualVoltage) {
            this.actualVoltage = actualVoltage;
        }

        public short getActualCurrent() {
            return actualCurrent;
        }

        public void setActualCurrent(short actualCurrent) {
            this.actualCurrent = actualCurrent;
        }

        public int getChargingTimes() {
            return chargingTimes;
        }

        public void setChargingTimes(int chargingTimes) {
            this.chargingTimes = chargingTimes;
        }

        public int getChargingCompletedTimes() {
            return chargingCompletedTimes;
        }

        public void setChargingCompletedTimes(int chargingCompletedTimes) {
            this.chargingCompletedTimes = chargingCompletedTimes;
        }

        public int getSoftwareBuildTime() {
            return softwareBuildTime;
        }

        public void setSoftwareBuildTime(int softwareBuildTime) {
            this.softwareBuildTime = softwareBuildTime;
        }

        public short getUpgradeResponse() {
            return upgradeResponse;
        }

        public void setUpgradeResponse(short upgradeResponse) {
            this.upgradeResponse = upgradeResponse;
        }

        public int getChargerSn() {
            return chargerSn;
        }

        public void setChargerSn(int chargerSn) {
            this.chargerSn = chargerSn;
        }

        public int getCurrentRcvdInstr() {
            return currentRcvdInstr;
        }

        public void setCurrentRcvdInstr(int currentRcvdInstr) {
            this.currentRcvdInstr = currentRcvdInstr;
        }

        public int getRcvdCommuCnt() {
            return rcvdCommuCnt;
        }

        public void setRcvdCommuCnt(int rcvdCommuCnt) {
            this.rcvdCommuCnt = rcvdCommuCnt;
        }

        /**
         * Returns the live list, not a copy, and decode depends on that to fill channels in place.
         * Because the list comes from Arrays.asList it has a fixed size: set works, but add or
         * remove throws UnsupportedOperationException.
         */
        public List<ChargerChannel> getChargerChannels() {
            return chargerChannels;
        }
        /**
         *  充电桩通道信息
         */
        private final transient List<ChargerChannel> chargerChannels=Arrays.asList(new ChargerChannel(), new ChargerChannel());

    }
    /**
     *  充电通道内部类
     */
    static class ChargerChannel{
        private int id;
        /**
         * -1 marks a channel that decode has not reached; afterwards it holds the sign-extended
         * status byte.
         */
        private int status = -1;
        /**
         * Holds a raw 16-bit reading widened to float, with no unit conversion.
         */
        private float voltage;
        private float current;
        /**
         * Set from a signed short, so temperature bytes 0x8000 and above read as negative.
         */
        private int temperature;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public float getVoltage() {
            return voltage;
        }

        public void setVoltage(float voltage) {
            this.voltage = voltage;
        }

        public float getCurrent() {
            return current;
        }

        public void setCurrent(float current) {
            this.current = current;
        }

        public int getTemperature() {
            return temperature;
        }

        public void setTemperature(int temperature) {
            this.temperature = temperature;
        }

        @Override
        public String toString() {
            return "ChargerChannel{" +
                    "id=" + id +
                    ", status=" + status +
                    ", voltage=" + voltage +
                    ", current=" + current +
                    ", temperature=" + temperature +
                    '}';
        }


    }
    /**
     *   字节数组转换成short类型数字
     */

    public static short toShort(byte[] value, int startIndex) {
        short result = 0;
        // Both bytes must lie inside the array; otherwise 0 is returned with no error, which looks
        // the same as a real zero.
        if (startIndex >= 0 && (startIndex + 1) < value.length) {
            // Little-endian, so the second byte is the high byte. Its sign extension is pushed up
            // by the shift, and the low byte is masked with 0xFF so that its own sign bits cannot
            // overwrite the high byte. For example, {0x34, 0x12} gives 0x1234 = 4660, and {0xFF,
            // 0xFF} gives -1.
            result = value[startIndex+1];
            result <<= 8;
            result |= 0x00FF & value[startIndex];
        }
        return result;

    }
    /**
     *   字节数组转换成int 类型数字
     */
    public static int toInt(byte[] value, int startIndex) {
        int result = 0;
        // All four bytes must be in range, or 0 is returned.
        if (startIndex >= 0 && (startIndex + 3) < value.length) {
            // Bytes are assembled from the highest, at startIndex + 3, down to the lowest, at
            // startIndex. The top byte's extra sign bits are shifted out by the three 8-bit
            // shifts, and each lower byte is masked to 0-255. For example, 78 56 34 12 gives
            // 0x12345678.
            result = value[startIndex + 3];
            result <<= 8;
            result |= 0x000000FF & value[startIndex + 2];
            result <<= 8;
            result |= 0x000000FF & value[startIndex + 1];
            result <<= 8;
            result |= 0x000000FF & value[startIndex];
        }
        return result;

    }
    /**
     *   十六进制字符串转换成字节数组
     */

    public static byte[] hexStringToByte(String hex) {
        // Integer division drops an odd trailing digit.
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        char[] chars = hex.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            // The high nibble comes from the first char and the low nibble from the second. For
            // example, "A5" gives 10 << 4 | 5 = 165, stored as byte -91.
            result[i] = (byte) (toByte(chars[pos]) << 4 | toByte(chars[pos + 1]));
        }
        return result;
    }

    private static int toByte(char c) {
        // Only uppercase hex digits are found; any other char yields -1. A -1 in the low nibble
        // makes the whole byte -1, and a -1 in the high nibble sets the byte's top four bits.
        return "0123456789ABCDEF".indexOf(c);
    }

}
