/*
 * Checks the program's first start through the shared Harness. It covers the window's title, its
 * fixed 1400 by 600 scene, its single icon, English texts because lang.txt holds an unrecognised
 * code, the limit choice, the own-address label, the empty backup list, and the files and
 * listening socket the start leaves behind.
 */
package www.sagital.msb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static www.sagital.msb.Harness.fx;

import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import javafx.scene.Node;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import org.junit.jupiter.api.Test;

class AppStartTest {
    @Test
    void startOpensTheMainWindowInTheSavedLanguageOrEnglish() throws Exception {
        // Start runs only once per test run, so this sees whatever state earlier tests in the same
        // run left.
        Harness.start();
        Stage stage = fx(Harness::stage);
        assertEquals("My Salary - Backup", fx(stage::getTitle));
        assertFalse(fx(stage::isResizable));
        assertEquals(1400.0, fx(() -> stage.getScene().getWidth()));
        assertEquals(600.0, fx(() -> stage.getScene().getHeight()));
        assertEquals(1, fx(() -> stage.getIcons().size()));
        // lang.txt holds an unknown code, so the texts are English
        assertEquals(List.of("Tutorials", "Languages", "Share", "Feedback", "About", "Backups", "Backups shown:", "Status:",
                "Disconnected", "My ip:", "Connect"), fx(() -> List.of(main._lbl5.getText(), main._lbl7.getText(),
                main._lbl9.getText(), main._lbl11.getText(), main._lbl13.getText(), main._lbl2.getText(),
                main._lbl22.getText(), main._lbl18.getText(), main._lblstatus.getText(), main._lbl19.getText(),
                main._btnconnect.getText())));
        // The limit choice offers four counts and All, and it starts on the first option, 25.
        ChoiceBox<?> limit = (ChoiceBox<?>) fx(() -> main._combolimit.getObject());
        assertEquals("[25, 50, 100, 200, All]", fx(() -> limit.getItems().toString()));
        assertEquals(0, fx(() -> limit.getSelectionModel().getSelectedIndex()));
        // The label shows the address reported by the backup server itself.
        assertEquals(fx(() -> main._localbackup._server.GetMyIP()), fx(main._lblmyip::getText));
        // Harness.start deletes backupip.txt, so the address field holds its default.
        assertEquals("0.0.0.0", fx(((TextField) fx(main._txtip::getObject))::getText));
        // An empty list still holds one row, the placeholder label.
        assertEquals(1, fx(main._backupclv::_getsize));
        assertEquals("No Backups available",
                fx(() -> ((Label) ((Node) main._backupclv._asview().getObject()).lookup(".label")).getText()));
        // Harness deleted both files before the start, so their presence shows the start created
        // them.
        assertTrue(Files.exists(Harness.dir.resolve("unid.dat")));
        assertTrue(Files.exists(Harness.dir.resolve("backup.db")));
        // The program listens on port 51042 once started.
        try (Socket s = new Socket("127.0.0.1", 51042)) {
            assertTrue(s.isConnected());
        }
    }
}
