/*
 * Holds only an empty process-globals routine that returns an empty string.
 */
package www.sagital.msb;

public class xuiviewsutils {
	public static String _process_globals() throws Exception {
		return "";
	}
}
