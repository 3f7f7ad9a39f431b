/*
 * Declares five robot control calls, restart with or without a position and angle, disconnect,
 * reconnect and stop, each reporting its outcome as a boolean.
 */
package com.lannetro.simulation.core;

/**
 * 机器人抽象
 */
public interface Robot {

    public boolean restart(float x, float y, float angle);
    public boolean restart();
    public boolean disconnect();
    public boolean reconnect();
    public boolean stop(boolean really);
}
