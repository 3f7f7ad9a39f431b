package com.lannetro.simulation;

import com.lannetro.simulation.util.BitConverter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The tests' side of the RMS link: a loopback server on a port of its own that records every frame
 * the simulator sends (length at bytes 2-3, then the "\r\n" it appends) and sends frames back to an id.
 */
public class FakeRms {
    final ServerSocket server;
    /**
     * Frames are kept in arrival order; copy-on-write lets tests index the list while reader
     * threads append.
     */
    final List<byte[]> frames = new CopyOnWriteArrayList<>();
    /**
     * The socket each id last sent on; a reconnect replaces the entry.
     */
    final Map<Integer, Socket> peers = new ConcurrentHashMap<>();
    /**
     * Counts accepted links, so a test can see a robot reconnect exactly once.
     */
    final AtomicInteger connections = new AtomicInteger();

    public FakeRms(boolean heartbeat) {
        try {
            // Port 0 picks a free port; the server accepts only loopback connections.
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        daemon(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    connections.incrementAndGet();
                    daemon(() -> read(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
        if (heartbeat) { // as the RMS does, so that an idle link is not reset during the tests
            daemon(() -> {
                while (true) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    // Goes only to ids that have sent at least one frame.
                    peers.forEach((id, socket) -> write(socket, frame(0xEB90, 256, id, 10, 0x5555, 2)));
                }
            });
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    private void read(Socket socket) {
        try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
            while (true) {
                byte[] head = new byte[4];
                in.readFully(head);
                // The length counts the frame minus its two-byte header: 254 gives a 256-byte
                // frame.
                byte[] frame = Arrays.copyOf(head, BitConverter.toChar(head, 2) + 2);
                in.readFully(frame, 4, frame.length - 4);
                // The two trailing bytes are read and dropped, so recorded frames end before them.
                in.readFully(new byte[2]);
                // Keyed by the id at bytes 4-7, so send reaches the newest link.
                peers.put(BitConverter.toInt(frame, 4), socket);
                frames.add(frame);
            }
        } catch (IOException e) {
            // Every id bound to this socket is dropped; its recorded frames stay.
            peers.values().remove(socket);
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    /** A frame of the given size: header, length, id, then (offset, value, bytes) triples, little-endian. */
    public static byte[] frame(int header, int size, int id, int... fields) {
        byte[] f = new byte[size];
        put(f, 0, header, 2);
        // A size of 256 writes a length of 254, which read turns back into 256.
        put(f, 2, size - 2, 2);
        put(f, 4, id, 4);
        // fields must come in whole triples, or fields[i + 2] runs past the end.
        for (int i = 0; i < fields.length; i += 3) {
            put(f, fields[i], fields[i + 1], fields[i + 2]);
        }
        return f;
    }

    static void put(byte[] f, int offset, int value, int bytes) {
        // Copies the first bytes of the value's four little-endian bytes, so 1 to 4 bytes write
        // its low part.
        System.arraycopy(BitConverter.getBytes(value), 0, f, offset, bytes);
    }

    /** A command frame (0xEB90, type 0) with its path points, each an (x, y) pair in mm. */
    public static byte[] command(int robotId, int instruction, int p1, int p2, int taskId, int commCount, int... xy) {
        // Points start at byte 32, four bytes per coordinate; the frame grows past 256 bytes only
        // for more than 55 coordinates.
        byte[] f = frame(0xEB90, Math.max(256, 36 + 4 * xy.length), robotId, 12, instruction, 2, 14, p1, 4,
                18, p2, 4, 22, taskId, 4, 26, commCount, 4, 30, xy.length / 2, 2);
        for (int i = 0; i < xy.length; i++) {
            put(f, 32 + 4 * i, xy[i], 4);
        }
        return f;
    }

    /** Sends a frame to the link that id last sent on, once there is one. */
    public void send(int id, byte[] frame) {
        // Fails with an AssertionError if the id has not sent within 15 s.
        waitUntil(15000, () -> peers.containsKey(id));
        write(peers.get(id), frame);
    }

    private static void write(Socket socket, byte[] frame) {
        try {
            socket.getOutputStream().write(frame);
        } catch (IOException e) {
            // the link is gone: the robot connects again
        }
    }

    /** Waits up to 30 s for a frame with this header from this id that arrives from now on and passes the test. */
    public byte[] next(int header, int id, Predicate<byte[]> test) {
        // Starting at the current size means frames already recorded never match.
        return next(frames.size(), header, id, test);
    }

    /** The same, from the frame with index from on. */
    public byte[] next(int from, int header, int id, Predicate<byte[]> test) {
        AtomicReference<byte[]> found = new AtomicReference<>();
        waitUntil(30000, () -> {
            // Scans in arrival order and keeps the first match; the whole range is scanned again
            // every 20 ms.
            for (int i = from; i < frames.size() && found.get() == null; i++) {
                byte[] f = frames.get(i);
                if (BitConverter.toChar(f, 0) == header && BitConverter.toInt(f, 4) == id && test.test(f)) {
                    found.set(f);
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** How many frames with this header came from this id since the frame with index from. */
    public int count(int from, int header, int id) {
        int n = 0;
        // Counts only what has arrived; it does not wait.
        for (int i = from; i < frames.size(); i++) {
            if (BitConverter.toChar(frames.get(i), 0) == header && BitConverter.toInt(frames.get(i), 4) == id) {
                n++;
            }
        }
        return n;
    }

    public static void waitUntil(long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked at least once, even with millis 0.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + millis + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
