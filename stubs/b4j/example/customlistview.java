// Runtime replacement: a scrolling vertical list of panels built on a pane of the layout; a click on
// an item raises <event>_ItemClick(index, value) on the module that owns the list.
package b4j.example;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class customlistview {
    private BA ba;
    private String eventName;
    private Pane base;
    private final VBox items = new VBox();

    public String _initialize(BA ba, String eventName) {
        this.ba = ba;
        this.eventName = eventName;
        return "";
    }

    /**
     * xCustomListView's DesignerCreateView also receives the designer's label and property map;
     * this stub takes only the base pane and reads no designer properties.
     */
    public String _designercreateview(Pane base) {
        this.base = base;
        ScrollPane scroll = new ScrollPane(items);
        scroll.setFitToWidth(true);
        scroll.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        scroll.prefWidthProperty().bind(base.widthProperty());
        scroll.prefHeightProperty().bind(base.heightProperty());
        base.getChildren().add(scroll);
        return "";
    }

    public String _add(B4XViewWrapper pnl, Object value) {
        Node item = (Node) pnl.getObject();
        items.getChildren().add(item);
        if (ba.subExists(eventName + "_itemclick")) {
            item.addEventHandler(MouseEvent.MOUSE_CLICKED,
                    e -> ba.raiseEvent(this, eventName + "_itemclick", items.getChildren().indexOf(item), value));
        }
        return "";
    }

    public String _addtextitem(String text, Object value) {
        // xCustomListView's AddTextItem puts the text in a label inside a new panel; here the bare
        // label itself becomes the list item.
        Label label = new Label(text);
        label.setPadding(new Insets(10));
        label.setMaxWidth(Double.MAX_VALUE);
        return _add(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), label), value);
    }

    public String _clear() {
        items.getChildren().clear();
        return "";
    }

    public int _getsize() {
        return items.getChildren().size();
    }

    public B4XViewWrapper _asview() {
        return AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), base);
    }
}
