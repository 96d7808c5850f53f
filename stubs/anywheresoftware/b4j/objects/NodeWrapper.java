// Runtime replacement: what all views share: their click event.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

public class NodeWrapper {
    /** Raises eventName_MouseClicked on the module when the node is clicked, if the module has that sub. */
    public static void addClickEvent(BA ba, Node node, String eventName) {
        if (ba.subExists(eventName + "_mouseclicked")) {
            node.addEventHandler(MouseEvent.MOUSE_CLICKED, e -> ba.raiseEvent(node, eventName + "_mouseclicked",
                    AbsObjectWrapper.ConvertToWrapper(new MouseEventWrapper(), e)));
        }
    }

    public static class MouseEventWrapper extends AbsObjectWrapper {
        public void Consume() {
            ((MouseEvent) getObject()).consume();
        }
    }
}
