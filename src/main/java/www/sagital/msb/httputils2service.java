/*
 * Performs the network side of httpjob. A daemon worker thread issues a GET for the job's link and
 * passes the success flag and the body or error text to the job's _complete on the JavaFX
 * application thread.
 */
package www.sagital.msb;

import anywheresoftware.b4a.keywords.Common;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javafx.application.Platform;

public class httputils2service {
	public static Common __c = null;

	public static String _process_globals() throws Exception {
		return "";
	}

	// Runs the job's GET request off the UI thread, then hands the outcome back to the job on the UI
	// thread.
	public static String _submitjob(final httpjob _job) throws Exception {
		// The link is read on the calling thread before the worker starts.
		final String _link = _job._link;
		Thread _worker = new Thread(() -> {
			boolean _ok = false;
			String _text;
			try {
				HttpURLConnection _con = (HttpURLConnection) new URL(_link).openConnection();
				_con.setConnectTimeout(30000);
				_con.setReadTimeout(30000);
				// Any 2xx status counts as success. For example, 204 / 100 = 2 passes and 302 /
				// 100 = 3 fails.
				_ok = _con.getResponseCode() / 100 == 2;
				// A failed status reads the error stream, which can be null, and that gives empty
				// text.
				try (InputStream _in = _ok ? _con.getInputStream() : _con.getErrorStream()) {
					_text = _in == null ? "" : new String(_in.readAllBytes(), StandardCharsets.UTF_8);
				}
				_con.disconnect();
			} catch (Exception e) {
				// The exception's text becomes the outcome text.
				_text = e.toString();
			}
			final boolean _success = _ok;
			final String _result = _text;
			Platform.runLater(() -> _job._complete(_success, _result));
		}, "httpjob");
		// The daemon flag keeps a pending request from holding the JVM open.
		_worker.setDaemon(true);
		_worker.start();
		return "";
	}
}
