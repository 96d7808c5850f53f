// Runtime replacement: files in folders, and the program's resources as the assets folder.
package anywheresoftware.b4a.objects.streams;

import anywheresoftware.b4a.AbsObjectWrapper;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class File {
    private static final String ASSETS = "AssetsDir";

    public static String getDirApp() {
        return System.getProperty("user.dir");
    }

    public static String getDirAssets() {
        return ASSETS;
    }

    private static Path path(String dir, String fileName) {
        return Paths.get(dir, fileName);
    }

    private static InputStream resource(String fileName) throws IOException {
        InputStream in = File.class.getResourceAsStream("/" + fileName);
        if (in == null) {
            throw new FileNotFoundException(fileName);
        }
        return in;
    }

    public static boolean Exists(String dir, String fileName) {
        if (ASSETS.equals(dir)) {
            return File.class.getResource("/" + fileName) != null;
        }
        return Files.exists(path(dir, fileName));
    }

    public static String ReadString(String dir, String fileName) throws IOException {
        return new String(ReadBytes(dir, fileName), StandardCharsets.UTF_8);
    }

    public static void WriteString(String dir, String fileName, String text) throws IOException {
        Files.writeString(path(dir, fileName), text, StandardCharsets.UTF_8);
    }

    public static byte[] ReadBytes(String dir, String fileName) throws IOException {
        if (ASSETS.equals(dir)) {
            try (InputStream in = resource(fileName)) {
                return in.readAllBytes();
            }
        }
        return Files.readAllBytes(path(dir, fileName));
    }

    public static void WriteBytes(String dir, String fileName, byte[] data) throws IOException {
        Files.write(path(dir, fileName), data);
    }

    public static InputStreamWrapper OpenInput(String dir, String fileName) throws IOException {
        InputStreamWrapper w = new InputStreamWrapper();
        w.setObject(ASSETS.equals(dir) ? resource(fileName) : Files.newInputStream(path(dir, fileName)));
        return w;
    }

    public static OutputStreamWrapper OpenOutput(String dir, String fileName, boolean append) throws IOException {
        OutputStreamWrapper w = new OutputStreamWrapper();
        w.setObject(append
                ? Files.newOutputStream(path(dir, fileName), StandardOpenOption.CREATE, StandardOpenOption.APPEND)
                : Files.newOutputStream(path(dir, fileName)));
        return w;
    }

    public static class InputStreamWrapper extends AbsObjectWrapper {
        public void InitializeFromBytesArray(byte[] buffer, int start, int maxCount) {
            setObject(new ByteArrayInputStream(buffer, start, maxCount));
        }

        public InputStream getObject() {
            return (InputStream) super.getObject();
        }

        public void Close() throws IOException {
            getObject().close();
        }
    }

    public static class OutputStreamWrapper extends AbsObjectWrapper {
        public void InitializeToBytesArray(int startSize) {
            setObject(new ByteArrayOutputStream(startSize));
        }

        public OutputStream getObject() {
            return (OutputStream) super.getObject();
        }

        public void WriteBytes(byte[] buffer, int start, int length) throws IOException {
            getObject().write(buffer, start, length);
        }

        public byte[] ToBytesArray() {
            return ((ByteArrayOutputStream) getObject()).toByteArray();
        }

        public void Close() throws IOException {
            getObject().close();
        }
    }
}
