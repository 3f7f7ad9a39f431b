/*
 * Decodes a binary, little-endian charger status frame into a ChargeStation object that holds
 * station-wide readings plus two ChargerChannel records. Each field sits at a fixed byte offset
 * listed in ChargerEB86FrameOffset. decode reads every offset with toShort, toChar, toByte or
 * toInt, which assemble 1, 2 or 4 bytes low byte first and yield 0 whenever the field would run
 * past the end of the array. main turns a bracketed hex dump into bytes with hexStringToByte,
 * decodes it into a fresh ChargeStation, and logs the result along with the fault codes derived
 * from the error status word.
 */
package com.lannetro.simulation.equipment.charger;

import com.lannetro.simulation.equipment.charger.error.ChargerFaultCode;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static methods and nested types, with no instance state; all decoded results land in
 * the ChargeStation that the caller passes to decode.
 */
public class Eb86Decode {
    private static final Logger log = LoggerFactory.getLogger(Eb86Decode.class);

    /**
     * Runs a fixed sample frame through the decoder and logs the outcome. The cleaned hex and the
     * signed byte array are printed to standard error before decoding, so each field can be
     * checked by hand against its offset.
     */
    public static void main(String[] args) {
        final String logStr = "[86 EB FE 00 07 00 00 00 00 00 00 00 CC 00 64 00 64 00 64 00 10 80 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 A5 A5 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 B7 F9 0D 0A]";

        // The bracket needs a regex escape because replaceAll treats its pattern as a regular
        // expression, and an unescaped "[" opens a character class; a lone "]" is already literal.
        // The result must contain nothing but hex digit pairs, because hexStringToByte pairs
        // characters purely by position.
        String data = logStr.replaceAll(" ", "").replaceAll("\\[", "").replaceAll("]", "");
        System.err.println(data);
        byte[] arrMsgRec = hexStringToByte(data);
        // Arrays.toString shows Java's signed bytes, so any byte from 0x80 up appears negative:
        // for example, 0x80 prints as -128 and 0xFF as -1.
        System.err.println(Arrays.toString(arrMsgRec));
        final ChargeStation charger = new ChargeStation();
        // decode fills the ChargeStation in place and returns nothing, so the station must exist
        // first; its initializer already supplies the two channel objects that decode writes to.
        decode(arrMsgRec, charger);

        log.info(charger.toString());

        // The full 16-bit error word, not the 4-bit status taken from it, is passed to
        // ChargerFaultCode.valueOfCode, and each entry of the returned list is logged by its enum
        // name.
        final List<ChargerFaultCode> chargerFaultCodes = ChargerFaultCode.valueOfCode(charger.getChargerErrorStatus());
        chargerFaultCodes.forEach(e -> log.info(e.name()));
    }

