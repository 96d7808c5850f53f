/*
 * Decodes JSON replies and sends data to one server script over HTTP, and reports the results back
 * to the main module. Each public sub builds an httpjob that posts key/value pairs to _domain +
 * _phpfile, then suspends on the jobdone event until the job finishes. Successful replies are run
 * through _unescapeunicode, cut to start at the first '[', and parsed as a JSON array of objects.
 * Results go back to main by delayed calls (versionreturn, showad, hidefeedback), and only when
 * main defines that sub. _process_globals must run before any request, because it sets the URL
 * parts that all requests read.
 */
package www.sagital.msb;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.collections.JSONParser;

import b4j.example.cssutils;
import b4j.example.dateutils;

public class mysql {
	public static mysql mostCurrent = new mysql();
	public static BA ba;
	
    static {
	    // Static setup gives the module its own FxBA and registers this class's subs with it.
	    ba = new FxBA("www.sagital.msb", "www.sagital.msb.mysql", null);
        ba.loadHtSubs(mysql.class);
        // The SHELL and CREATE events are raised here only when the BA is a ShellBA.
        if (ba.getClass().getName().endsWith("ShellBA")) {
        	
            ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "www.sagital.msb.mysql", ba);
		}
		
    }
		public static Common __c = null;
		public static B4XViewWrapper.XUI _xui = null;
		/**
		 * Empty until _process_globals runs; every request URL is these two strings joined.
		 */
		public static String _domain = "";
		public static String _phpfile = "";
		public static dateutils _dateutils = null;
		public static cssutils _cssutils = null;
		public static main _main = null;
		public static lang _lang = null;
		public static jscode _jscode = null;
		public static b4xcollections _b4xcollections = null;
		public static httputils2service _httputils2service = null;
		public static xuiviewsutils _xuiviewsutils = null;
	public static Class<?> getObject() {
		return mysql.class;
	}
	/**
	 * Returns at the first WaitFor; the parsed version data reaches main later through
	 * versionreturn, not as a return value.
	 */
	public static void  _checkversion() throws Exception{
ResumableSub_checkVersion rsub = new ResumableSub_checkVersion(null);
rsub.resume(ba, null);
}
public static class ResumableSub_checkVersion extends BA.ResumableSub {
public ResumableSub_checkVersion(www.sagital.msb.mysql parent) {
this.parent = parent;
}
www.sagital.msb.mysql parent;
httpjob _j = null;
String _str = "";
int _index = 0;
String _version = "";
String _date = "";
String _updates = "";
Map _colroot = null;
JSONParser _parser = null;
List _root = null;
BA.IterableList group9;
int index9;
int groupLen9;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Each case sets the next state, and "if (true) break" leaves the switch so the loop
    // dispatches again; a bare return either ends the sub or suspends it until WaitFor calls
    // resume with the job in result[0].
    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_j = new httpjob();
_j._initialize(ba,"",mysql.getObject());
// download2 sends the array as alternating parameter names and values.
_j._download2(_domain+_phpfile,new String[]{"action","getversion","mytable","desktopapp"});
Common.WaitFor("jobdone", ba, this, _j);
// Resume re-enters at state 18 once the job has finished.
this.state = 18;
return;
case 18:
this.state = 1;
_j = (httpjob) result[0];
if (true) break;

case 1:
this.state = 17;
// A failed job jumps to state 17 and ends silently, without logging or notifying main.
if (_j._success) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
_str = _unescapeunicode(_j._getstring());
// the reply may carry text before the JSON array
_index = _str.indexOf("[");
if (true) break;

case 4:
this.state = 7;
// A reply with no '[' is logged in full, followed by "error", and the sub returns without calling
// main.
if (_index==-1) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
Common.LogImpl("77733257",_str,0);
Common.LogImpl("77733258","error",0);
return;

case 7:
this.state = 8;
_str = _str.substring(_index);
// Reset so an empty array still produces a map of three empty strings.
_version = "";
_date = "";
_updates = "";
_parser = new JSONParser();
_parser.Initialize(_str);
_root = _parser.NextArray();
if (true) break;

case 8:
this.state = 11;
this.group9 = _root;
this.index9 = 0;
this.groupLen9 = group9.getSize();
this.state = 19;
if (true) break;

case 10:
this.state = 20;
// Each element is cast to a map, so a non-object element fails here; each pass overwrites version,
// date and updates, so with [{"version":"1"},{"version":"2"}] only "2" survives.
_colroot = AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map)(group9.Get(index9)));
_version = BA.ObjectToString(_colroot.Get("version"));
_date = BA.ObjectToString(_colroot.Get("date"));
_updates = BA.ObjectToString(_colroot.Get("updates"));
 if (true) break;

case 11:
this.state = 13;
if (true) break;

case 13:
this.state = 16;
// CallSubDelayed2 queues the call instead of running it now, and it is skipped if main has no
// versionreturn sub.
if (Common.SubExists(ba,main.getObject(),"versionreturn")) { 
this.state = 15;
}if (true) break;

