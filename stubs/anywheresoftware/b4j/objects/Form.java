// Runtime replacement: a window, its root pane and the loading of a layout file into it.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import b4j.example.customlistview;
import java.lang.reflect.Field;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class Form {
    private Stage stage;
    private RootPane rootPane;

    public void initWithStage(BA ba, Stage stage, double width, double height) {
        this.stage = stage;
        rootPane = new RootPane();
        rootPane.pane = new Pane();
        stage.setScene(new Scene(rootPane.pane, width, height));
    }

    public RootPane getRootPane() {
        return rootPane;
    }

    public void Show() {
        stage.show();
    }

    public void setTitle(String title) {
        stage.setTitle(title);
    }

    public void setIcon(Image icon) {
        stage.getIcons().add(icon);
    }

    public void setResizable(boolean resizable) {
        stage.setResizable(resizable);
    }

    public static class RootPane {
        Pane pane;

        public void AddNode(Node node, int left, int top, double width, double height) {
            pane.getChildren().add(node);
            node.relocate(left, top);
            B4XViewWrapper.setSize(node, width, height);
        }

        public double getWidth() {
            return pane.getWidth();
        }

        public double getHeight() {
            return pane.getHeight();
        }

        /**
         * Loads the layout file name.fxml from the resources. Each node with an id sets the module's
         * field _id and raises its events under the id as event name.
         */
        public void LoadLayout(BA ba, String layoutName) throws Exception {
            // B4J's LoadLayout reads a layout file made in its visual designer; this stub instead
            // parses an FXML file found on the classpath.
            Parent root = FXMLLoader.load(Form.class.getResource("/" + layoutName + ".fxml"));
            pane.getChildren().add(root);
            bind(ba, root);
        }

        private static void bind(BA ba, Node node) throws Exception {
            String id = node.getId();
            if (id != null) {
                Field field = fieldOf(ba, "_" + id.toLowerCase());
                Object view;
                if (node instanceof ChoiceBox) {
                    ChoiceBoxWrapper box = AbsObjectWrapper.ConvertToWrapper(new ChoiceBoxWrapper(), node);
                    box.setEvent(ba, id);
                    view = box;
                } else if (field != null && field.getType() == customlistview.class) {
                    customlistview clv = new customlistview();
                    clv._initialize(ba, id);
                    clv._designercreateview((Pane) node);
                    view = clv;
                } else {
                    view = AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), node);
                }
                if (field != null) {
                    field.set(ba.target, view);
                }
                if (node instanceof Button && ba.subExists(id + "_click")) {
                    ((Button) node).setOnAction(e -> ba.raiseEvent(node, id + "_click"));
                }
                NodeWrapper.addClickEvent(ba, node, id);
            }
            if (node instanceof Parent && !(node instanceof ChoiceBox)) {
                for (Node child : ((Parent) node).getChildrenUnmodifiable()) {
                    bind(ba, child);
                }
            }
        }

        private static Field fieldOf(BA ba, String name) {
            try {
                return ba.getModuleClass().getField(name);
            } catch (NoSuchFieldException e) {
                return null;
            }
        }
    }
}