    /**
     * Fills charger from a frame that is already in bytes. There is no length check up front: each
     * reader returns 0 for a field that does not fit, so a truncated frame leaves its trailing
     * fields at zero instead of throwing. A null array throws NullPointerException at the first
     * length test. Multi-byte fields are read as signed values, and setters taking wider types
     * (int, float) receive the sign-extended value.
     */
    public static void decode(byte[] arrMsgRec, ChargeStation charger) {

        // The header is read as an unsigned 16-bit char, so unlike the short fields it never comes
        // out negative.
        charger.setHeader(toChar(arrMsgRec, ChargerEB86FrameOffset.FRAME_HEADER));           //帧头
        charger.setLength(toShort(arrMsgRec, ChargerEB86FrameOffset.FRAME_LENGTH));          //命令字符串长度
        charger.setChargerId(toInt(arrMsgRec, ChargerEB86FrameOffset.CHARGER_ID));       //充电机MAC
        charger.setFrameCnt(toInt(arrMsgRec, ChargerEB86FrameOffset.FRAME_COUNT));        //帧计数
        charger.setEquType(toShort(arrMsgRec, ChargerEB86FrameOffset.EQUIPMENT_TYPE));         //设备类型：充电机型号
        charger.setVoltage(toShort(arrMsgRec, ChargerEB86FrameOffset.VOLTAGE));         //实际电压：V
        charger.setCurrent(toShort(arrMsgRec, ChargerEB86FrameOffset.CURRENT));         //实际电流：A
        charger.setTemperature(toShort(arrMsgRec, ChargerEB86FrameOffset.TEMPERATURE));     //实际温度：℃
        // The status word is read once into a local and then split into two fields, the raw error
        // word and the low-nibble status.
        final short chargerStatus = toShort(arrMsgRec, ChargerEB86FrameOffset.CHARGER_STATUS);
        charger.setChargerErrorStatus(chargerStatus);           //充电机故障状态
        // Masking turns the short into an int from 0 to 15. A word of 0x0123 yields 3, and a
        // negative word such as 0x8005 still yields 5 because the mask drops every higher bit,
        // including the sign-extended ones.
        charger.setChargerStatus(chargerStatus & 0xf);           //充电机状态（低4位）
        // The single-byte fields at offsets 0x16 through 0x1B are stored as signed bytes, so raw
        // values from 0x80 up read back as negative numbers.
        charger.setContactorStatus(toByte(arrMsgRec, ChargerEB86FrameOffset.CONTACTOR_STATUS));  //电池与充电机的接触状态
        charger.setFanStatus(toByte(arrMsgRec, ChargerEB86FrameOffset.FAN_STATUS));        //风机状态
        charger.setSensorStatus(toByte(arrMsgRec, ChargerEB86FrameOffset.SENSOR_STATUS));     //光电状态
        charger.setPushRodRunningStatus(toByte(arrMsgRec, ChargerEB86FrameOffset.PUSHROD_RUNNING_STATUS));//推杆当前状态
        charger.setPushRodInstructionStatus(toByte(arrMsgRec, ChargerEB86FrameOffset.PUSHROD_INSTRUCTION_STATUS));//推杆指令状态
        // toByte's byte result is widened into the short setter with sign extension, so a raw 0xFF
        // arrives as -1, not 255.
        charger.setChargingModel(toByte(arrMsgRec, ChargerEB86FrameOffset.CHARGING_MODEL));    //充电模式:0-手动充电；1-自动充电
        charger.setVersion(toInt(arrMsgRec, ChargerEB86FrameOffset.VERSION));         //版本信息
        // The channel list is built with exactly two entries when the ChargeStation is created, so
        // get(0) and get(1) always succeed. The ids 1 and 2 are assigned here on every decode, not
        // by the list.
        final ChargerChannel chargerChannel1 = charger.getChargerChannels().get(0);                      //通道1
        chargerChannel1.setId(1);
        // The signed 16-bit reading is widened into the channel's float field as is, with no
        // scaling.
        chargerChannel1.setVoltage(toShort(arrMsgRec, ChargerEB86FrameOffset.CHANNEL1_VOLTAGE));
        chargerChannel1.setCurrent(toShort(arrMsgRec, ChargerEB86FrameOffset.CHANNEL1_CURRENT));
        chargerChannel1.setTemperature(toShort(arrMsgRec, ChargerEB86FrameOffset.CHANNEL1_TEMPERATURE));
        // The channel status is a 4-byte little-endian int. It always replaces the -1 default,
        // even with 0 when the frame is too short to hold it.
        chargerChannel1.setStatus(toInt(arrMsgRec, ChargerEB86FrameOffset.CHANNEL1_STATUS));
        // Channel 2 mirrors channel 1 twelve bytes later: each of its offsets is the matching
        // channel 1 offset plus 0x0C, for example 0x20 becomes 0x2C.
        final ChargerChannel chargerChannel2 = charger.getChargerChannels().get(1);//通道2
        chargerChannel2.setId(2);
        chargerChannel2.setVoltage(toShort(arrMsgRec, ChargerEB86FrameOffset.CHANNEL2_VOLTAGE));
        chargerChannel2.setCurrent(toShort(arrMsgRec, ChargerEB86FrameOffset.CHANNEL2_CURRENT));
        chargerChannel2.setTemperature(toShort(arrMsgRec, ChargerEB86FrameOffset.CHANNEL2_TEMPERATURE));
        chargerChannel2.setStatus(toInt(arrMsgRec, ChargerEB86FrameOffset.CHANNEL2_STATUS));
        charger.setAutoMaxVoltage(toShort(arrMsgRec, ChargerEB86FrameOffset.AUTO_MAX_VOLTAGE));
        charger.setAutoMaxCurrent(toShort(arrMsgRec, ChargerEB86FrameOffset.AUTO_MAX_CURRENT));
        charger.setActualVoltage(toShort(arrMsgRec, ChargerEB86FrameOffset.ACTUAL_VOLTAGE));
        charger.setActualCurrent(toShort(arrMsgRec, ChargerEB86FrameOffset.ACTUAL_CURRENT));
        charger.setChargingTimes(toInt(arrMsgRec, ChargerEB86FrameOffset.CHARGING_TIMES));
        charger.setChargingCompletedTimes(toInt(arrMsgRec, ChargerEB86FrameOffset.CHARGING_COMPLETED_TIMES));
        charger.setSoftwareBuildTime(toInt(arrMsgRec, ChargerEB86FrameOffset.SOFTWARE_BUILD_TIME));  //软件编译时间
        charger.setUpgradeResponse(toShort(arrMsgRec, ChargerEB86FrameOffset.UPGRADE_RESPONSE));
        // These last two fields sit at 0xF4 and 0xF8, far past UPGRADE_RESPONSE. A frame shorter
        // than 0xF8 + 4 = 252 bytes leaves rcvdCommuCnt at 0, and one shorter than 0xF4 + 4 = 248
        // bytes leaves both fields at 0.
        charger.setChargerSn(toInt(arrMsgRec, ChargerEB86FrameOffset.CHARGER_SN));       //充电机的唯一标识
        charger.setRcvdCommuCnt(toInt(arrMsgRec, ChargerEB86FrameOffset.RCVD_COMM_COUNT));  //平板接收通信次数
    }

