// Runtime replacement: the keywords every module uses (logging, timers, waiting, delayed calls).
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import javafx.application.Platform;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static final File File = new File();
    public static final Bit Bit = new Bit();
    private static final Random random = new Random();
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "sleep");
        t.setDaemon(true);
        return t;
    });

    /** JavaFX lays views out in device-independent pixels, so no scale follows from the screen's density. */
    public static void setDensity(double dpi) {
    }

    public static void LogDebug(String msg) {
        System.out.println(msg);
    }

    /**
     * The id and colour are ignored in this stub, whereas the B4X IDE shows the logged line in
     * that colour.
     */
    public static void LogImpl(String id, String msg, int color) {
        System.out.println(msg);
    }

    public static Object LastException(BA ba) {
        return ba.getLastException();
    }

    public static Object Sender(BA ba) {
        return BA.senderHolder.get();
    }

    public static void Sleep(BA ba, BA.ResumableSub rs, int milliseconds) {
        timer.schedule(() -> Platform.runLater(() -> ba.resumeSub(rs, null)), milliseconds, TimeUnit.MILLISECONDS);
    }

    public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object senderFilter) {
        ba.waitFor(event, rs, senderFilter);
    }

    public static boolean SubExists(BA ba, Object target, String sub) {
        return BA.of(target).subExists(sub);
    }

    public static void CallSubDelayed(BA ba, Object target, String sub) {
        post(ba, target, sub);
    }

    public static void CallSubDelayed2(BA ba, Object target, String sub, Object arg) {
        post(ba, target, sub, arg);
    }

    private static void post(BA ba, Object target, String sub, Object... args) {
        Platform.runLater(() -> BA.of(target).raiseEvent2(ba.target, true, sub, false, args));
    }

    public static List ArrayToList(Object[] arr) {
        List l = new List();
        l.Initialize();
        for (Object o : arr) {
            l.Add(o);
        }
        return l;
    }

    public static List ArrayToList(int[] arr) {
        return ArrayToList(Arrays.stream(arr).boxed().toArray());
    }

    public static Map createMap(Object[] keysAndValues) {
        Map m = new Map();
        m.Initialize();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.Put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    public static boolean Not(boolean b) {
        return !b;
    }

    /** A random number from min (included) to max (excluded). */
    public static int Rnd(int min, int max) {
        return min + random.nextInt(max - min);
    }

    /**
     * The format is ignored in this stub, whereas B4X smart strings apply number, date, time and
     * xml formats from it.
     */
    public static String SmartStringFormatter(String format, Object value) {
        return BA.ObjectToString(value);
    }

    public static char Chr(int code) {
        return (char) code;
    }

    public static int Asc(char c) {
        return c;
    }

    public static String BytesToString(byte[] data, int start, int length, String charset) {
        return new String(data, start, length, Charset.forName(charset));
    }
}
