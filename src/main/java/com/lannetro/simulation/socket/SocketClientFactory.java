/*
 * Spring component that builds SocketClient objects; each one starts connecting as soon as it is
 * created.
 */
package com.lannetro.simulation.socket;

import com.lannetro.simulation.core.AbstractRobot;

import org.springframework.stereotype.Component;

@Component
public class SocketClientFactory {
    SocketClient createClient(AbstractRobot robot, String serverIp, int port) {
        return new SocketClient(robot, serverIp, port);
    }
}
