// Runtime replacement: a view of any kind (pane, label, button, text input, image view), the
// cross-platform helpers (XUI: colours, fonts, panels, dialogs), fonts and bitmaps.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.NodeWrapper;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import javafx.animation.FadeTransition;
import javafx.animation.Transition;
import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextInputControl;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.TextAlignment;
import javafx.util.Duration;

public class B4XViewWrapper extends AbsObjectWrapper {
    private Node node() {
        return (Node) getObject();
    }

    public static Color toColor(int argb) {
        return Color.rgb((argb >> 16) & 0xff, (argb >> 8) & 0xff, argb & 0xff, ((argb >>> 24) & 0xff) / 255.0);
    }

    public Object getTag() {
        return node().getUserData();
    }

    public void setTag(Object tag) {
        node().setUserData(tag);
    }

    public String getText() {
        Node n = node();
        return n instanceof TextInputControl ? ((TextInputControl) n).getText() : ((Labeled) n).getText();
    }

    public void setText(String text) {
        Node n = node();
        if (n instanceof TextInputControl) {
            ((TextInputControl) n).setText(text);
        } else {
            ((Labeled) n).setText(text);
        }
    }

    public void setTextColor(int color) {
        Node n = node();
        if (n instanceof Labeled) {
            ((Labeled) n).setTextFill(toColor(color));
        } else {
            Color c = toColor(color);
            n.setStyle("-fx-text-fill: rgba(" + (int) (c.getRed() * 255) + "," + (int) (c.getGreen() * 255) + ","
                    + (int) (c.getBlue() * 255) + "," + c.getOpacity() + ");");
        }
    }

    public void setTextSize(float size) {
        setFont(new B4XFont(Font.font(size)));
    }

    public void setFont(B4XFont font) {
        Node n = node();
        if (n instanceof Labeled) {
            ((Labeled) n).setFont(font.font);
        } else {
            ((TextInputControl) n).setFont(font.font);
        }
    }

    public void SetTextAlignment(String vertical, String horizontal) {
        Labeled l = (Labeled) node();
        l.setAlignment(Pos.valueOf(vertical.equals(horizontal) ? vertical : vertical + "_" + horizontal));
        l.setTextAlignment(TextAlignment.valueOf(horizontal));
    }

    public void setColor(int color) {
        ((Region) node()).setBackground(new Background(new BackgroundFill(toColor(color), null, null)));
    }

    /** Changes the background colour from one colour to another over the duration, ending any earlier change. */
    public void SetColorAnimated(int duration, int fromColor, int toColor) {
        Region r = (Region) node();
        Object running = r.getProperties().remove("colorAnimation");
        if (running != null) {
            ((Transition) running).stop();
        }
        Color from = toColor(fromColor), to = toColor(toColor);
        Transition t = new Transition() {
            {
                setCycleDuration(Duration.millis(Math.max(1, duration)));
            }

            @Override
            protected void interpolate(double frac) {
                r.setBackground(new Background(new BackgroundFill(from.interpolate(to, frac), null, null)));
            }
        };
        r.getProperties().put("colorAnimation", t);
        t.play();
        if (duration == 0) {
            t.jumpTo(t.getCycleDuration());
        }
    }

    public void setEnabled(boolean enabled) {
        node().setDisable(!enabled);
    }

    public void setVisible(boolean visible) {
        node().setVisible(visible);
    }

    /** Fades the view in or out over the duration. */
    public void SetVisibleAnimated(BA ba, int duration, boolean visible) {
        Node n = node();
        FadeTransition fade = new FadeTransition(Duration.millis(Math.max(1, duration)), n);
        fade.setFromValue(visible ? 0 : n.getOpacity());
        fade.setToValue(visible ? 1 : 0);
        n.setVisible(true);
        fade.setOnFinished(e -> {
            n.setVisible(visible);
            n.setOpacity(1);
        });
        fade.play();
    }

    public void RequestFocus() {
        node().requestFocus();
    }

    public void BringToFront() {
        node().toFront();
    }

    public void RemoveAllViews() {
        ((Pane) node()).getChildren().clear();
    }

    public void RemoveViewFromParent() {
        Parent p = node().getParent();
        if (p instanceof Pane) {
            ((Pane) p).getChildren().remove(node());
        }
    }

    public void AddView(Node view, double left, double top, double width, double height) {
        ((Pane) node()).getChildren().add(view);
        view.relocate(left, top);
        setSize(view, width, height);
    }

    /** Gives a view of any kind its size. */
    public static void setSize(Node view, double width, double height) {
        if (view instanceof Region) {
            ((Region) view).setPrefSize(width, height);
            ((Region) view).setMinSize(width, height);
            ((Region) view).setMaxSize(width, height);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setFitWidth(width);
            ((ImageView) view).setFitHeight(height);
        } else if (view instanceof Canvas) {
            ((Canvas) view).setWidth(width);
            ((Canvas) view).setHeight(height);
        }
    }

    public double getWidth() {
        Node n = node();
        if (n instanceof ImageView) {
            return ((ImageView) n).getFitWidth();
        }
        Region r = (Region) n;
        return r.getWidth() > 0 ? r.getWidth() : r.getPrefWidth();
    }

