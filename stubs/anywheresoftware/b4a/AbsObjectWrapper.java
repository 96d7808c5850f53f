// Runtime replacement: a wrapper around one underlying object (a view, an image, a map, ...).
package anywheresoftware.b4a;

public class AbsObjectWrapper {
    private Object object;

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public static <T> T ConvertToWrapper(T wrapper, Object value) {
        ((AbsObjectWrapper) wrapper).setObject(value);
        return wrapper;
    }
}
