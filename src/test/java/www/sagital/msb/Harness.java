/*
 * Shared by all test classes. start deletes the program's data files, forces an unknown language,
 * serves a local HTTP endpoint as the program's web service, routes HTTPS traffic to it through
 * proxy properties and a test trust store, then launches main.main on a daemon thread. The
 * endpoint records each request's decoded query in requests and replies from answers by its
 * action, so tests script replies with answer(action, status, body) and inspect calls with
 * request, count and find. fx and run move work onto the JavaFX thread, and until polls a
 * condition. click, dialogText and answer(text) drive nodes and dialogs.
 */
package www.sagital.msb;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;
import standin.webservice;

/** Starts the program once per test run as main.main does, beside a recording web service. */
final class Harness {
    /**
     * The program's files are checked in the working directory.
     */
    static final Path dir = Path.of(System.getProperty("user.dir"));
    /** Requests the web service received, each as its decoded query parameters. */
    static final List<Map<String, String>> requests = new ArrayList<>();
    /** The web service's answers by action: status code and body. */
    static final Map<String, Object[]> answers = new HashMap<>();
    /**
     * Guarded by the synchronized start, so concurrent callers launch the program once.
     */
    private static boolean started;

    static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        // Removing these files makes the run begin with no database, id, saved address, version
        // file or browse log.
        for (String f : new String[] {"backup.db", "backup.db-wal", "backup.db-shm", "unid.dat", "backupip.txt", "sv.txt",
            "browser.log"}) {
            Files.deleteIfExists(dir.resolve(f));
        }
        // "xx" is not a known language code, so the program falls back to English.
        Files.writeString(dir.resolve("lang.txt"), "xx");
        // getversion answers with version 1.2 and downloadad with an empty list. Any other action
        // gets 200 "ok".
        answers.put("getversion", new Object[] {200, "[{\"version\":\"1.2\",\"date\":\"\",\"updates\":\"\"}]"});
        answers.put("downloadad", new Object[] {200, "[]"});
        // Port 0 lets the server pick a free port, which is returned for the proxy settings.
        int proxy = webservice.serve(0, exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                // A limit of 2 keeps any later "=" inside the value.
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            Object[] answer;
            // The requests lock also guards answers, because this handler runs on server threads
            // while tests call answer.
            synchronized (requests) {
                requests.add(query);
                answer = answers.getOrDefault(query.get("action"), new Object[] {200, "ok"});
            }
            byte[] body = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders((Integer) answer[0], body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // HTTPS connections go through the local server, and the trust store lets Java accept its
        // certificate.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy));
        System.setProperty("javax.net.ssl.trustStore", webservice.KEYSTORE.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", webservice.PASSWORD);
        // Daemon, so the launched program does not keep the JVM alive after the tests.
        Thread app = new Thread(() -> main.main(new String[0]));
        app.setDaemon(true);
        app.start();
        // Waits for the JavaFX application to exist, then for a main window that has a title.
        until(() -> anywheresoftware.b4j.objects.FxBA.application != null);
        until(() -> fx(() -> stage() != null && stage().getTitle() != null));
    }

    static Map<String, String> request(String action) {
        // Polls until the action arrives, then returns its most recent request.
        until(() -> find(action) != null);
        return find(action);
    }

    static int count(String action) {
        synchronized (requests) {
            return (int) requests.stream().filter(q -> action.equals(q.get("action"))).count();
        }
    }

    static void answer(String action, int status, String body) {
        synchronized (requests) {
            answers.put(action, new Object[] {status, body});
        }
    }

    static Map<String, String> find(String action) {
        synchronized (requests) {
            // Scans from the end so the most recent matching request wins.
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (action.equals(requests.get(i).get("action"))) {
                    return requests.get(i);
                }
            }
            return null;
        }
    }

    static Stage stage() {
        for (Window w : Window.getWindows()) {
            // Dialogs are Stages too, so windows whose root is a DialogPane are skipped.
            if (w instanceof Stage && !(w.getScene().getRoot() instanceof DialogPane)) {
                return (Stage) w;
            }
        }
        return null;
    }

    /** Runs the code on the JavaFX thread and gives its result. */
    static <T> T fx(Callable<T> code) {
        // Already on the JavaFX thread, the code runs at once. Queuing it and waiting would block
        // the thread it needs.
        if (Platform.isFxApplicationThread()) {
            try {
                return code.call();
            } catch (Exception e) {
                // Checked failures become AssertionError, so tests can call fx without declaring
                // exceptions.
                throw new AssertionError(e);
            }
        }
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(code.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        try {
            // Fails after 20 seconds if the JavaFX thread never runs or finishes the code.
            return result.get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void run(Callable<?> code) {
        fx(code);
    }

    interface Sub {
        /**
         * Lets act take lambdas that return nothing and may throw.
         */
        void call() throws Exception;
    }

    /** Calls a sub with no result on the JavaFX thread. */
    static void act(Sub sub) {
        fx(() -> {
            sub.call();
            return null;
        });
    }

    /** Waits up to 20 seconds for the condition. */
    static void until(BooleanSupplier condition) {
        // Polls every 50 ms. A condition still false after 20 seconds fails the test.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void click(Node node) {
        run(() -> {
            // A single primary-button click at (1,1), fired straight at the node with the primary
            // button down and marked as synthesized.
            node.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 1, 1, 1, 1, MouseButton.PRIMARY, 1, false, false, false,
                    false, true, false, false, true, false, false, null));
            return null;
        });
    }

    static DialogPane openDialog() {
        for (Window w : Window.getWindows()) {
            // Only a showing dialog counts, so a closed one that still exists is ignored.
            if (w.isShowing() && w.getScene().getRoot() instanceof DialogPane) {
                return (DialogPane) w.getScene().getRoot();
            }
        }
        return null;
    }

    /** Waits for a dialog and gives its title and message as "title: message". */
    static String dialogText() {
        until(() -> fx(() -> openDialog() != null));
        return fx(() -> ((Stage) openDialog().getScene().getWindow()).getTitle() + ": " + openDialog().getContentText());
    }

    /** Presses the button with this text on the open dialog. */
    static void answer(String text) {
        // Waits for a dialog to open before looking for the button.
        dialogText();
        run(() -> {
            DialogPane pane = openDialog();
            for (ButtonType type : pane.getButtonTypes()) {
                if (type.getText().equals(text)) {
                    ((Button) pane.lookupButton(type)).fire();
                    return null;
                }
            }
            throw new AssertionError("no button " + text);
        });
        // Returns only once the dialog has closed, so the next step sees its effect.
        until(() -> fx(() -> openDialog() == null));
    }

    static List<String> browsed() {
        Path log = dir.resolve("browser.log");
        try {
            // Each line is one opened page. The result is empty if the log does not exist yet.
            return Files.exists(log) ? Files.readAllLines(log) : List.of();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
