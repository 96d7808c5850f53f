// Runtime replacement: turns values (strings, numbers, arrays, maps, lists, the program's own types) into bytes and back.
package anywheresoftware.b4a.randomaccessfile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class B4XSerializator {
    private static final int NULL = 0, STRING = 1, INT = 2, LONG = 3, DOUBLE = 4, FLOAT = 5, SHORT = 6, BYTE = 7,
            BOOLEAN = 8, CHAR = 9, BYTES = 10, STRINGS = 11, OBJECTS = 12, MAP = 13, LIST = 14, TYPE = 15;

    /**
     * Writes an uncompressed format of its own, so its bytes cannot be read by the library's
     * B4XSerializator, which compresses its output, nor can this stub read the library's bytes.
     */
    public byte[] ConvertObjectToBytes(Object o) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        write(out, o);
        out.flush();
        return bytes.toByteArray();
    }

    public Object ConvertBytesToObject(byte[] bytes) throws IOException, ReflectiveOperationException {
        return read(new DataInputStream(new ByteArrayInputStream(bytes)));
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
    }

    private static String readString(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    private void write(DataOutputStream out, Object o) throws IOException {
        if (o instanceof anywheresoftware.b4a.objects.collections.Map) {
            o = ((anywheresoftware.b4a.objects.collections.Map) o).getObject();
        } else if (o instanceof anywheresoftware.b4a.objects.collections.List) {
            o = ((anywheresoftware.b4a.objects.collections.List) o).getObject();
        }
        if (o == null) {
            out.writeByte(NULL);
        } else if (o instanceof String) {
            out.writeByte(STRING);
            writeString(out, (String) o);
        } else if (o instanceof Integer) {
            out.writeByte(INT);
            out.writeInt((Integer) o);
        } else if (o instanceof Long) {
            out.writeByte(LONG);
            out.writeLong((Long) o);
        } else if (o instanceof Double) {
            out.writeByte(DOUBLE);
            out.writeDouble((Double) o);
        } else if (o instanceof Float) {
            out.writeByte(FLOAT);
            out.writeFloat((Float) o);
        } else if (o instanceof Short) {
            out.writeByte(SHORT);
            out.writeShort((Short) o);
        } else if (o instanceof Byte) {
            out.writeByte(BYTE);
            out.writeByte((Byte) o);
        } else if (o instanceof Boolean) {
            out.writeByte(BOOLEAN);
            out.writeBoolean((Boolean) o);
        } else if (o instanceof Character) {
            out.writeByte(CHAR);
            out.writeChar((Character) o);
        } else if (o instanceof byte[]) {
            byte[] b = (byte[]) o;
            out.writeByte(BYTES);
            out.writeInt(b.length);
            out.write(b);
        } else if (o instanceof String[]) {
            String[] a = (String[]) o;
            out.writeByte(STRINGS);
            out.writeInt(a.length);
            for (String s : a) {
                write(out, s);
            }
        } else if (o instanceof Object[]) {
            Object[] a = (Object[]) o;
            out.writeByte(OBJECTS);
            out.writeInt(a.length);
            for (Object x : a) {
                write(out, x);
            }
        } else if (o instanceof java.util.Map) {
            java.util.Map<?, ?> m = (java.util.Map<?, ?>) o;
            out.writeByte(MAP);
            out.writeInt(m.size());
            for (java.util.Map.Entry<?, ?> e : m.entrySet()) {
                write(out, e.getKey());
                write(out, e.getValue());
            }
        } else if (o instanceof java.util.List) {
            java.util.List<?> l = (java.util.List<?>) o;
            out.writeByte(LIST);
            out.writeInt(l.size());
            for (Object x : l) {
                write(out, x);
            }
        } else if (isOwnType(o.getClass())) {
            java.util.List<Field> fields = instanceFields(o.getClass());
            out.writeByte(TYPE);
            writeString(out, o.getClass().getName());
            out.writeInt(fields.size());
            for (Field f : fields) {
                writeString(out, f.getName());
                try {
                    write(out, f.get(o));
                } catch (IllegalAccessException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        } else {
            throw new IllegalArgumentException("Cannot serialize " + o.getClass().getName());
        }
    }

    /** A public static nested class with public fields, like main._backup. */
    private static boolean isOwnType(Class<?> c) {
        int mod = c.getModifiers();
        return c.isMemberClass() && Modifier.isStatic(mod) && Modifier.isPublic(mod) && !instanceFields(c).isEmpty();
    }

    private static java.util.List<Field> instanceFields(Class<?> c) {
        java.util.List<Field> fields = new ArrayList<>();
        for (Field f : c.getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                fields.add(f);
            }
        }
        return fields;
    }

    private Object read(DataInputStream in) throws IOException, ReflectiveOperationException {
        int tag = in.readByte();
        switch (tag) {
            case NULL:
                return null;
            case STRING:
                return readString(in);
            case INT:
                return in.readInt();
            case LONG:
                return in.readLong();
            case DOUBLE:
                return in.readDouble();
            case FLOAT:
                return in.readFloat();
            case SHORT:
                return in.readShort();
            case BYTE:
                return in.readByte();
            case BOOLEAN:
                return in.readBoolean();
            case CHAR:
                return in.readChar();
            case BYTES: {
                byte[] b = new byte[in.readInt()];
                in.readFully(b);
                return b;
            }
            case STRINGS: {
                String[] a = new String[in.readInt()];
                for (int i = 0; i < a.length; i++) {
                    a[i] = (String) read(in);
                }
                return a;
            }
            case OBJECTS: {
                Object[] a = new Object[in.readInt()];
                for (int i = 0; i < a.length; i++) {
                    a[i] = read(in);
                }
                return a;
            }
            case MAP: {
                int n = in.readInt();
                LinkedHashMap<Object, Object> m = new LinkedHashMap<>();
                for (int i = 0; i < n; i++) {
                    Object key = read(in);
                    m.put(key, read(in));
                }
                return m;
            }
            case LIST: {
                int n = in.readInt();
                ArrayList<Object> l = new ArrayList<>(n);
                for (int i = 0; i < n; i++) {
                    l.add(read(in));
                }
                return l;
            }
            case TYPE: {
                Class<?> c = Class.forName(readString(in), false, B4XSerializator.class.getClassLoader());
                if (!isOwnType(c)) {
                    throw new IOException("Not a type of the program: " + c.getName());
                }
                Object o = c.getConstructor().newInstance();
                int n = in.readInt();
                for (int i = 0; i < n; i++) {
                    String name = readString(in);
                    Object value = read(in);
                    Field f = c.getField(name);
                    f.set(o, convert(value, f.getType()));
                }
                return o;
            }
            default:
                throw new IOException("Unknown type tag " + tag);
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (!(value instanceof Number)) {
            return value;
        }
        Number n = (Number) value;
        if (type == int.class || type == Integer.class) {
            return n.intValue();
        } else if (type == long.class || type == Long.class) {
            return n.longValue();
        } else if (type == double.class || type == Double.class) {
            return n.doubleValue();
        } else if (type == float.class || type == Float.class) {
            return n.floatValue();
        } else if (type == short.class || type == Short.class) {
            return n.shortValue();
        } else if (type == byte.class || type == Byte.class) {
            return n.byteValue();
        }
        return value;
    }
}
