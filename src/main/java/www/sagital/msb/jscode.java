/*
 * Converts between Base64 text, byte arrays, serialized objects, files, JPEG images and strings
 * through static helpers. Objects become bytes through B4XSerializator, and bytes become text
 * through StringUtils Base64. The reverse paths decode Base64 first, then deserialize or decode as
 * UTF-8. File contents are serialized as a byte-array object before Base64, so _base64tofile must
 * deserialize rather than write the raw decoded bytes. The static block loads the module's subs
 * into its BA and, under a shell BA, raises SHELL and CREATE before nulling the module references.
 */
package www.sagital.msb;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.B4XSerializator;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;

import b4j.example.cssutils;
import b4j.example.dateutils;

import javafx.scene.image.Image;

public class jscode {
	public static jscode mostCurrent = new jscode();
	public static BA ba = new FxBA("www.sagital.msb", "www.sagital.msb.jscode", null);
	public static Common __c;
	public static dateutils _dateutils;
	public static cssutils _cssutils;
	public static main _main;
	public static lang _lang;
	public static mysql _mysql;
	public static b4xcollections _b4xcollections;
	public static httputils2service _httputils2service;
	public static xuiviewsutils _xuiviewsutils;

	static {
		ba.loadHtSubs(jscode.class);
		// Events are raised only when the BA's class name ends in ShellBA.
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "www.sagital.msb.jscode", ba);
		}
		__c = null;
		_dateutils = null;
		_cssutils = null;
		_main = null;
		_lang = null;
		_mysql = null;
		_b4xcollections = null;
		_httputils2service = null;
		_xuiviewsutils = null;
	}

	public static Class<?> getObject() {
		return jscode.class;
	}

	public static B4XViewWrapper.B4XBitmapWrapper _base64stringtoimage(String _s) throws Exception {
		B4XViewWrapper.B4XBitmapWrapper _x = null;
		byte[] _data = null;
		File.InputStreamWrapper _input = null;
		ImageViewWrapper.ImageWrapper _image = null;
		_data = new StringUtils().DecodeBase64(_s);
		_input = new File.InputStreamWrapper();
		// The decoded bytes are wrapped in an in-memory stream, which is closed only after
		// Initialize2 has been given it.
		_input.InitializeFromBytesArray(_data, 0, _data.length);
		_image = new ImageViewWrapper.ImageWrapper();
		_image.Initialize2(_input.getObject());
		_input.Close();
		_x = new B4XViewWrapper.B4XBitmapWrapper();
		return AbsObjectWrapper.ConvertToWrapper(_x, (Image) _image.getObject());
	}

	// Expects the format produced by _filetobase64 (serialized bytes, then Base64).
	public static boolean _base64tofile(String _path, String _filename, String _s) throws Exception {
		byte[] _data = null;
		// The cast succeeds only when the payload serialized a byte array, as _filetobase64
		// produces. Empty input makes _base64toobject return "", so this cast then throws.
		_data = (byte[]) (_base64toobject(_s));
		Common.File.WriteBytes(_path, _filename, _data);
		// The result reports whether the file exists after the write. A failing write throws
		// instead of returning false.
		return Common.File.Exists(_path, _filename);
	}

	public static Object _base64toobject(String _s) throws Exception {
		B4XSerializator _serializator1 = null;
		byte[] _data = null;
		_serializator1 = new B4XSerializator();
		_data = new StringUtils().DecodeBase64(_s);
		// Empty decoded data returns an empty string instead of being passed to the serializator.
		if (_data.length == 0) {
			return "";
		}
		return _serializator1.ConvertBytesToObject(_data);
	}

	public static String _base64tostring(String _s) throws Exception {
		byte[] _data = null;
		_data = new StringUtils().DecodeBase64(_s);
		if (_data.length == 0) {
			return "";
		}
		return Common.BytesToString(_data, 0, _data.length, "UTF-8");
	}

	public static String _bytestofile(String _path, String _filename, byte[] _data) throws Exception {
		File.OutputStreamWrapper _out = null;
		// The false argument overwrites an existing file rather than appending to it.
		_out = Common.File.OpenOutput(_path, _filename, false);
		_out.WriteBytes(_data, 0, _data.length);
		_out.Close();
		return "";
	}

	public static Object _bytetoobject(byte[] _data) throws Exception {
		B4XSerializator _serializator1 = null;
		_serializator1 = new B4XSerializator();
		return _serializator1.ConvertBytesToObject(_data);
	}

	public static String _filetobase64(String _path, String _filename) throws Exception {
		// The whole file is read into memory. The byte array is serialized as an object, so the
		// result is not plain Base64 of the file contents.
		return _objecttobase64(Common.File.ReadBytes(_path, _filename));
	}

	public static byte[] _filetobytes(String _path, String _filename) throws Exception {
		return Common.Bit.InputStreamToBytes(Common.File.OpenInput(_path, _filename).getObject());
	}

	public static String _imagetobase64(B4XViewWrapper.B4XBitmapWrapper _x) throws Exception {
		File.OutputStreamWrapper _out = null;
		StringUtils _su = null;
		_su = new StringUtils();
		_out = new File.OutputStreamWrapper();
		// The array stream grows as needed. The image is written as JPEG at quality 100, so any
		// transparency is not kept.
		_out.InitializeToBytesArray(0);
		_x.WriteToStream(_out.getObject(), 100, "JPEG");
		return _su.EncodeBase64(_out.ToBytesArray());
	}

	public static String _objecttobase64(Object _o) throws Exception {
		B4XSerializator _serializator1 = null;
		_serializator1 = new B4XSerializator();
		return new StringUtils().EncodeBase64(_serializator1.ConvertObjectToBytes(_o));
	}

	public static byte[] _objecttobyte(Object _o) throws Exception {
		B4XSerializator _serializator1 = null;
		_serializator1 = new B4XSerializator();
		return _serializator1.ConvertObjectToBytes(_o);
	}

	public static String _process_globals() throws Exception {
		return "";
	}

	public static String _randomstring2(int _len) throws Exception {
		String _source = "";
		StringBuilderWrapper _sb = null;
		_source = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
		_sb = new StringBuilderWrapper();
		_sb.Initialize();
		// The loop runs _len times, for example i = 0, 1, 2 when _len is 3. Zero or negative _len
		// gives an empty string.
		final int limit = _len - 1;
		for (int i = 0; i <= limit; i++) {
			// Rnd's upper bound is exclusive, so indexes 0 to 61 cover all 62 source characters.
			_sb.Append(BA.ObjectToString(_source.charAt(Common.Rnd(0, _source.length()))));
		}
		return _sb.ToString();
	}

	public static String _stringtobase64(String _s) throws Exception {
		byte[] _data = null;
		// The bytes are UTF-8, matching the decoding in _base64tostring.
		_data = _s.getBytes("utf8");
		return new StringUtils().EncodeBase64(_data);
	}
}
