// Runtime replacement: a choice box; a change made by the user raises SelectedIndexChanged(index, value).
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import javafx.scene.control.ChoiceBox;

public class ChoiceBoxWrapper extends AbsObjectWrapper {
    private boolean settingIndex;

    @SuppressWarnings("unchecked")
    private ChoiceBox<Object> box() {
        return (ChoiceBox<Object>) getObject();
    }

    public void setEvent(BA ba, String eventName) {
        box().getSelectionModel().selectedIndexProperty().addListener((o, old, index) -> {
            if (!settingIndex && index.intValue() >= 0) {
                ba.raiseEvent(box(), eventName + "_selectedindexchanged", index.intValue(),
                        box().getItems().get(index.intValue()));
            }
        });
    }

    public List getItems() {
        return AbsObjectWrapper.ConvertToWrapper(new List(), box().getItems());
    }

    public int getSelectedIndex() {
        return box().getSelectionModel().getSelectedIndex();
    }

    public void setSelectedIndex(int index) {
        settingIndex = true;
        box().getSelectionModel().select(index);
        settingIndex = false;
    }
}
