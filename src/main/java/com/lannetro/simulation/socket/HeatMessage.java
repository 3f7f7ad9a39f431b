/*
 * Heartbeat frame with no fields; decode ignores its bytes, and MessageHandler drops it.
 */
package com.lannetro.simulation.socket;

public class HeatMessage implements Message {
    @Override
    public void decode(byte[] msg) {

    }
}
