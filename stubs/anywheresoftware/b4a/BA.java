// Runtime replacement: the module context. It finds each module's subs by name, raises events on
// them, and resumes the resumable subs that wait for an event.
package anywheresoftware.b4a;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class BA {
    public static ThreadLocal<Object> senderHolder = new ThreadLocal<>();
    public HashMap<String, Method> htSubs;
    /** The class instance that owns this context, or null for a static module. */
    public final Object target;
    private final String className;
    private Class<?> moduleClass;
    private Exception lastException;
    private final ArrayList<Object[]> waiters = new ArrayList<>();

    public interface SubDelegator {
        Object SubNotFound = new Object();

        Object callSub(String sub, Object sender, Object[] args) throws Exception;
    }

    public interface IterableList {
        int getSize();

        Object Get(int index);
    }

    public abstract static class ResumableSub {
        public int state;
        public int catchState;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    public BA(String packageName, String className, Object target) {
        this.className = className;
        this.target = target;
    }

    public void loadHtSubs(Class<?> cls) {
        moduleClass = cls;
        htSubs = new HashMap<>();
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().startsWith("_")) {
                m.setAccessible(true);
                htSubs.put(m.getName().substring(1).toLowerCase(), m);
            }
        }
    }

    /** The context of a module given as a class (a static module) or as a class instance. */
    public static BA of(Object module) {
        try {
            if (module instanceof Class) {
                return (BA) ((Class<?>) module).getField("ba").get(null);
            }
            return ((B4AClass.ImplB4AClass) module).ba;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public Class<?> getModuleClass() {
        return target != null ? target.getClass() : moduleClass;
    }

    public boolean subExists(String sub) {
        return htSubs != null && htSubs.containsKey(sub.toLowerCase());
    }

    public void waitFor(String event, ResumableSub rs, Object senderFilter) {
        waiters.add(new Object[] {event.toLowerCase(), rs, senderFilter});
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /**
     * allowDuringPause is ignored in this stub. In B4A, an event raised while the activity is
     * paused is skipped unless this flag is true.
     */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub,
            Object... params) {
        String key = event.toLowerCase();
        for (Iterator<Object[]> it = waiters.iterator(); it.hasNext();) {
            Object[] w = it.next();
            if (w[0].equals(key) && (w[2] == null || w[2] == sender)) {
                it.remove();
                resumeSub((ResumableSub) w[1], params);
                return null;
            }
        }
        Method m = htSubs == null ? null : htSubs.get(key);
        if (m == null) {
            return null;
        }
        Object previous = senderHolder.get();
        senderHolder.set(sender);
        try {
            return m.invoke(target, params);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception) {
                setLastException((Exception) cause);
            }
            throw new RuntimeException("Error in sub " + className + "." + key, cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            senderHolder.set(previous);
        }
    }

    public void resumeSub(ResumableSub rs, Object[] result) {
        try {
            rs.resume(this, result);
        } catch (Exception e) {
            setLastException(e);
            throw new RuntimeException("Error in resumable sub of " + className, e);
        }
    }

    public void setLastException(Exception e) {
        lastException = e;
    }

    public Exception getLastException() {
        return lastException;
    }

    /**
     * Always false in this stub, while in B4A this reports whether the program runs in the
     * debugger's shell mode.
     */
    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public static boolean fastSubCompare(String s1, String s2) {
        return s1.equalsIgnoreCase(s2);
    }

    public static void printException(Throwable e, boolean fullTrace) {
        if (fullTrace) {
            e.printStackTrace();
        } else {
            System.err.println(e);
        }
    }

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }

    public static double ObjectToNumber(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        if (o instanceof Boolean) {
            return (Boolean) o ? 1 : 0;
        }
        return Double.parseDouble(String.valueOf(o).trim());
    }

    public static char ObjectToChar(String o) {
        return o.charAt(0);
    }

    public static String NumberToString(int value) {
        return String.valueOf(value);
    }

    public static int switchObjectToInt(Object test, Object... values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(test)) {
                return i;
            }
        }
        return -1;
    }

    public static <T extends Enum<T>> T getEnumFromString(Class<T> cls, String name) {
        return Enum.valueOf(cls, name);
    }

    /** Lists the public fields of one of the program's own types, as "[name=value, ...]". */
    public static String TypeToString(Object o, boolean b) {
        StringBuilder sb = new StringBuilder("[");
        for (java.lang.reflect.Field f : o.getClass().getFields()) {
            try {
                sb.append(sb.length() > 1 ? ", " : "").append(f.getName()).append('=').append(f.get(o));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return sb.append(']').toString();
    }
}
