/*
 * Stand-in for the robot management server (RMS), which is not available here: a plain loopback
 * server to run beside the simulator, not the real RMS. Run: java stubs/RmsServer.java [robotPort] [chargerPort]
 * It takes the robots on robotPort and the chargers on chargerPort, prints one line per frame they send
 * (status frames only when they differ from the robot's last one), answers a map-init frame (0xEB91) with an
 * 0xEB92 frame that places the robot at its cell code x 1000 mm, and sends what is typed on standard input
 * (type "help"). All frames are little-endian: header at 0, length (frame bytes - 2) at 2, id at 4.
 */

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RmsServer {

    static final Map<Integer, Socket> robots = new ConcurrentHashMap<>();
    static final Map<Integer, Socket> chargers = new ConcurrentHashMap<>();
    static final Map<Integer, String> lastStatus = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int robotPort = args.length > 0 ? Integer.parseInt(args[0]) : 8890;
        int chargerPort = args.length > 1 ? Integer.parseInt(args[1]) : 8898;
        listen(robotPort, robots);
        listen(chargerPort, chargers);
        System.out.println("RMS stand-in: robots on 127.0.0.1:" + robotPort + ", chargers on 127.0.0.1:" + chargerPort
                + ". Type help.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                command(line.trim().split("\\s+"));
            } catch (RuntimeException e) {
                System.out.println("bad line (" + e.getMessage() + "); type help");
            }
        }
    }

    static void listen(int port, Map<Integer, Socket> peers) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> read(socket, peers)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        t.start();
    }

    /** Reads frames as the simulator sends them: length + 2 bytes, then the "\r\n" it appends. */
    static void read(Socket socket, Map<Integer, Socket> peers) {
        try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
            while (true) {
                byte[] frame = new byte[4];
                in.readFully(frame);
                byte[] whole = new byte[u16(frame, 2) + 2];
                System.arraycopy(frame, 0, whole, 0, 4);
                in.readFully(whole, 4, whole.length - 4);
                in.readFully(new byte[2]);
                peers.put(i32(whole, 4), socket);
                received(whole, socket);
            }
        } catch (IOException e) {
            peers.values().remove(socket);
        }
    }

    static void received(byte[] f, Socket socket) throws IOException {
        int header = u16(f, 0);
        int id = i32(f, 4);
        String line;
        switch (header) {
            case 0xEB93:
                line = String.format("EB93 status robot %d x=%d y=%d angle=%.2f pathMode=0x%02X taskState=%s taskId=%d power=%d",
                        id, i32(f, 21), i32(f, 25), (short) u16(f, 29) / 100.0, f[18], f[53] == 90 ? "RECEIVED" : "COMPLETED",
                        i32(f, 54), f[50]);
                if (line.equals(lastStatus.put(id, line))) {
                    return;
                }
                break;
            case 0xEB91:
                int xCode = i32(f, 10);
                int yCode = i32(f, 14);
                line = String.format("EB91 map init robot %d cell (%d, %d) type %d", id, xCode, yCode, f[42]);
                byte[] answer = frame(0xEB92, 256, id);
                put(answer, 28, xCode * 1000, 4);
                put(answer, 32, yCode * 1000, 4);
                send(socket, answer);
                line += String.format(" -> sent EB92 x=%d y=%d", xCode * 1000, yCode * 1000);
                break;
            case 0xEB61:
                line = String.format("EB61 function answer robot %d taskId=%d functionCount=%d", id, i32(f, 10), i32(f, 14));
                break;
            case 0xEB95:
                line = String.format("EB95 image robot %d errorCode=%d x=%d y=%d", id, u16(f, 16), i32(f, 26), i32(f, 30));
                break;
            case 0xEB97:
                line = String.format("EB97 event robot %d eventId=%d", id, u16(f, 12));
                break;
            case 0xEB86:
                line = String.format("EB86 charger %d state bytes 0x%02X 0x%02X command 0x%04X orderCnt=%d",
                        id, f[20] & 0xFF, f[21] & 0xFF, u16(f, 84), i32(f, 248));
                break;
            default:
                line = String.format("%04X frame from %d, %d bytes", header, id, f.length);
        }
        System.out.println(line);
    }

    static void command(String[] words) throws IOException {
        switch (words[0].toLowerCase()) {
            case "cmd": {
                int robotId = Integer.parseInt(words[1]);
                int[] params = new int[4];
                int n = 0;
                List<int[]> points = new ArrayList<>();
                for (int i = 3; i < words.length; i++) {
                    if (words[i].contains(",")) {
                        points.add(point(words[i]));
                    } else {
                        params[n++] = Integer.parseInt(words[i]);
                    }
                }
                byte[] f = frame(0xEB90, Math.max(256, 36 + 8 * points.size()), robotId);
                put(f, 12, Integer.parseInt(words[2].replaceFirst("^0[xX]", ""), 16), 2);
                for (int i = 0; i < 4; i++) {
                    put(f, 14 + 4 * i, params[i], 4);
                }
                put(f, 30, points.size(), 2);
                for (int i = 0; i < points.size(); i++) {
                    put(f, 32 + 8 * i, points.get(i)[0], 4);
                    put(f, 36 + 8 * i, points.get(i)[1], 4);
                }
                sendTo(robots, robotId, f, "EB90 command");
                break;
            }
            case "fn": {
                int robotId = Integer.parseInt(words[1]);
                byte[] f = frame(0xEB60, 256, robotId);
                put(f, 22, Integer.parseInt(words[2]), 4);
                put(f, 26, Integer.parseInt(words[3]), 4);
                sendTo(robots, robotId, f, "EB60 function");
                break;
            }
            case "charger": {
                int chargerId = Integer.parseInt(words[1]);
                byte[] f = frame(0xEB84, 256, chargerId);
                put(f, 8, Integer.parseInt(words[2]), 4);
                put(f, 14, Integer.parseInt(words[3].replaceFirst("^0[xX]", ""), 16), 2);
                put(f, 248, Integer.parseInt(words[4]), 4);
                sendTo(chargers, chargerId, f, "EB84 charger command");
                break;
            }
            case "help":
            case "":
                System.out.println(String.join("\n",
                        "cmd ROBOT INSTRUCTION [PARAM1 [PARAM2 [TASKID [COMMCOUNT]]]] [POINT ...]",
                        "    command frame 0xEB90; INSTRUCTION in hex (5555 go somewhere, 1111 fetch shelf, cccc wait,",
                        "    dddd stop, eeee cancel, bbbb shelf turn, 4444 charge); POINT is x,y in mm, or cc:x,y (arc",
                        "    centre), ee:x,y (Bezier control point), dd:x,y with that flag byte in the top byte",
                        "    e.g. cmd 1001 5555 0 0 7 1 1000,1000 3000,1000 3000,3000   then   cmd 1001 cccc 3000 3000 7 2",
                        "fn ROBOT TASKID FUNCTIONCOUNT      function frame 0xEB60, answered with 0xEB61",
                        "charger CHARGER ROBOT COMMAND ORDERCNT   charger frame 0xEB84; COMMAND in hex (1111, 2222, 3333, 4444)"));
                break;
            default:
                System.out.println("unknown line; type help");
        }
    }

    static int[] point(String word) {
        int flag = 0;
        if (word.contains(":")) {
            flag = Integer.parseInt(word.substring(0, word.indexOf(':')), 16) << 24;
            word = word.substring(word.indexOf(':') + 1);
        }
        String[] xy = word.split(",");
        if (flag == 0) {
            return new int[]{Integer.parseInt(xy[0]), Integer.parseInt(xy[1])};
        }
        return new int[]{flag | (Integer.parseInt(xy[0]) & 0xFFFFFF), flag | (Integer.parseInt(xy[1]) & 0xFFFFFF)};
    }

    static void sendTo(Map<Integer, Socket> peers, int id, byte[] f, String what) throws IOException {
        Socket socket = peers.get(id);
        if (socket == null) {
            System.out.println("no connection with id " + id);
            return;
        }
        send(socket, f);
        System.out.println("sent " + what + " to " + id);
    }

    /** A frame is exactly length + 2 bytes, with the byte-sum checksum at -4 and 0x0D 0x0A at the end. */
    static void send(Socket socket, byte[] f) throws IOException {
        int sum = 0;
        for (int i = 0; i < f.length - 4; i++) {
            sum += f[i] & 0xFF;
        }
        put(f, f.length - 4, ~sum, 2);
        f[f.length - 2] = 0x0D;
        f[f.length - 1] = 0x0A;
        OutputStream out = socket.getOutputStream();
        synchronized (socket) {
            out.write(f);
            out.flush();
        }
    }

    static byte[] frame(int header, int size, int id) {
        byte[] f = new byte[size];
        put(f, 0, header, 2);
        put(f, 2, size - 2, 2);
        put(f, 4, id, 4);
        return f;
    }

    static void put(byte[] f, int offset, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            f[offset + i] = (byte) (value >> (8 * i));
        }
    }

    static int u16(byte[] f, int offset) {
        return (f[offset] & 0xFF) | (f[offset + 1] & 0xFF) << 8;
    }

    static int i32(byte[] f, int offset) {
        return u16(f, offset) | u16(f, offset + 2) << 16;
    }
}
