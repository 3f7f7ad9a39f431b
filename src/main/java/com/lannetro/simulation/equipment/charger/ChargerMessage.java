/*
 * A decoded charger frame. decode fills the fields from fixed byte offsets and logs the result.
 * copyObj pushes the robot id, control command and order count onto the warehouse charger station
 * with the same id. MessageDecode creates and decodes these objects, and ClientHandler then calls
 * copyObj.
 */
package com.lannetro.simulation.equipment.charger;

import com.lannetro.simulation.core.Warehouse;
import com.lannetro.simulation.socket.Message;
import com.lannetro.simulation.util.BitConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChargerMessage implements Message {

    private static final Logger log = LoggerFactory.getLogger(ChargerMessage.class);
    /**
     * 包头，占两个字节
     */
    char header;
    /**
     * 包长度，占两个字节
     */
    char length;
    /**
     * 充电桩的ID,占4字节
     */
    int chargerId;
    /**
     * 机器人ID,占4字节
     */
    int robotId;
    /**
     * 控制命令
     */
    char controlCommand;

    /**
     * 服务器订单计数,占4字节
     */
    int serverOrderCnt;

    @Override
    public void decode(byte[] msg) {
        setHeader(BitConverter.toChar(msg,0));
        setLength(BitConverter.toChar(msg,2));
        setChargerId(BitConverter.toInt(msg, 4));
        setRobotId(BitConverter.toInt(msg, 8));
        // Bytes 12 and 13 are skipped; the command sits at offset 14.
        setControlCommand(BitConverter.toChar(msg,14));
        // A four-byte count at offset 248 means decoding needs at least 252 bytes, far more than
        // the 8-byte minimum that MessageDecode checks.
        setServerOrderCnt(BitConverter.toInt(msg,248));
        log.info(toString());

    }

    /**
     * Uses only the argument's fields, not this object's; when no station has that charger id the
     * message is ignored, and header and length are never copied.
     */
    public void copyObj(ChargerMessage chargerMessage){

        int chargerId = chargerMessage.getChargerId();
        ChargerStation charger = Warehouse.getCharger(chargerId);
        if(charger!=null){
            charger.setServerOrderCnt(chargerMessage.getServerOrderCnt());
            charger.setControlCommand(chargerMessage.getControlCommand());
            charger.setRobotId(chargerMessage.getRobotId());
        }
    }

    public char getHeader() {
        return header;
    }

    public char getLength() {
        return length;
    }

    public int getChargerId() {
        return chargerId;
    }

    public int getRobotId() {
        return robotId;
    }

    public char getControlCommand() {
        return controlCommand;
    }

    public int getServerOrderCnt() {
        return serverOrderCnt;
    }

    public void setHeader(char header) {
        this.header = header;
    }

    public void setLength(char length) {
        this.length = length;
    }

    public void setChargerId(int chargerId) {
        this.chargerId = chargerId;
    }

    public void setRobotId(int robotId) {
        this.robotId = robotId;
    }

    public void setControlCommand(char controlCommand) {
        this.controlCommand = controlCommand;
    }

    public void setServerOrderCnt(int serverOrderCnt) {
        this.serverOrderCnt = serverOrderCnt;
    }

    @Override
    public String toString() {
        // char fields are concatenated as characters, not numbers, so the header and command
        // appear as raw glyphs in the log.
        return "ChargerMessage(header=" + this.getHeader() + ", length=" + this.getLength() + ", chargerId=" + this.getChargerId() + ", robotId=" + this.getRobotId() + ", controlCommand=" + this.getControlCommand() + ", serverOrderCnt=" + this.getServerOrderCnt() + ")";
    }
}