case 15:
this.state = 16;
Common.CallSubDelayed2(ba,main.getObject(),"versionreturn",Common.createMap(new Object[] {"version",_version,"date",_date,"updates",_updates}));
 if (true) break;

case 16:
this.state = 17;
 if (true) break;

case 17:
this.state = -1;
 if (true) break;

// States 19 and 20 form the for-each loop: 19 tests index9 against the size read once in state 8,
// and 20 advances it.
case 19:
this.state = 11;
if (index9 < groupLen9) {
this.state = 10;
}if (true) break;

case 20:
this.state = 19;
index9++;
if (true) break;
}
}
}
}
/**
 * Empty body; finished jobs reach the resumable subs through WaitFor on jobdone.
 */
public static void  _jobdone(httpjob _j) throws Exception{
}
public static void  _downloadmyad() throws Exception{
ResumableSub_downloadMyAd rsub = new ResumableSub_downloadMyAd(null);
rsub.resume(ba, null);
}
public static class ResumableSub_downloadMyAd extends BA.ResumableSub {
public ResumableSub_downloadMyAd(www.sagital.msb.mysql parent) {
this.parent = parent;
}
www.sagital.msb.mysql parent;
httpjob _j = null;
String _str = "";
int _index = 0;
Map _colroot = null;
JSONParser _parser = null;
List _root = null;
www.sagital.msb.main._myad _newad = null;
BA.IterableList group8;
int index8;
int groupLen8;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_j = new httpjob();
_j._initialize(ba,"",mysql.getObject());
_j._download2(_domain+_phpfile,new String[]{"action","downloadad","mytable","adtable"});
Common.WaitFor("jobdone", ba, this, _j);
this.state = 18;
return;
case 18:
this.state = 1;
_j = (httpjob) result[0];
if (true) break;

case 1:
this.state = 17;
if (_j._success) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
_str = _unescapeunicode(_j._getstring());
// the reply may carry text before the JSON array
_index = _str.indexOf("[");
if (true) break;

case 4:
this.state = 7;
if (_index==-1) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
Common.LogImpl("77667721",_str,0);
Common.LogImpl("77667722","error",0);
return;

case 7:
this.state = 8;
_str = _str.substring(_index);
_parser = new JSONParser();
_parser.Initialize(_str);
_root = _parser.NextArray();
if (true) break;

case 8:
this.state = 11;
this.group8 = _root;
this.index8 = 0;
this.groupLen8 = group8.getSize();
this.state = 19;
if (true) break;

case 10:
this.state = 20;
_colroot = AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map)(group8.Get(index8)));
_newad = new www.sagital.msb.main._myad();
_newad.Initialize();
// ObjectToNumber yields a double that the cast truncates, so 12.7 becomes 12.
_newad.adid = (int) (BA.ObjectToNumber(_colroot.Get("adid")));
_newad.adimg = BA.ObjectToString(_colroot.Get("adimg"));
_newad.adtext = BA.ObjectToString(_colroot.Get("adtext"));
_newad.adurl = BA.ObjectToString(_colroot.Get("adurl"));
_newad.ados = BA.ObjectToString(_colroot.Get("ados"));
_newad.addate = BA.ObjectToString(_colroot.Get("addate"));
// Ads are appended to whatever main._myadlist already holds; nothing here clears it first.
main._myadlist.Add(_newad);
 if (true) break;

case 11:
this.state = 13;
if (true) break;

case 13:
this.state = 16;
if (Common.SubExists(ba,main.getObject(),"showad")) { 
this.state = 15;
}if (true) break;

case 15:
this.state = 16;
// showad is queued once, after every element has been appended.
Common.CallSubDelayed(ba,main.getObject(),"showad");
 if (true) break;

case 16:
this.state = 17;
 if (true) break;

case 17:
this.state = -1;
 if (true) break;

case 19:
this.state = 11;
if (index8 < groupLen8) {
this.state = 10;
}if (true) break;