    public double getHeight() {
        Node n = node();
        if (n instanceof ImageView) {
            return ((ImageView) n).getFitHeight();
        }
        Region r = (Region) n;
        return r.getHeight() > 0 ? r.getHeight() : r.getPrefHeight();
    }

    public void setWidth(float width) {
        setSize(node(), width, getHeight());
    }

    public void setHeight(float height) {
        setSize(node(), getWidth(), height);
    }

    public void setLeft(int left) {
        node().setLayoutX(left);
    }

    public void setTop(double top) {
        node().setLayoutY(top);
    }

    public void SetBitmap(Image bitmap) {
        ((ImageView) node()).setImage(bitmap);
    }

    public static class B4XFont {
        public final Font font;

        public B4XFont(Font font) {
            this.font = font;
        }
    }

    public static class B4XBitmapWrapper extends AbsObjectWrapper {
        /** Writes the image in the format (PNG or JPEG, JPEG at the quality from 0 to 100). */
        public void WriteToStream(OutputStream out, int quality, String format) throws Exception {
            BufferedImage argb = SwingFXUtils.fromFXImage((Image) getObject(), null);
            BufferedImage rgb = new BufferedImage(argb.getWidth(), argb.getHeight(), BufferedImage.TYPE_INT_RGB);
            // Drawing onto a white RGB image drops transparency for PNG too, whereas B4X keeps the
            // alpha channel when it writes a PNG.
            rgb.createGraphics().drawImage(argb, 0, 0, java.awt.Color.WHITE, null);
            javax.imageio.ImageWriter writer = javax.imageio.ImageIO.getImageWritersByFormatName(format).next();
            javax.imageio.ImageWriteParam param = writer.getDefaultWriteParam();
            if (param.canWriteCompressed()) {
                param.setCompressionMode(javax.imageio.ImageWriteParam.MODE_EXPLICIT);
                param.setCompressionQuality(quality / 100f);
            }
            try (javax.imageio.stream.ImageOutputStream ios = javax.imageio.ImageIO.createImageOutputStream(out)) {
                writer.setOutput(ios);
                writer.write(null, new javax.imageio.IIOImage(rgb, null, null), param);
            }
            writer.dispose();
        }
    }

    public static class XUI {
        public static final int Color_White = 0xffffffff;
        public static final int Color_Black = 0xff000000;
        public static final int Color_Transparent = 0;
        public static final int DialogResponse_Positive = -1;
        public static final int DialogResponse_Cancel = -3;
        public static final int DialogResponse_Negative = -2;
        private static String fontAwesomeFamily;

        public int Color_ARGB(int alpha, int red, int green, int blue) {
            return (alpha << 24) | (red << 16) | (green << 8) | blue;
        }

        public B4XFont CreateDefaultFont(float size) {
            return new B4XFont(Font.font(size));
        }

        public B4XFont CreateDefaultBoldFont(float size) {
            return new B4XFont(Font.font(null, FontWeight.BOLD, size));
        }

        public B4XFont CreateFontAwesome(float size) {
            if (fontAwesomeFamily == null) {
                fontAwesomeFamily = Font.loadFont(XUI.class.getResourceAsStream(
                        "/META-INF/resources/webjars/font-awesome/4.7.0/fonts/fontawesome-webfont.ttf"), size).getFamily();
            }
            return new B4XFont(Font.font(fontAwesomeFamily, size));
        }

        public B4XViewWrapper CreatePanel(BA ba, String eventName) {
            Pane pane = new Pane();
            NodeWrapper.addClickEvent(ba, pane, eventName);
            return AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), pane);
        }

        /**
         * This stub returns nothing and raises no msgbox_result, whereas the B4X version returns
         * an object whose msgbox_result can be waited for.
         */
        public void MsgboxAsync(BA ba, String message, String title) {
            dialog(message, title).show();
        }

        /**
         * Shows a dialog with the buttons whose texts are not empty. When it closes, msgbox_result is
         * raised with the returned object as sender and the response as value.
         */
        public Object Msgbox2Async(BA ba, String message, String title, String positive, String cancel,
                String negative, Image icon) {
            Alert alert = dialog(message, title);
            alert.getButtonTypes().clear();
            ButtonType[] types = {new ButtonType(positive, ButtonData.YES), new ButtonType(cancel, ButtonData.CANCEL_CLOSE),
                new ButtonType(negative, ButtonData.NO)};
            for (ButtonType t : types) {
                if (!t.getText().isEmpty()) {
                    alert.getButtonTypes().add(t);
                }
            }
            Object sender = new Object();
            alert.setOnHidden(e -> {
                ButtonData d = alert.getResult() == null ? ButtonData.CANCEL_CLOSE : alert.getResult().getButtonData();
                ba.raiseEvent(sender, "msgbox_result", d == ButtonData.YES ? DialogResponse_Positive
                        : d == ButtonData.NO ? DialogResponse_Negative : DialogResponse_Cancel);
            });
            alert.show();
            return sender;
        }

        private static Alert dialog(String message, String title) {
            Alert alert = new Alert(Alert.AlertType.NONE, message, ButtonType.OK);
            alert.setTitle(title);
            alert.setHeaderText(null);
            return alert;
        }
    }
}
