// Runtime replacement: a map, wrapping a java.util.Map.
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;
import java.util.LinkedHashMap;

public class Map extends AbsObjectWrapper {
    public void Initialize() {
        setObject(new LinkedHashMap<Object, Object>());
    }

    @SuppressWarnings("unchecked")
    public java.util.Map<Object, Object> getObject() {
        return (java.util.Map<Object, Object>) super.getObject();
    }

    public Object Put(Object key, Object value) {
        return getObject().put(key, value);
    }

    public Object Get(Object key) {
        return getObject().get(key);
    }

    public boolean ContainsKey(Object key) {
        return getObject().containsKey(key);
    }

    public int getSize() {
        return getObject().size();
    }
}
