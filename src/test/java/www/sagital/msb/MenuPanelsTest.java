/*
 * Exercises the side menu's entries and their sliding panels, plus the email check and the lang
 * lookups. Each test starts the shared program and waits until no fade is running. Afterwards it
 * switches back to English and parks all four panels hidden at top 720, so the next test finds
 * them closed. Menu entries are found by their user data among the #menupnl nodes: 0 tutorials, 1
 * languages, 2 share, 3 feedback, 4 about. A panel counts as shown when it is visible at top 0,
 * and as closed when it is hidden at top 720 with no fade running.
 */
package www.sagital.msb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static www.sagital.msb.Harness.answer;
import static www.sagital.msb.Harness.browsed;
import static www.sagital.msb.Harness.click;
import static www.sagital.msb.Harness.dialogText;
import static www.sagital.msb.Harness.fx;
import static www.sagital.msb.Harness.run;
import static www.sagital.msb.Harness.until;

import anywheresoftware.b4a.objects.B4XViewWrapper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.PixelFormat;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MenuPanelsTest {
    /**
     * One lang tag per view, in the same order as the first 23 views in labels, so expected and
     * labels compare pairwise.
     */
    static final String[] TAGS = {"lbl3", "lbl5", "lbl7", "lbl9", "lbl11", "lbl13", "lblversion", "lbl2", "lbl22", "lbl18",
        "lbl19", "lbl20", "langlbl1", "abouttxt", "qrlbl2", "qrlbl1", "feedbacklbl5", "feedbacklbl4", "feedbacklbl3",
        "feedbacklbl2", "feedbacklbl1", "feedbackcancel", "feedbackok"};

    @BeforeEach
    void started() throws Exception {
        Harness.start();
        idle();
    }

    @AfterEach
    void leaveAsFound() {
        idle();
        run(() -> {
            // Item 0 of the language list is English.
            if (!main._langsel.equals("en")) {
                main._langlv_itemclick(0, "en");
            }
            for (B4XViewWrapper p : List.of(main._langpnl, main._qrpnl, main._feedbackpnl, main._aboutpnl)) {
                p.setVisible(false);
                // 720 is the top that closed checks for.
                p.setTop(720);
            }
            return null;
        });
    }

    static void idle() {
        // _inanimation stays true while a panel fade runs.
        until(() -> !fx(() -> main._inanimation));
    }

    static Node menu(int tag) {
        // Several nodes share the id menupnl, so the entry is picked by its user data.
        return fx(() -> Harness.stage().getScene().getRoot().lookupAll("#menupnl").stream()
                .filter(n -> String.valueOf(tag).equals(n.getUserData())).findFirst().get());
    }

    static Node view(String id) {
        return fx(() -> Harness.stage().getScene().getRoot().lookup("#" + id));
    }

    static boolean shown(B4XViewWrapper panel) {
        return fx(() -> ((Node) panel.getObject()).isVisible() && ((Node) panel.getObject()).getLayoutY() == 0);
    }

    static void open(int tag, B4XViewWrapper panel) {
        click(menu(tag));
        idle();
        assertTrue(shown(panel));
    }

    static void close(String closer, B4XViewWrapper panel) {
        click(view(closer));
        until(() -> closed(panel));
    }

    static boolean closed(B4XViewWrapper panel) {
        return fx(() -> !main._inanimation && !((Node) panel.getObject()).isVisible()
                && ((Node) panel.getObject()).getLayoutY() == 720);
    }

    static String promo(String prefix, String l) throws Exception {
        // Prefix, promo1, a blank-line separator, promo2, another separator, then the site link.
        return prefix + lang._getstring2("promo1", l) + " \n \n " + lang._getstring2("promo2", l)
                + " \n \n https://www.appmaker.example/salarybackup/index.html";
    }

    static String qrText() throws Exception {
        // The width leaves the lambda through a one-element array, because the lambda returns only
        // the pixels.
        int[] size = new int[1];
        int[] argb = fx(() -> {
            Image img = ((ImageView) main._qrimgv.getObject()).getImage();
            size[0] = (int) img.getWidth();
            int[] px = new int[size[0] * (int) img.getHeight()];
            // Pixels are copied as ARGB on the JavaFX thread, and the decoding below happens off
            // it.
            img.getPixelReader().getPixels(0, 0, size[0], (int) img.getHeight(), PixelFormat.getIntArgbInstance(), px, 0,
                    size[0]);
            return px;
        });
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(size[0], argb.length / size[0],
                argb)));
        // PURE_BARCODE fits an unskewed code with a narrow margin, and UTF-8 lets Hebrew text
        // decode.
        return new QRCodeReader().decode(bitmap, Map.of(DecodeHintType.CHARACTER_SET, "UTF-8",
                DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** The texts _loadlanguage sets, in TAGS order, then the connect button, the status and the title. */
    static List<String> labels() {
        return fx(() -> {
            List<String> texts = Stream.of(main._lbl3, main._lbl5, main._lbl7, main._lbl9, main._lbl11, main._lbl13,
                    main._lblversion, main._lbl2, main._lbl22, main._lbl18, main._lbl19, main._lbl20, main._langlbl1,
                    main._abouttextarea, main._qrlbl2, main._qrlbl1, main._feedbacklbl5, main._feedbacklbl4,
                    main._feedbacklbl3, main._feedbacklbl2, main._feedbacklbl1, main._feedbackcancel, main._feedbackok,
                    main._btnconnect, main._lblstatus).map(B4XViewWrapper::getText).collect(Collectors.toCollection(ArrayList::new));
            texts.add(Harness.stage().getTitle());
            return texts;
        });
    }

    static List<String> expected(String l) throws Exception {
        List<String> texts = new ArrayList<>();
        for (String tag : TAGS) {
            texts.add(lang._getstring(tag, l));
        }
        // No phone is connected, so the connect button and the status show the bcon and bdisc
        // texts.
        texts.add(lang._getstring2("bcon", l));
        texts.add(lang._getstring2("bdisc", l));
        texts.add(lang._getstring2("title", l));
        return texts;
    }

    @Test
    void tutorialsOpenTheEnglishOrHebrewPage() {
        for (String l : new String[] {"en", "he"}) {
            // Sets only the language field without relabelling, since just the page address
            // depends on it.
            run(() -> main._langsel = l);
            int before = browsed().size();
            click(menu(0));
            // Waits for the browse log to gain a line.
            until(() -> browsed().size() > before);
            // Hebrew adds "heb" after the site folder name. English leaves it out.
            assertEquals("https://www.appmaker.example/salarybackup" + (l.equals("he") ? "heb" : "") + "/tutorials.html",
                    browsed().get(before));
            idle();
        }
    }

    @Test
    void languagesRelabelTheViewsAndAreRememberedForTheNextStart() throws Exception {
        open(1, main._langpnl);
        List<Node> items = fx(() -> List.copyOf(((VBox) ((ScrollPane) ((Pane) main._langlv._asview().getObject())
                .getChildren().get(0)).getContent()).getChildren()));
        // The list offers exactly these three languages, in this order.
        assertEquals(List.of("English", "Deutsch", "עברית"),
                fx(() -> items.stream().map(n -> ((Label) n).getText()).collect(Collectors.toList())));
        // Hebrew first, then English, so the test leaves English selected.
        for (int i : new int[] {2, 0}) {
            String l = i == 2 ? "he" : "en";
            click(items.get(i));
            assertEquals(expected(l), labels());
            // The choice is written to lang.txt for the next start.
            assertEquals(l, Files.readString(Harness.dir.resolve("lang.txt")));
        }
        close("langclose", main._langpnl);
    }

    @Test
    void shareShowsAQrCodeOfThePromoWithTheChosenPrefix() throws Exception {
        // German proves the promo follows the language field.
        run(() -> main._langsel = "de");
        open(2, main._qrpnl);
        // The WhatsApp prefix is the default when the panel opens.
        assertEquals(promo("whatsapp://send?text=", "de"), qrText());
        click(view("shareemailbl"));
        assertEquals(promo("mailto:your@friend.com?subject=MySalary_Backup&body=", "de"), qrText());
        click(view("sharewhatsapplbl"));
        assertEquals(promo("whatsapp://send?text=", "de"), qrText());
        close("qrclose", main._qrpnl);
    }

    @Test
    void feedbackChecksEachFieldInOrderAndCancelOrCloseHidesIt() {
        List<B4XViewWrapper> fields = List.of(main._feedbackname, main._feedbackemail, main._feedbacksubject,
                main._feedbackmessage);
        for (String closer : new String[] {"feedbackcancel", "feedbackclose"}) {
            // Draft text before opening proves that opening the panel clears every field.
            run(() -> {
                fields.forEach(f -> f.setText("draft"));
                return null;
            });
            open(3, main._feedbackpnl);
            assertEquals(List.of("", "", "", ""),
                    fx(() -> fields.stream().map(B4XViewWrapper::getText).collect(Collectors.toList())));
            if (closer.equals("feedbackcancel")) {
                // Each step is the field index, the expected error and the value to type next. The
                // email field appears twice because an address with no dot after the domain is
                // refused.
                String[][] steps = {{"0", "Please fill your name to continue.", "Dana"},
                    {"1", "Please fill your email address to continue.", "dana@example"},
                    {"1", "Please enter a valid email address.", "dana@example.com"},
                    {"2", "Please enter a subject to continue.", "Hello"},
                    {"3", "Please enter a message to continue.", "Hi"}};
                for (String[] step : steps) {
                    B4XViewWrapper field = fields.get(Integer.parseInt(step[0]));
                    run(() -> {
                        // Focus is moved to another field first, so the check below proves the
                        // error puts focus on the failing field.
                        fields.get(field == fields.get(3) ? 0 : 3).RequestFocus();
                        return null;
                    });
                    click(view("feedbackok"));
                    assertEquals("Error: " + step[1], dialogText());
                    answer("OK");
                    // After the error, focus is back on the field that failed.
                    assertSame(field.getObject(), fx(() -> Harness.stage().getScene().getFocusOwner()));
                    run(() -> {
                        field.setText(step[2]);
                        return null;
                    });
                }
            }
            close(closer, main._feedbackpnl);
        }
    }

    @Test
    void aboutShowsTheTextOfTheLanguage() throws Exception {
        open(4, main._aboutpnl);
        assertEquals(lang._getstring("abouttxt", "en"), fx(main._abouttextarea::getText));
        close("boutclose", main._aboutpnl);
    }

    @Test
    void menuAndCloseClicksDuringAFadeAreIgnored() throws Exception {
        run(() -> {
            // All three clicks run in one JavaFX task. About starts fading, so the languages click
            // and the close click land during the fade and are ignored.
            click(menu(4));
            click(menu(1));
            click(view("boutclose"));
            return null;
        });
        // Waits for the fade to end before checking the final state.
        Thread.sleep(600);
        idle();
        assertTrue(shown(main._aboutpnl));
        assertTrue(closed(main._langpnl));
        run(() -> {
            // Close starts a fade, so the menu click in the same task is ignored and languages
            // stays closed.
            click(view("boutclose"));
            click(menu(1));
            return null;
        });
        Thread.sleep(600);
        until(() -> closed(main._aboutpnl));
        assertTrue(closed(main._langpnl));
    }

    @Test
    void emailAddressCheckAcceptsOnlyWellFormedAddresses() throws Exception {
        // Accepted: dots and hyphens in the local part, several domain levels, and an underscore.
        for (String ok : List.of("dana@example.com", "dana.cohen-1@mail.example.co.il", "d_c@ex-ample.org")) {
            assertTrue(main._emailaddresscheck(ok), ok);
        }
        // Rejected: empty, no @, no dot in the domain, a one-letter top level, a leading digit, a
        // dot next to @, a space, a trailing dot and a one-letter local part.
        for (String bad : List.of("", "dana", "dana@example", "dana@example.c", "1dana@example.com", "dana.@example.com",
                "dana@.example.com", "da na@example.com", "dana@example.com.", "d@example.com")) {
            assertFalse(main._emailaddresscheck(bad), bad);
        }
    }

    @Test
    void langLooksUpTagsPerLanguageAndFallsBackToEmpty() throws Exception {
        // The same tag gives its text in each of the three languages.
        assertEquals(List.of("Languages", "Sprachen", "שפות"),
                List.of(lang._getstring("lbl7", "en"), lang._getstring("lbl7", "de"), lang._getstring("lbl7", "he")));
        assertEquals(List.of("Error", "Fehler", "שגיאה"), List.of(lang._getstring2("error", "en"),
                lang._getstring2("error", "de"), lang._getstring2("error", "he")));
        // An unknown tag, a tag looked up in the other table, an unknown language and a null each
        // give "".
        assertEquals(List.of("", "", "", "", "", ""), List.of(lang._getstring("nosuchtag", "en"),
                lang._getstring2("lbl7", "en"), lang._getstring("lbl7", "fr"), lang._getstring2("error", "fr"),
                lang._getstring("lbl7", null), lang._getstring2(null, "en")));
    }
}
