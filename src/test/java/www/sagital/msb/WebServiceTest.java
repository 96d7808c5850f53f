/*
 * Drives the running program against a fake web service through Harness. Each test starts a fresh
 * harness and triggers the program's requests on its thread with act or run. It then checks the
 * form fields the service received, the dialogs that opened and how they were answered, and the
 * files written. The tests cover usage stats sent at start, the update check with its three
 * choices and its handling of noisy or failing replies, rotating ads and their links, and feedback
 * messages. A reply set with Harness.answer serves later requests of that action too, as the
 * repeated checks within one test rely on.
 */
package www.sagital.msb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static www.sagital.msb.Harness.act;
import static www.sagital.msb.Harness.answer;
import static www.sagital.msb.Harness.click;
import static www.sagital.msb.Harness.count;
import static www.sagital.msb.Harness.dialogText;
import static www.sagital.msb.Harness.fx;
import static www.sagital.msb.Harness.run;
import static www.sagital.msb.Harness.until;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import javafx.scene.Node;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WebServiceTest {
    /**
     * A one-element JSON array whose %s is the version the service offers.
     */
    static final String VERSION = "[{\"version\":\"%s\",\"date\":\"2026-12-01\",\"updates\":\"fixes\"}]";

    @BeforeEach
    void start() throws Exception {
        Harness.start();
    }

    /** Runs a request of the program and waits until the service has answered it, and a moment after. */
    static void ask(String action, Harness.Sub code) throws Exception {
        // The count is taken before acting, so a request made earlier cannot end the wait.
        int before = count(action);
        act(code);
        until(() -> count(action) > before);
        Thread.sleep(500);
    }

    @Test
    void statsAtStartCarryTheUserTodayTheRowCountAndTheSubscribedFlag() throws Exception {
        // The program sends this request at start, so it is read without acting. userid must equal
        // the id kept in unid.dat, date is today as dd/MM/yyyy, and a fresh start reports one
        // backup and no subscription.
        Map<String, String> stats = Harness.request("sendstats");
        assertEquals(Map.of("action", "sendstats", "mytable", "userstats", "userid",
                Files.readString(Harness.dir.resolve("unid.dat")), "date", new SimpleDateFormat("dd/MM/yyyy").format(new Date()),
                "backupsize", "1", "issubscribed", "0"), stats);
        run(() -> {
            // Six rows replace the table, and reloading the list makes the next stats request
            // report a backupsize of 6.
            main._localbackup._backupsql.ExecNonQuery("DELETE FROM backups");
            for (int i = 0; i < 6; i++) {
                main._localbackup._backupsql.ExecNonQuery("INSERT INTO backups (date, infomap) VALUES ('1700000000000', '')");
            }
            return main._reloadclv();
        });
        ask("sendstats", main::_sendstats);
        // find must return the request made by this ask, since the one sent at start carried a
        // backupsize of 1.
        assertEquals(java.util.List.of("6", "1"), java.util.List.of(Harness.find("sendstats").get("backupsize"),
                Harness.find("sendstats").get("issubscribed")));
        run(() -> {
            main._localbackup._backupsql.ExecNonQuery("DELETE FROM backups");
            return main._reloadclv();
        });
    }

    @Test
    void aNewVersionIsOfferedUntilItIsSkipped() throws Exception {
        // Waits for the check the program makes at start, which must leave no dialog open.
        until(() -> count("getversion") > 0);
        assertNull(fx(Harness::openDialog));
        Harness.answer("getversion", 200, String.format(VERSION, "1.3"));
        act(mysql::_checkversion);
        assertEquals("Update available: There is a new version available.", dialogText());
        // Cancel closes the offer without writing the skip file.
        answer("Cancel");
        assertFalse(Files.exists(Harness.dir.resolve("sv.txt")));
        act(mysql::_checkversion);
        // Download now opens the download page in the browser.
        answer("Download now");
        until(() -> Harness.browsed().contains("https://www.appmaker.example/salarybackup/index.html"));
        act(mysql::_checkversion);
        // Skip this version writes the offered version to sv.txt, and the next check of that same
        // version then opens no dialog.
        answer("Skip this version");
        assertEquals("1.3", Files.readString(Harness.dir.resolve("sv.txt")));
        // ask is used here because no dialog appears to wait for.
        ask("getversion", mysql::_checkversion);
        assertNull(fx(Harness::openDialog));
        Harness.answer("getversion", 200, String.format(VERSION, "1.2"));
    }

    @Test
    void versionRepliesAreReadFromTheirFirstArrayAndFailuresOfferNothing() throws Exception {
        // A line of text before the JSON still yields the offer, because the reply's first array
        // is read.
        Harness.answer("getversion", 200, "notice: db ok\n" + String.format(VERSION, "1.4"));
        act(mysql::_checkversion);
        assertEquals("Update available: There is a new version available.", dialogText());
        answer("Cancel");
        // A reply without an array offers nothing.
        Harness.answer("getversion", 200, "no versions");
        ask("getversion", mysql::_checkversion);
        assertNull(fx(Harness::openDialog));
        // A failed status offers nothing, even when the body names a newer version.
        Harness.answer("getversion", 500, String.format(VERSION, "1.4"));
        ask("getversion", mysql::_checkversion);
        assertNull(fx(Harness::openDialog));
        Harness.answer("getversion", 200, String.format(VERSION, "1.2"));
    }

    /**
     * Builds one ad as a JSON object whose adimg is an 8x8 PNG in Base64. A new BufferedImage is
     * zero-filled, so the image is black.
     */
    static String ad(int id, String text, String url) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        return String.format("{\"adid\":%d,\"adimg\":\"%s\",\"adtext\":\"%s\",\"adurl\":\"%s\",\"ados\":\"android\","
                + "\"addate\":\"2026-01-01\"}", id, Base64.getEncoder().encodeToString(png.toByteArray()), text, url);
    }

    @Test
    void adsAreShownRotatedAndOpenTheirLink() throws Exception {
        Harness.answer("downloadad", 200, "[" + ad(1, "First ad", "https://ads.example/1") + ","
                + ad(2, "Second ad", "https://ads.example/2") + "]");
        // Waits for the download made at start, so the ask below counts only the explicit check.
        until(() -> count("downloadad") > 0);
        ask("downloadad", main::_checkforad);
        until(() -> fx(() -> ((Node) main._adpnl.getObject()).isVisible()));
        for (int tick = 0; tick < 3; tick++) {
            // Each pass accepts either ad, and the button's tag must hold the link of the ad whose
            // text is shown.
            String text = fx(main._adtxt::getText);
            assertTrue(text.equals("First ad") || text.equals("Second ad"), text);
            String url = "https://ads.example/" + (text.equals("First ad") ? 1 : 2);
            assertEquals(url, fx(main._adbtn::getTag));
            assertTrue(fx(() -> ((javafx.scene.image.ImageView) main._adimg.getObject()).getImage() != null));
            click(fx(() -> (Node) main._adbtn.getObject()));
            until(() -> Harness.browsed().contains(url));
            // The timer tick moves on to the next ad before the next pass.
            act(main::_adtimer_tick);
        }
        // With an empty ad list, a hidden panel must stay hidden after the next check.
        Harness.answer("downloadad", 200, "[]");
        run(() -> {
            main._adpnl.setVisible(false);
            return null;
        });
        ask("downloadad", main::_checkforad);
        assertFalse(fx(() -> ((Node) main._adpnl.getObject()).isVisible()));
    }

    @Test
    void feedbackIsSentAndThePanelClosesOnlyOnSuccess() throws Exception {
        Node panel = fx(() -> (Node) main._feedbackpnl.getObject());
        // The first attempt fails with status 500 and the second succeeds with 200.
        for (int status : new int[] {500, 200}) {
            Harness.answer("sendemail", status, "ok");
            run(() -> {
                // The panel is shown and filled again before each attempt, so both sends carry the
                // same fields.
                main._feedbackpnl.setTop(0);
                main._feedbackpnl.setVisible(true);
                main._feedbackname.setText("Dana");
                main._feedbackemail.setText("dana@mail.example.com");
                main._feedbacksubject.setText("Backups");
                main._feedbackmessage.setText("Works well, thanks");
                return null;
            });
            click(fx(() -> (Node) main._feedbackok.getObject()));
            if (status == 500) {
                assertEquals("Error: Failed to send the message, please try again.", dialogText());
                answer("OK");
                // After a failure the panel stays open, so the user can retry.
                assertTrue(fx(panel::isVisible));
            } else {
                assertEquals("Message sent: Message sent successfully.\nWe will get back to you as soon as possible.",
                        dialogText());
                answer("OK");
                until(() -> !fx(panel::isVisible));
            }
        }
        // The request carries the form's four fields, along with the table name and the status
        // open.
        assertEquals(Map.of("action", "sendemail", "mytable", "msbemails", "user", "Dana", "email", "dana@mail.example.com",
                "subject", "Backups", "msg", "Works well, thanks", "status", "open"), Harness.find("sendemail"));
    }
}
