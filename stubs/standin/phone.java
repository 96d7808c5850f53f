// Stand-in for the phone app: sends one backup record to the desktop program and prints every record the desktop sends back.
// Usage: phone send HOST PORT APPNAME OS APPVERSION J1 J2 J3 J4     (connects to the desktop, which listens on 51042)
//        phone listen ADDRESS PORT APPNAME OS APPVERSION J1 J2 J3 J4 (waits for the desktop's Connect)
// J1..J4 are the numbers of shifts of jobs 1 to 4. Press Enter to close the connection and quit.
package standin;

import anywheresoftware.b4a.randomaccessfile.B4XSerializator;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import www.sagital.msb.main;

public class phone {

    public static void main(String[] args) throws Exception {
        if (args.length != 10 || !(args[0].equals("send") || args[0].equals("listen"))) {
            System.err.println("usage: phone send HOST PORT APPNAME OS APPVERSION J1 J2 J3 J4");
            System.err.println("       phone listen ADDRESS PORT APPNAME OS APPVERSION J1 J2 J3 J4");
            System.exit(2);
        }
        int port = Integer.parseInt(args[2]);
        int[] jobs = new int[4];
        for (int i = 0; i < 4; i++) {
            jobs[i] = Integer.parseInt(args[6 + i]);
        }
        Socket socket;
        if (args[0].equals("send")) {
            socket = new Socket(args[1], port);
        } else {
            try (ServerSocket server = new ServerSocket()) {
                server.setReuseAddress(true);
                server.bind(new InetSocketAddress(args[1], port));
                System.out.println("listening on " + args[1] + ":" + port);
                socket = server.accept();
            }
        }
        System.out.println("connected: " + socket.getRemoteSocketAddress());

        main._backup record = backup(args[3], args[4], args[5], jobs);
        write(socket.getOutputStream(), record);
        System.out.println("sent: " + record.appname + " " + record.appos + " " + record.appver + " jobs="
                + jobs[0] + "," + jobs[1] + "," + jobs[2] + "," + jobs[3]);

        InputStream in = socket.getInputStream();
        Thread reader = new Thread(() -> {
            try {
                Object o;
                while ((o = read(in)) != null) {
                    main._backup b = (main._backup) o;
                    System.out.println("received: id=" + b.id + " date=" + b.date + " app=" + b.appname + " jobs="
                            + jobCounts(b.infomap));
                }
                System.out.println("connection closed by the desktop");
            } catch (Exception e) {
                if (!socket.isClosed()) {
                    System.out.println("read error: " + e);
                }
            }
        }, "phone reader");
        reader.setDaemon(true);
        reader.start();

        new BufferedReader(new InputStreamReader(System.in)).readLine();
        socket.close();
    }

    /** A backup record built from the app's name, OS, version and the number of shifts of each job. */
    public static main._backup backup(String appName, String os, String appVersion, int[] jobs) throws IOException {
        Map<String, Object> info = new LinkedHashMap<>();
        for (int j = 0; j < jobs.length; j++) {
            Map<String, Object> shifts = new LinkedHashMap<>();
            for (int s = 1; s <= jobs[j]; s++) {
                shifts.put("shift" + s, "shift " + s);
            }
            info.put("job" + (j + 1), shifts);
        }
        main._backup b = new main._backup();
        b.Initialize();
        b.uniqid = UUID.randomUUID().toString();
        b.date = String.valueOf(System.currentTimeMillis());
        b.appname = appName;
        b.appos = os;
        b.appver = appVersion;
        b.infomap = Base64.getEncoder().encodeToString(new B4XSerializator().ConvertObjectToBytes(info));
        b.allDataFile = "all data of " + appName;
        return b;
    }

    /** The number of entries of job1..job4 in a record's infomap, as "n1,n2,n3,n4". */
    public static String jobCounts(String infomap) {
        try {
            Map<?, ?> info = (Map<?, ?>) new B4XSerializator()
                    .ConvertBytesToObject(Base64.getMimeDecoder().decode(infomap));
            StringBuilder sb = new StringBuilder();
            for (int j = 1; j <= 4; j++) {
                Object job = info.get("job" + j);
                sb.append(j > 1 ? "," : "").append(job instanceof Map ? ((Map<?, ?>) job).size() : 0);
            }
            return sb.toString();
        } catch (Exception e) {
            return "?";
        }
    }

    /** Sends one object: its 4-byte little-endian length, then its serialized bytes. */
    public static void write(OutputStream out, Object o) throws IOException {
        byte[] data = new B4XSerializator().ConvertObjectToBytes(o);
        out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(data.length).array());
        out.write(data);
        out.flush();
    }

    /** Reads one object sent by write (or by AsyncStreams in prefix mode); null at the end of the stream. */
    public static Object read(InputStream in) throws Exception {
        byte[] header = in.readNBytes(4);
        if (header.length == 0) {
            return null;
        }
        if (header.length < 4) {
            throw new EOFException();
        }
        int length = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getInt();
        byte[] data = in.readNBytes(length);
        if (data.length < length) {
            throw new EOFException();
        }
        return new B4XSerializator().ConvertBytesToObject(data);
    }
}
