// Runtime replacement: a TCP client socket that connects in the background, and a server socket that accepts one connection at a time.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import javafx.application.Platform;

public class SocketWrapper {
    Socket socket;
    private String eventName;

    public void Initialize(String eventName) {
        this.eventName = eventName;
        this.socket = new Socket();
    }

    public boolean IsInitialized() {
        return socket != null;
    }

    public void Connect(BA ba, String host, int port, int timeout) {
        Socket s = socket;
        Thread t = new Thread(() -> {
            try {
                s.connect(new InetSocketAddress(host, port), timeout);
                Platform.runLater(() -> ba.raiseEvent(this, eventName + "_connected", true));
            } catch (IOException | RuntimeException e) {
                Platform.runLater(() -> {
                    ba.setLastException(e);
                    ba.raiseEvent(this, eventName + "_connected", false);
                });
            }
        }, "connect " + host);
        t.setDaemon(true);
        t.start();
    }

    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    public void Close() throws IOException {
        socket.close();
    }

    public static class ServerSocketWrapper {
        private ServerSocket server;
        private BA ba;
        private String eventName;

        public void Initialize(BA ba, int port, String eventName) throws IOException {
            this.ba = ba;
            this.eventName = eventName;
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(port));
        }

        public void Listen() {
            Thread t = new Thread(() -> {
                try {
                    SocketWrapper w = new SocketWrapper();
                    w.socket = server.accept();
                    Platform.runLater(() -> ba.raiseEvent(this, eventName + "_newconnection", true, w));
                } catch (IOException | RuntimeException e) {
                    Platform.runLater(() -> {
                        ba.setLastException(e);
                        ba.raiseEvent(this, eventName + "_newconnection", false, null);
                    });
                }
            }, "listen " + server.getLocalPort());
            t.setDaemon(true);
            t.start();
        }

        public String GetMyIP() throws IOException {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (a instanceof Inet4Address && !a.isLoopbackAddress()) {
                        return a.getHostAddress();
                    }
                }
            }
            return "127.0.0.1";
        }
    }
}
