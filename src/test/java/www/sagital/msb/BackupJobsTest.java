/*
 * Drives the backup list end to end. Records arrive either over a real socket to port 51042 or as
 * serialized bytes fed straight to _astream_newdata, and the tests check how they are stored,
 * listed, limited, shown, deleted and sent back. Each test begins by waiting for the Disconnected
 * status, so no earlier socket is still open, then empties the backups table and reloads the list.
 * Helpers read the rows and their label texts on the JavaFX thread. Labels 5 to 7 of a row are the
 * restore, info and delete icons.
 */
package www.sagital.msb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static www.sagital.msb.Harness.answer;
import static www.sagital.msb.Harness.click;
import static www.sagital.msb.Harness.dialogText;
import static www.sagital.msb.Harness.fx;
import static www.sagital.msb.Harness.run;
import static www.sagital.msb.Harness.until;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.phone;

class BackupJobsTest {
    @BeforeEach
    void emptyDatabase() throws Exception {
        Harness.start();
        // Waits out any socket from a previous test before the table is cleared.
        until(() -> status().equals("Disconnected"));
        run(() -> {
            // Reloading after the delete makes the list show its placeholder row.
            main._localbackup._backupsql.ExecNonQuery("DELETE FROM backups");
            return main._reloadclv();
        });
    }

    static String status() {
        return fx(main._lblstatus::getText);
    }

    static List<Node> rows() {
        // The list view's first child is a ScrollPane whose content VBox holds one node per row.
        return fx(() -> List.copyOf(((VBox) ((ScrollPane) ((Pane) main._backupclv._asview().getObject()).getChildren()
                .get(0)).getContent()).getChildren()));
    }

    /** The texts of a row's labels: id, date, app, OS, version and the three icons. */
    static List<String> cells(Node row) {
        // The placeholder row is a bare Label and not a Pane, so it yields an empty list. listOne
        // and the delete test rely on this to tell it apart.
        return fx(() -> row instanceof Pane
                ? ((Pane) row).getChildren().stream().map(n -> ((Label) n).getText()).collect(Collectors.toList())
                : List.of());
    }

    static int stored() {
        return fx(() -> main._localbackup._loaddata().getSize());
    }

    /** Hands a record to the program as if the phone had sent it. */
    static void receive(String app, long date) throws Exception {
        // The job counts 5, 2, 0, 1 come back as "5,2,0,1" in the restore test.
        main._backup b = phone.backup(app, "Android", "3.1", new int[] {5, 2, 0, 1});
        // A fixed date makes the order and the formatted date predictable.
        b.date = String.valueOf(date);
        byte[] data = main._localbackup._backupser.ConvertObjectToBytes(b);
        // Bypasses the socket and calls the data handler directly on the JavaFX thread.
        run(() -> main._localbackup._astream_newdata(data));
    }

    /** Receives one record and waits until it is the list's only row. */
    static void listOne() throws Exception {
        receive("App", 1700000000000L);
        // Eight cells mean a real record row, not the placeholder.
        until(() -> rows().size() == 1 && cells(rows().get(0)).size() == 8);
    }

    static Socket connectPhone() throws Exception {
        Socket s = new Socket("127.0.0.1", 51042);
        // The program reports Connected once it has accepted the socket.
        until(() -> status().equals("Connected"));
        return s;
    }

    static Node icon(Node row, int index) {
        // The icons follow the five data labels, so index 0 (restore) is child 5 and index 2
        // (delete) is child 7.
        return fx(() -> ((Pane) row).getChildren().get(5 + index));
    }

    @Test
    void receivedRecordsAreStoredAndListedNewestFirst() throws Exception {
        try (Socket s = connectPhone()) {
            assertEquals("Disconnect", fx(main._btnconnect::getText));
            assertTrue(fx(() -> ((Node) main._txtip.getObject()).isDisabled()));
            main._backup older = phone.backup("Older", "Android", "3.1", new int[] {1, 0, 0, 0});
            older.date = "1700000000000";
            phone.write(s.getOutputStream(), older);
            phone.write(s.getOutputStream(), phone.backup("Newer", "iOS", "2.0", new int[] {0, 0, 0, 0}));
            // Older carries an earlier fixed date, so with newest first it must end up as the
            // second row.
            until(() -> rows().size() == 2 && cells(rows().get(1)).get(2).equals("Older"));
            // Cells 5 to 7 are the icon glyphs.
            assertEquals(List.of("Newer", "iOS", "2.0", "\uf093", "\uf129", "\uf014"), cells(rows().get(0)).subList(2, 8));
            List<String> first = cells(rows().get(1));
            assertEquals(List.of(new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss").format(new Date(1700000000000L)), "Older",
                    "Android", "3.1"), first.subList(1, 5));
            // The later arrival gets an id one higher than the earlier one.
            assertEquals(Integer.parseInt(first.get(0)) + 1, Integer.parseInt(cells(rows().get(0)).get(0)));
            // A list and a null are sent as records. Neither is stored, so the count stays at 2.
            for (Object other : new Object[] {List.of("Other"), null}) {
                run(() -> main._localbackup._astream_newdata(main._localbackup._backupser.ConvertObjectToBytes(other)));
            }
            assertEquals(2, stored());
        }
        // Closing the socket on the phone side returns the status to Disconnected and enables the
        // address field again.
        until(() -> status().equals("Disconnected"));
        assertFalse(fx(() -> ((Node) main._txtip.getObject()).isDisabled()));
    }

