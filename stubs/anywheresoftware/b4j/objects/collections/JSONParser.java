// Runtime replacement: reads JSON text (through org.json).
package anywheresoftware.b4j.objects.collections;

import anywheresoftware.b4a.objects.collections.List;
import org.json.JSONArray;

public class JSONParser {
    private String text;

    public void Initialize(String text) {
        this.text = text;
    }

    /** The items of the JSON array; objects become java.util.Map, arrays java.util.List. */
    public List NextArray() {
        List l = new List();
        l.Initialize();
        l.getObject().addAll(new JSONArray(text).toList());
        return l;
    }
}