    /**
     * Per-channel readings. voltage and current are floats, but decode only ever stores whole
     * signed 16-bit values into them.
     */
    static class ChargerChannel {
        private int id;
        /**
         * -1 marks a channel whose status has not been set yet; each decode overwrites it.
         */
        private int status = -1;
        private float voltage;
        private float current;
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
     * Mutable holder for one decoded frame. decode writes each field through its setter, and no
     * value is validated. Six scalar fields are non-transient (header, chargerId, equType,
     * chargerStatus, chargerErrorStatus, contactorStatus). All the others, including the channel
     * list, are transient, so Java serialization and any serializer that honours that modifier
     * skip them.
     */
    public static class ChargeStation {
        private char header;
        private transient int length;
        private int chargerId;
        private transient int frameCnt;
        private short equType;
        private transient short voltage;       //实际电压：V
        private transient short current;      //实际电流：A
        private transient short temperature;
        private int chargerStatus;
        private short chargerErrorStatus;
        private byte contactorStatus;
        private transient byte fanStatus;  //风机状态
        private transient byte sensorStatus;   //光电状态
        private transient byte pushRodRunningStatus;  //推杆当前状态
        private transient byte pushRodInstructionStatus;  //推杆指令状态
        private transient short chargingModel;      //充电模式:0-手动充电；1-自动充电
        private transient int version;              //版本信息

        private transient short autoMaxVoltage;
        private transient short autoMaxCurrent;
        private transient short actualVoltage;
        private transient short actualCurrent;
        private transient int chargingTimes;
        private transient int chargingCompletedTimes;
        private transient int softwareBuildTime;        //软件编译时间
        private transient short upgradeResponse;
        private transient int chargerSn;       //充电机的唯一标识
        @Deprecated
        private transient int currentRcvdInstr; //当前已接收的报文条数
        private transient int rcvdCommuCnt; //平板接收通信次数

        /**
         * Arrays.asList gives a fixed-size list, so the channel count stays at two: set works, but
         * add and remove throw UnsupportedOperationException. Each ChargeStation gets its own pair
         * of channel objects.
         */
        private final transient List<ChargerChannel> chargerChannels = Arrays.asList(new ChargerChannel(), new ChargerChannel());

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            // Channels are rendered first into a separate builder, each followed by three spaces,
            // and that text is appended at the very end of the station's string.
            for (ChargerChannel chargerChannel : chargerChannels) {
                sb.append(chargerChannel.toString());
                sb.append("   ");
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

        public List<ChargerChannel> getChargerChannels() {
            return chargerChannels;
        }
    }

    /**
     * Byte offsets of each field from the start of the frame, passed straight to the reader
     * helpers by decode. The gap between consecutive offsets gives each field's width: 2 bytes for
     * the short fields, 1 for the status bytes from 0x16 to 0x1B, and 4 for the id, frame count,
     * version and counters. The class has a private constructor and holds only constants.
     */
    class ChargerEB86FrameOffset {
        public static final int FRAME_HEADER = 0x0000;
        public static final int FRAME_LENGTH = 0x0002;
        public static final int CHARGER_ID = 0x0004;
        public static final int FRAME_COUNT = 0x0008;
        public static final int EQUIPMENT_TYPE = 0x000C;
        public static final int VOLTAGE = 0x000E;
        public static final int CURRENT = 0x0010;
        public static final int TEMPERATURE = 0x0012;
        public static final int CHARGER_STATUS = 0x0014;

        public static final int CONTACTOR_STATUS = 0x0016;
        public static final int FAN_STATUS = 0x0017;
        public static final int SENSOR_STATUS = 0x0018;
        public static final int PUSHROD_RUNNING_STATUS = 0x0019;                             //推杆状态
        public static final int PUSHROD_INSTRUCTION_STATUS = 0x001A;                          //推杆指令
        public static final int CHARGING_MODEL = 0x001B;
        public static final int VERSION = 0x001C;

        /**
         * Each channel block spans 12 bytes: voltage, current, temperature and a reserved word at
         * 2 bytes each, followed by a 4-byte status, so the next block starts at 0x20 + 0x0C =
         * 0x2C.
         */
        public static final int CHANNEL1_VOLTAGE = 0x0020;
        public static final int CHANNEL1_CURRENT = 0x0022;
        public static final int CHANNEL1_TEMPERATURE = 0x0024;
        public static final int CHANNEL1_RETAIN = 0x0026;                //保留
        public static final int CHANNEL1_STATUS = 0x0028;          //通道1状态

