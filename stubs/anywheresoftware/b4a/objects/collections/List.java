// Runtime replacement: a list, wrapping a java.util.List (for a ChoiceBox, its own items).
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import java.util.ArrayList;

public class List extends AbsObjectWrapper implements BA.IterableList {
    public void Initialize() {
        setObject(new ArrayList<Object>());
    }

    @SuppressWarnings("unchecked")
    public java.util.List<Object> getObject() {
        return (java.util.List<Object>) super.getObject();
    }

    public void Add(Object item) {
        getObject().add(item);
    }

    public void AddAll(List list) {
        getObject().addAll(list.getObject());
    }

    public void Clear() {
        getObject().clear();
    }

    public Object Get(int index) {
        return getObject().get(index);
    }

    public int getSize() {
        return getObject().size();
    }
}
