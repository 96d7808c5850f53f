// Runtime replacement: a label view.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import javafx.scene.control.Label;

public class LabelWrapper extends AbsObjectWrapper {
    public void Initialize(BA ba, String eventName) {
        Label label = new Label();
        setObject(label);
        NodeWrapper.addClickEvent(ba, label, eventName);
    }
}