    @Test
    void theLimitChoiceBoundsTheRowsAndAllShowsEvery() throws Exception {
        // Thirty records with dates one millisecond apart, so App29 is the newest.
        for (int i = 0; i < 30; i++) {
            receive("App" + i, 1700000000000L + i);
        }
        // The default limit of 25 shows only the newest 25.
        until(() -> rows().size() == 25);
        assertEquals("App29", cells(rows().get(0)).get(2));
        ChoiceBox<?> limit = fx(() -> (ChoiceBox<?>) main._combolimit.getObject());
        run(() -> {
            // Index 4 is All, which shows all 30 rows.
            limit.getSelectionModel().select(4);
            return null;
        });
        assertEquals(30, rows().size());
        run(() -> {
            limit.getSelectionModel().select(0);
            return null;
        });
        assertEquals(25, rows().size());
    }

    @Test
    void infoShowsATableThatClosesFromOutsideOrItsTitle() throws Exception {
        listOne();
        Pane root = fx(() -> (Pane) Harness.stage().getScene().getRoot());
        // First round closes by clicking the backdrop, second round closes by clicking the title.
        for (int closer = 0; closer < 2; closer++) {
            click(icon(rows().get(0), 1));
            // The info table is added as a second child of the window's root.
            until(() -> fx(() -> root.getChildren().size()) == 2);
            Pane back = fx(() -> (Pane) root.getChildren().get(1));
            until(() -> fx(back::isVisible));
            Pane title = fx(() -> (Pane) back.getChildren().get(0));
            Pane table = fx(() -> (Pane) back.getChildren().get(1));
            assertEquals("Info", fx(() -> ((Label) title.getChildren().get(0)).getText()));
            // A click on the table itself must not close it. The 700 ms pause gives any close time
            // to happen before the count is checked.
            click(table);
            Thread.sleep(700);
            assertEquals(2, fx(() -> root.getChildren().size()));
            click(closer == 0 ? back : title);
            until(() -> fx(() -> root.getChildren().size()) == 1);
        }
    }

    @Test
    void deleteAsksAndRemovesOnlyOnYes() throws Exception {
        listOne();
        click(icon(rows().get(0), 2));
        // Cancel keeps the record, and the pause allows time for any wrong removal to show before
        // the count is checked.
        assertEquals("Delete: Are you sure you want to remove this backup?", dialogText());
        answer("Cancel");
        Thread.sleep(300);
        assertEquals(1, stored());
        click(icon(rows().get(0), 2));
        answer("Yes");
        // After Yes, the record is gone from the database and the list shows its placeholder
        // again.
        until(() -> stored() == 0 && cells(rows().get(0)).equals(List.of()));
        assertEquals("No Backups available", fx(() -> ((Label) rows().get(0)).getText()));
    }

    @Test
    void restoreNeedsAConnectionAndSendsThatRecordOnYes() throws Exception {
        listOne();
        click(icon(rows().get(0), 0));
        // Restore without a connected phone only shows an error.
        assertEquals("Error: You must be connected to perform a restore.", dialogText());
        answer("OK");
        try (Socket s = connectPhone()) {
            click(icon(rows().get(0), 0));
            assertEquals("Restore: Are you sure you want to restore this backup to your phone?", dialogText());
            answer("Yes");
            // The phone side reads the record sent back and compares its id, date, app name and
            // job counts with the row and the received record.
            main._backup back = (main._backup) phone.read(s.getInputStream());
            assertEquals(List.of(cells(rows().get(0)).get(0), "1700000000000", "App", "5,2,0,1"),
                    List.of(String.valueOf(back.id), back.date, back.appname, phone.jobCounts(back.infomap)));
        }
    }

    @Test
    void connectReachesAListeningPhoneAndRemembersItsAddress() throws Exception {
        Button connect = fx(() -> (Button) main._btnconnect.getObject());
        // A listening socket on a free port acts as the phone. The port is pointed at it, and
        // finally puts back 51042 for the other tests.
        try (ServerSocket listening = new ServerSocket(0)) {
            main._localbackup._port = listening.getLocalPort();
            run(() -> {
                main._txtip.setText("");
                connect.fire();
                return null;
            });
            // An empty address is refused before any connection attempt.
            assertEquals("Error: Please enter the server ip address.", dialogText());
            answer("OK");
            run(() -> {
                main._txtip.setText("127.0.0.1");
                connect.fire();
                return null;
            });
            try (Socket accepted = listening.accept()) {
                until(() -> status().equals("Connected"));
                // A successful connect saves the address to backupip.txt.
                assertEquals("127.0.0.1", Files.readString(Harness.dir.resolve("backupip.txt")));
                run(() -> {
                    connect.fire();
                    return null;
                });
                until(() -> status().equals("Disconnected"));
                // -1 shows the program closed its end on disconnect.
                assertEquals(-1, accepted.getInputStream().read());
            }
            // Clearing the field and reloading proves the address comes back from the file.
            run(() -> {
                main._txtip.setText("");
                return main._loadipifexists();
            });
            assertEquals("127.0.0.1", fx(main._txtip::getText));
        } finally {
            main._localbackup._port = 51042;
        }
        // Binding and then closing a port leaves nothing listening there, so the next connect
        // fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            main._localbackup._port = closed.getLocalPort();
        }
        try {
            run(() -> {
                connect.fire();
                return null;
            });
            assertEquals("Error: Failed to connect", dialogText());
            answer("OK");
        } finally {
            main._localbackup._port = 51042;
        }
        // The clear button empties the address field.
        click(fx(() -> (Node) main._clearserverip.getObject()));
        assertEquals("", fx(main._txtip::getText));
    }
}
