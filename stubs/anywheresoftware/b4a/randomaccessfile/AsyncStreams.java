// Runtime replacement: sends and receives length-prefixed messages over a pair of streams, reading in the background.
package anywheresoftware.b4a.randomaccessfile;

import anywheresoftware.b4a.BA;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import javafx.application.Platform;

public class AsyncStreams {
    private BA ba;
    private InputStream in;
    private OutputStream out;
    private String eventName;
    private ByteOrder order;
    private boolean initialized;
    /** Raised on every InitializePrefix and Close; events of an older generation are dropped. */
    private volatile int generation;

    public void InitializePrefix(BA ba, InputStream in, boolean bigEndian, OutputStream out, String eventName) {
        this.ba = ba;
        this.in = in;
        this.out = out;
        this.eventName = eventName;
        this.order = bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
        this.initialized = true;
        int gen = ++generation;
        Thread t = new Thread(() -> readLoop(gen, in), "AsyncStreams " + eventName);
        t.setDaemon(true);
        t.start();
    }

    public boolean IsInitialized() {
        return initialized;
    }

    private void readLoop(int gen, InputStream in) {
        try {
            byte[] header = new byte[4];
            while (true) {
                if (!readFully(in, header, true)) {
                    post(gen, "terminated", null);
                    return;
                }
                byte[] data = new byte[ByteBuffer.wrap(header).order(order).getInt()];
                readFully(in, data, false);
                post(gen, "newdata", null, (Object) data);
            }
        } catch (EOFException e) {
            post(gen, "terminated", null);
        } catch (IOException | RuntimeException e) {
            post(gen, "error", e);
        }
    }

    /** Fills buf; false when the stream ends before the first byte and atStart is set. */
    private static boolean readFully(InputStream in, byte[] buf, boolean atStart) throws IOException {
        int n = 0;
        while (n < buf.length) {
            int r = in.read(buf, n, buf.length - n);
            if (r < 0) {
                if (n == 0 && atStart) {
                    return false;
                }
                throw new EOFException();
            }
            n += r;
        }
        return true;
    }

    private void post(int gen, String event, Exception error, Object... args) {
        Platform.runLater(() -> {
            if (gen != generation) {
                return;
            }
            if (error != null) {
                ba.setLastException(error);
            }
            ba.raiseEvent(this, eventName + "_" + event, args);
        });
    }

    /**
     * Writes on the calling thread and blocks until the prefix and data are flushed, unlike the
     * library's AsyncStreams, which queues the data and writes it in the background.
     */
    public boolean Write(byte[] data) {
        try {
            synchronized (this) {
                out.write(ByteBuffer.allocate(4).order(order).putInt(data.length).array());
                out.write(data);
                out.flush();
            }
            return true;
        } catch (IOException e) {
            post(generation, "error", e);
            return false;
        }
    }

    public void Close() {
        generation++;
        try {
            in.close();
        } catch (IOException | RuntimeException e) {
            // already closed
        }
        try {
            out.close();
        } catch (IOException | RuntimeException e) {
            // already closed
        }
    }
}