case 20:
this.state = 19;
index8++;
if (true) break;
}
}
}
}
public static String  _process_globals() throws Exception{
_xui = new B4XViewWrapper.XUI();
// The domain ends in '/', so joining it with the script name gives a full path without adding a
// separator.
_domain = "https://www.backup-service.example/";
_phpfile = "msb.php";
return "";
}
public static void  _sendemail(String _user,String _email,String _subject,String _msg) throws Exception{
ResumableSub_sendEmail rsub = new ResumableSub_sendEmail(null,_user,_email,_subject,_msg);
rsub.resume(ba, null);
}
public static class ResumableSub_sendEmail extends BA.ResumableSub {
public ResumableSub_sendEmail(www.sagital.msb.mysql parent,String _user,String _email,String _subject,String _msg) {
this.parent = parent;
this._user = _user;
this._email = _email;
this._subject = _subject;
this._msg = _msg;
}
www.sagital.msb.mysql parent;
String _user;
String _email;
String _subject;
String _msg;
httpjob _j = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_j = new httpjob();
_j._initialize(ba,"",mysql.getObject());
// The caller's strings are sent as given, and status is always "open".
_j._download2(_domain+_phpfile,new String[]{"action","sendemail","mytable","msbemails","user",_user,"email",_email,"subject",_subject,"msg",_msg,"status","open"});
Common.WaitFor("jobdone", ba, this, _j);
this.state = 13;
return;
case 13:
this.state = 1;
_j = (httpjob) result[0];
if (true) break;

case 1:
this.state = 12;
// Only the job's success flag is checked; the reply body is never read in either branch.
if (_j._success) { 
this.state = 3;
}else {
this.state = 11;
}if (true) break;

case 3:
this.state = 4;
// MsgboxAsync does not wait for the user; title and text are looked up by key in the language held
// in main._langsel.
_xui.MsgboxAsync(ba,lang._getstring2("var5",main._langsel),lang._getstring2("var6",main._langsel));
if (true) break;

case 4:
this.state = 9;
if (Common.SubExists(ba,main.getObject(),"hidefeedback")) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 9;
Common.CallSubDelayed(ba,main.getObject(),"hidefeedback");
 if (true) break;

case 9:
this.state = 12;
 if (true) break;

case 11:
this.state = 12;
_xui.MsgboxAsync(ba,lang._getstring2("var7",main._langsel),lang._getstring2("error",main._langsel));
 if (true) break;

case 12:
this.state = -1;
 if (true) break;
}
}
}
}
public static void  _sendstats(String _userid,String _date,int _backupsize,int _issubscribed) throws Exception{
ResumableSub_sendstats rsub = new ResumableSub_sendstats(null,_userid,_date,_backupsize,_issubscribed);
rsub.resume(ba, null);
}
public static class ResumableSub_sendstats extends BA.ResumableSub {
public ResumableSub_sendstats(www.sagital.msb.mysql parent,String _userid,String _date,int _backupsize,int _issubscribed) {
this.parent = parent;
this._userid = _userid;
this._date = _date;
this._backupsize = _backupsize;
this._issubscribed = _issubscribed;
}
www.sagital.msb.mysql parent;
String _userid;
String _date;
int _backupsize;
int _issubscribed;
httpjob _j = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_j = new httpjob();
_j._initialize(ba,"",mysql.getObject());
// The two ints go through NumberToString because download2 takes only strings.
_j._download2(_domain+_phpfile,new String[]{"action","sendstats","mytable","userstats","userid",_userid,"date",_date,"backupsize",BA.NumberToString(_backupsize),"issubscribed",BA.NumberToString(_issubscribed)});
Common.WaitFor("jobdone", ba, this, _j);
this.state = 5;
return;
case 5:
this.state = 1;
_j = (httpjob) result[0];
if (true) break;

case 1:
this.state = 4;
// Success only writes a log line; a failure is dropped silently.
if (_j._success) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
Common.LogImpl("77602182","us_sanda",0);
 if (true) break;

case 4:
this.state = -1;
 if (true) break;
}
}
}
}
// Replaces backslash-u hex escapes in the text with the characters they stand for
public static String  _unescapeunicode(String _str) throws Exception{
StringBuilderWrapper _sb = null;
int _i = 0;
StringBuilder _hex = null;
String _substr = "";
int _ucode = 0;
_sb = new StringBuilderWrapper();
_sb.Initialize();
{
final int step4 = 1;
// For empty input the limit is -1, the loop never runs, and "" is returned.
final int limit4 = _str.length()-1;
_i = 0 ;
for (;_i <= limit4 ;_i = _i + step4 ) {
_substr = BA.ObjectToString(_str.charAt(_i));
// The i < length-1 test keeps charAt(i+1) in range, so a backslash in the last position is copied
// as a plain character.
if ((_substr).equals(BA.ObjectToString("\\")) && _i<_str.length()-1 && (_str.charAt(_i+1)==BA.ObjectToChar("u"))) { 
_hex = new StringBuilder();
// Skips the backslash and the 'u' so that i points at the first possible hex digit.
_i = _i+2;
{
final int step8 = 1;
final int limit8 = _str.length()-1;
for (;_i <= limit8 ;_i = _i + step8 ) {
// Lowercasing lets 'A' to 'F' pass the a-f range test.
int _char = Common.Asc(BA.ObjectToChar(BA.ObjectToString(_str.charAt(_i)).toLowerCase()));
if ((_char<Common.Asc(BA.ObjectToChar("0")) || _char>Common.Asc(BA.ObjectToChar("9"))) && (_char<Common.Asc(BA.ObjectToChar("a")) || _char>Common.Asc(BA.ObjectToChar("f")))) { 
_i = _i-1;
if (true) break;
 }else {
// When four digits are reached, the break comes before the for increment, so i stays on the last
// digit and the outer loop moves past it.
_hex.append(BA.ObjectToString(_str.charAt(_i)));
// an escape holds exactly four hex digits
if (_hex.length() == 4) break;
 };
 }
}
;
// a backslash-u without hex digits stays as it is
if (_hex.length()==0) { 
_sb.Append("\\u");
 }else {
_ucode = Bit.ParseInt(_hex.toString(),16);
_sb.Append(BA.ObjectToString(Common.Chr(_ucode)));
 };
 }else {
_sb.Append(_substr);
 };
 }
};
return _sb.ToString();
}
}
