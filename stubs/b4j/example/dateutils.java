// Runtime replacement: the dateutils module; the program only runs its process globals, and it keeps none.
package b4j.example;

public class dateutils {
    public static String _process_globals() throws Exception {
        return "";
    }
}