        public static final int CHANNEL2_VOLTAGE = 0x002C;
        public static final int CHANNEL2_CURRENT = 0x002E;
        public static final int CHANNEL2_TEMPERATURE = 0x0030;
        public static final int CHANNEL2_RETAIN = 0x0032;         //保留
        public static final int CHANNEL2_STATUS = 0x0034;   //通道2状态

        public static final int AUTO_MAX_VOLTAGE = 0x0038;
        public static final int AUTO_MAX_CURRENT = 0x003A;
        public static final int ACTUAL_VOLTAGE = 0x003C;
        public static final int ACTUAL_CURRENT = 0x003E;
        public static final int CHARGING_TIMES = 0x0040;
        public static final int CHARGING_COMPLETED_TIMES = 0x0044;
        public static final int SOFTWARE_BUILD_TIME = 0x0048;
        public static final int UPGRADE_RESPONSE = 0x004C;

        /**
         * After UPGRADE_RESPONSE at 0x4C, the offsets jump to 0xF4; the bytes in between are not
         * mapped to any field here.
         */
        public static final int CHARGER_SN = 0x00F4;
        public static final int RCVD_COMM_COUNT = 0x00F8;

        public static final int CHECK_SUM = 0x00FC;
        public static final int SPLITOR = 0x00FE;

        private ChargerEB86FrameOffset() {
        }
    }

    //将两个字节（小端序）转换为short
    public static short toShort(byte[] value, int startIndex) {
        short result = 0;
        // A field whose two bytes do not both lie inside the array yields 0, with no error raised.
        if (startIndex >= 0 && startIndex + 1 < value.length) {
            // The high byte is loaded signed and then shifted, and the compound shift casts back
            // to short. For bytes {0x34, 0x12} the result is 0x1200 | 0x34 = 0x1234 (4660); for
            // {0x00, 0x80} it is 0x8000, which is -32768.
            result = value[startIndex + 1];
            result <<= 8;
            //低字节按无符号处理，避免符号扩展
            result |= (0xff & value[startIndex]);
        }
        return result;
    }

    /**
     * Performs the same little-endian two-byte read as toShort, but into an unsigned char, so
     * {0x00, 0x80} gives 0x8000 = 32768 instead of -32768.
     */
    public static char toChar(byte[] value, int startIndex) {
        char result = 0;
        if (startIndex >= 0 && startIndex + 1 < value.length) {
            // Casting a negative byte to char sign-extends it to 0xFFxx, but the 8-bit shift that
            // follows is truncated back to 16 bits, which drops those upper bits: 0x80 becomes
            // 0xFF80, then 0x8000.
            result = (char) value[startIndex + 1];
            result <<= 8;
            //低字节按无符号处理，避免符号扩展
            result |= (0xff & value[startIndex]);
        }

        return result;
    }

    /**
     * Returns the raw signed byte at startIndex, or 0 when the index lies outside the array.
     */
    public static byte toByte(byte[] value, int startIndex) {
        byte result = 0;
        if (startIndex >= 0 && startIndex < value.length) {
            result = value[startIndex];
        }
        return result;
    }

    /**
     * Assembles four bytes, low byte first, into a signed int: {0x78, 0x56, 0x34, 0x12} gives
     * 0x12345678, and a top byte of 0x80 or above makes the result negative. As with the other
     * readers, a field that runs past the end returns 0.
     */
    public static int toInt(byte[] value, int startIndex) {
        int result = 0;
        if (startIndex >= 0 && startIndex + 3 < value.length) {
            // Only the top byte is left unmasked, so its sign becomes the sign of the result. Each
            // later byte is masked with 0xff so that sign extension cannot overwrite the bits
            // already placed.
            result = value[startIndex + 3];
            result <<= 8;
            result |= (0xff & value[startIndex + 2]);
            result <<= 8;
            result |= (0xff & value[startIndex + 1]);
            result <<= 8;
            result |= (0xff & value[startIndex]);
        }
        return result;
    }

    /**
     * 16进制字符串转字节数组
     *
     */
    public static byte[] hexStringToByte(String hex) {
        // Integer division drops a trailing unpaired character, so a 5-character string yields 2
        // bytes.
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        char[] achar = hex.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            // Each pair is read high digit first: "3C" becomes 0x3 << 4 | 0xC = 0x3C, which is 60.
            result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
        }
        return result;
    }

    /**
     * The digit value is the character's position in an uppercase-only digit string, so '0' to '9'
     * map to 0 to 9 and 'A' to 'F' map to 10 to 15.
     */
    private static int toByte(char c) {
        return "0123456789ABCDEF".indexOf(c);
    }

}
