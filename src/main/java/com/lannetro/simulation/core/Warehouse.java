/*
 * Keeps the simulated robots and charging stations in maps keyed by id and, once start is called,
 * drives them from two endless background threads. The warehouse thread wakes about every 20 ms,
 * counts the tick and runs each robot through path following, position update, lifter turning,
 * mode switching and task-state update in that order, sending status every tenth tick. The charger
 * thread wakes about every second and, for each charger whose socket channel is active, switches
 * its mode and sends over that channel.
 */
package com.lannetro.simulation.core;

import com.lannetro.simulation.equipment.EquipmentSocket;
import com.lannetro.simulation.equipment.charger.ChargerStation;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class Warehouse {

    private Map<Integer, AbstractRobot> robotMap = new HashMap<>();
    /**
     * Static, so one charger map is shared by every Warehouse instance and the static getCharger
     * can reach it.
     */
    private static Map<Integer, ChargerStation> chargerMap = new HashMap<>();

    public Map<Integer, AbstractRobot> getRobotMap() {
        return robotMap;
    }

    public AbstractRobot getRobot(int robotId) {
        // Returns null for an id with no robot.
        return robotMap.getOrDefault(robotId, null);
    }

    public Map<Integer, ChargerStation> getChargerMap() {
        return chargerMap;
    }

    public static ChargerStation getCharger(int chargerId) {
        return chargerMap.getOrDefault(chargerId, null);
    }

    /**
     * Starts at 0, so the first tick is 1 and status goes out on ticks 10, 20, 30 and so on, about
     * every 200 ms.
     */
    long periodCnt = 0;

    public void start() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    ++periodCnt;
                    for (AbstractRobot robot : robotMap.values()) {
                        robot.goPath(periodCnt);
                        robot.positionUpdate();
                        robot.turnLifterAngle();
                        robot.switchRobotMode();
                        robot.updateTaskState();
                        if (periodCnt % 10 == 0) {
                            robot.sendStatus();
                        }
                    }
                }
            }
        }, "warehouse");
        // Non-daemon, so this thread keeps the JVM running; each call to start launches another
        // pair of threads.
        t.setDaemon(false);
        t.start();

        Thread chargerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    for (ChargerStation charger : chargerMap.values()) {
                        EquipmentSocket socket = charger.getSocket();
                        // Skips chargers with no socket, no channel yet, or an inactive channel.
                        if (socket != null && socket.socketChannel != null && socket.socketChannel.isActive()) {
                            charger.switchRobotMode();
                            charger.send(socket.socketChannel);
                        }
                    }
                }
            }
        }, "charger");
        chargerThread.setDaemon(false);
        chargerThread.start();
    }
}
