/*
 * Contract for inbound packets: decode fills the object's fields from the bytes of one whole
 * frame.
 */
package com.lannetro.simulation.socket;

/**
 * TCP消息包
 */
public interface Message {
    void decode(byte[] msg);
}
