/*
 * Runs the desktop window of a backup receiver. On start it loads the main layout, restores a
 * stored user id, language and server address, fills a list of backups from the local backup
 * object, and starts delayed checks for updates and ads. All of main's own fields are static and
 * shared by every handler, so the order of steps in _appstart matters: _process_globals must
 * create the objects first, and _localbackup must be initialised before _loadlanguage reads its
 * connection state. Handlers that wait run as resumable state machines, whose Sleep or WaitFor
 * returns to the UI thread and later re-enters resume at the saved state. Overlay panels share the
 * _inanimation flag, so only one show or hide animation runs at a time.
 */
package www.sagital.msb;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.ChoiceBoxWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;

import b4j.example.cssutils;
import b4j.example.customlistview;
import b4j.example.dateutils;

import javafx.application.Application;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.Screen;
import javafx.stage.Stage;

/**
 * Holds the JavaFX application and every handler raised by the main layout; it has no instance
 * state of its own.
 */
public class main extends Application {
    /**
     * Single instance for code that expects a main object; since all state is static, this object
     * carries none.
     */
    public static main mostCurrent = new main();
    /**
     * Process context through which events are raised, layouts loaded and resumable subs
     * scheduled; every handler here passes it on.
     */
    public static BA ba = new FxBA("www.sagital.msb", "www.sagital.msb.main", null);
    public static Common __c = null;
/**
 * Version of this build; _versionreturn compares it as text with the version the server reports.
 */
public static String _appversion = "";
/**
 * Ads fetched by _checkforad; _loadadtoviews picks from it at random, and _showad does nothing
 * while it is empty.
 */
public static List _myadlist = null;
/**
 * Row limit choice filled in _appstart; changing it rebuilds the backup list.
 */
public static ChoiceBoxWrapper _combolimit = null;
public static String _langsel = "";
public static JFX _fx = null;
/**
 * Random id kept in unid.dat and sent with the usage statistics.
 */
public static String _uniqueuserid = "";
/**
 * Rotates the shown ad every 30 seconds once _showad enables it; _appstart initialises it but
 * leaves it disabled.
 */
public static Timer _adtimer = null;
public static Form _mainform = null;
public static httputils2service _httputils2service = null;
public static B4XViewWrapper.XUI _xui = null;
public static customlistview _backupclv = null;
/**
 * Local backup object whose connection flag, server and data loader drive the list and the
 * connection controls.
 */
public static backupclass _localbackup = null;
/**
 * Set while an overlay panel fades in or out. Close and menu handlers return at once while it is
 * true, so a second click during the 200 ms animation is ignored.
 */
public static boolean _inanimation = false;
public static customlistview _langlv = null;
/**
 * Language codes accepted for _langsel, mapped to their display names; a stored code missing from
 * here is replaced by English.
 */
public static Map _langmap = null;
public static B4XViewWrapper _backuppnl = null;
public static B4XViewWrapper _data2pnl = null;
public static B4XViewWrapper _datapnl = null;
public static B4XViewWrapper _lblversion = null;
public static B4XViewWrapper _btnconnect = null;
public static B4XViewWrapper _txtip = null;
public static B4XViewWrapper _lblmyip = null;
public static B4XViewWrapper _lblstatus = null;
public static B4XViewWrapper _clearserverip = null;
public static B4XViewWrapper _langpnl = null;
public static B4XViewWrapper _lbl3 = null;
public static B4XViewWrapper _lbl5 = null;
public static B4XViewWrapper _lbl7 = null;
public static B4XViewWrapper _lbl9 = null;
public static B4XViewWrapper _lbl11 = null;
public static B4XViewWrapper _lbl13 = null;
public static B4XViewWrapper _lbl2 = null;
public static B4XViewWrapper _aboutpnl = null;
public static B4XViewWrapper _abouttitle = null;
public static B4XViewWrapper _abouttextarea = null;
public static B4XViewWrapper _langlbl1 = null;
public static B4XViewWrapper _lbl20 = null;
public static B4XViewWrapper _lbl19 = null;
public static B4XViewWrapper _lbl22 = null;
public static B4XViewWrapper _lbl18 = null;
public static B4XViewWrapper _qrlbl2 = null;
public static B4XViewWrapper _qrimgv = null;
public static B4XViewWrapper _qrpnl = null;
public static B4XViewWrapper _feedbacklbl5 = null;
public static B4XViewWrapper _qrlbl1 = null;
public static B4XViewWrapper _feedbacklbl4 = null;
public static B4XViewWrapper _feedbacklbl3 = null;
public static B4XViewWrapper _feedbacklbl1 = null;
public static B4XViewWrapper _feedbacklbl2 = null;
public static B4XViewWrapper _feedbackcancel = null;
public static B4XViewWrapper _feedbackmessage = null;
public static B4XViewWrapper _feedbackok = null;
public static B4XViewWrapper _feedbackemail = null;
public static B4XViewWrapper _feedbacksubject = null;
public static B4XViewWrapper _feedbackname = null;
public static B4XViewWrapper _feedbackpnl = null;
public static B4XViewWrapper _adpnl = null;
public static B4XViewWrapper _adbtn = null;
public static B4XViewWrapper _adtxt = null;
public static B4XViewWrapper _adimg = null;
public static dateutils _dateutils = null;
public static cssutils _cssutils = null;
public static lang _lang = null;
public static mysql _mysql = null;
public static jscode _jscode = null;
public static b4xcollections _b4xcollections = null;
public static xuiviewsutils _xuiviewsutils = null;
    /**
     * Guards initializeProcessGlobals so module globals are created only once per process.
     */
    private static boolean processGlobalsRun;

    static {
        // Registers this class's methods with the context so events such as appstart can be raised
        // to them by name.
        ba.loadHtSubs(main.class);
        // Only under a shell context does the class announce itself with SHELL and CREATE events;
        // a normal launch skips this.
        if (ba.getClass().getName().endsWith("ShellBA")) {
		ba.raiseEvent2(null, true, "SHELL", false);
		ba.raiseEvent2(null, true, "CREATE", true, "www.sagital.msb.main", ba);
        }
        // Every global starts empty at class load; the real objects are created later in
        // _process_globals, which start reaches through initializeProcessGlobals.
        __c = null;
        _appversion = "";
        _myadlist = null;
        _combolimit = null;
        _langsel = "";
        _fx = null;
        _uniqueuserid = "";
        _adtimer = null;
        _mainform = null;
        _xui = null;
        _backupclv = null;
        _localbackup = null;
        _inanimation = false;
        _langlv = null;
        _langmap = null;
        _backuppnl = null;
        _data2pnl = null;
        _datapnl = null;
        _lblversion = null;
        _btnconnect = null;
        _txtip = null;
        _lblmyip = null;
        _lblstatus = null;
        _clearserverip = null;
        _langpnl = null;
        _lbl3 = null;
        _lbl5 = null;
        _lbl7 = null;
        _lbl9 = null;
        _lbl11 = null;
        _lbl13 = null;
        _lbl2 = null;
        _aboutpnl = null;
        _abouttitle = null;
        _abouttextarea = null;
        _langlbl1 = null;
        _lbl20 = null;
        _lbl19 = null;
        _lbl22 = null;
        _lbl18 = null;
        _qrlbl2 = null;
        _qrimgv = null;
        _qrpnl = null;
        _feedbacklbl5 = null;
        _qrlbl1 = null;
        _feedbacklbl4 = null;
        _feedbacklbl3 = null;
        _feedbacklbl1 = null;
        _feedbacklbl2 = null;
        _feedbackcancel = null;
        _feedbackmessage = null;
        _feedbackok = null;
        _feedbackemail = null;
        _feedbacksubject = null;
        _feedbackname = null;
        _feedbackpnl = null;
        _adpnl = null;
        _adbtn = null;
        _adtxt = null;
        _adimg = null;
        _dateutils = null;
        _cssutils = null;
        _lang = null;
        _mysql = null;
        _jscode = null;
        _b4xcollections = null;
        _httputils2service = null;
        _xuiviewsutils = null;
        
    }
    public static Class<?> getObject() {
        return main.class;
    }
    /**
     * Hands control to JavaFX, which constructs the application and calls start on its UI thread.
     */
    public static void main(String[] args) {
        Application.launch(args);
    }
    /**
     * Prepares the process and raises appstart with the primary stage wrapped as a 1400 by 600
     * form.
     */
    public void start(Stage stage) {
        try {
            // Turns off LCD sub-pixel text rendering; the renderer reads this property, so it is
            // set before any window exists.
            System.setProperty("prism.lcdtext", "false");
            FxBA.application = this;
            // The scale used for sizes comes from the primary screen's DPI.
            Common.setDensity(Screen.getPrimary().getDpi());
            Common.LogDebug("Program started.");
            // Globals must exist before appstart, because _appstart and the layout work on the
            // objects created there.
            initializeProcessGlobals();
            Form _form = new Form();
            _form.initWithStage(ba, stage, 1400.0, 600.0);
            // Raw command-line arguments are forwarded unchanged to _appstart.
            ba.raiseEvent(null, "appstart", _form, getParameters().getRaw().toArray(new String[0]));
        } catch (Throwable e) {
            BA.printException(e, true);
            System.exit(1);
        }
    }

     /**
      * Record for one stored backup. It is the tag of each list row and of its three icon labels,
      * so click handlers can recover it from the sender; the send handler serialises it whole.
      */
     public static class _backup{
		public boolean IsInitialized;
		public int id;
		public String uniqid;
		public String date;
		public String appos;
		public String appname;
		public String appver;
		/**
		 * Base64 text of a serialised map; _infobackup decodes it and reads map values under the
		 * keys job1 to job4.
		 */
		public String infomap;
		public String allDataFile;
		/**
		 * Sets IsInitialized and blanks every field; a record filled without this call keeps
		 * IsInitialized false.
		 */
		public void Initialize() {
			IsInitialized = true;
			id = 0;
			uniqid = "";
			date = "";
			appos = "";
			appname = "";
			appver = "";
			infomap = "";
			allDataFile = "";
		}
		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}
/**
 * One advertisement as downloaded: image as base64 text, caption and target link. The OS and date
 * fields are not read in this class.
 */
public static class _myad{
		public boolean IsInitialized;
		public int adid;
		public String adimg;
		public String adtext;
		public String adurl;
		public String ados;
		public String addate;
		public void Initialize() {
			IsInitialized = true;
			adid = 0;
			adimg = "";
			adtext = "";
			adurl = "";
			ados = "";
			addate = "";
		}
		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}
/**
 * Record for one work shift, with clock-in, clock-out and pause times as longs plus break, bonus
 * and wage figures; Initialize zeroes every field and clears istime.
 */
public static class _shift{
		public boolean IsInitialized;
		public boolean istime;
		public long id;
		public String shiftid;
		public long timein;
		public long timeout;
		public int breaktime;
		public double bonus;
		public double dayspend;
		public String dayinfo;
		public int totalminutes;
		public double totalwage;
		public int btnimg;
		public long timepausein;
		public long timepauseout;
		public int sickday;
		public double havraadays;
		public int machalaint;
		public void Initialize() {
			IsInitialized = true;
			istime = false;
			id = 0L;
			shiftid = "";
			timein = 0L;
			timeout = 0L;
			breaktime = 0;
			bonus = 0;
			dayspend = 0;
			dayinfo = "";
			totalminutes = 0;
			totalwage = 0;
			btnimg = 0;
			timepausein = 0L;
			timepauseout = 0L;
			sickday = 0;
			havraadays = 0;
			machalaint = 0;
		}
		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}
	}
/**
 * Consumes clicks on the about panel, so they stop here and do not bubble to its parent views.
 */
public static String  _aboutpnl_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
_eventdata.Consume();
return "";
}
/**
 * Opens the current ad's link in the system browser; the link is whatever _loadadtoviews stored in
 * the button tag.
 */
public static String  _adbtn_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
String _url = "";
// A tag without http, as before any ad has loaded, leaves the click with no effect.
if (BA.ObjectToString(_adbtn.getTag()).contains("http")==anywheresoftware.b4a.keywords.Common.False) { 
return "";
 };
_url = BA.ObjectToString(_adbtn.getTag());
_fx.ShowExternalDocument(_url);
return "";
}
public static String  _adpnl_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
_eventdata.Consume();
return "";
}
/**
 * Each tick swaps in another random ad; with a single ad, the same one is shown again.
 */
public static String  _adtimer_tick() throws Exception{
_loadadtoviews();
return "";
}
/**
 * Raised by start. Builds the UI and state in a fixed order, then fires the background tasks,
 * which return here at their first wait.
 */
public static String  _appstart(Form _form1,String[] _args) throws Exception{
_mainform = _form1;
_mainform.getRootPane().LoadLayout(ba,"main");
_mainform.setResizable(anywheresoftware.b4a.keywords.Common.False);
_mainform.setIcon((Image)(_fx.LoadImage(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"backup-icon.png").getObject()));
_mainform.Show();
// The id is generated once and reused from unid.dat on later runs, so every statistics report from
// one install carries the same id.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"unid.dat")) { 
_uniqueuserid = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"unid.dat");
 }else {
// Twelve random characters from the helper module become the id.
_uniqueuserid = _jscode._randomstring2(12);
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"unid.dat",_uniqueuserid);
 };
// Ticks go to _adtimer_tick every 30000 ms; the timer stays off until _showad enables it.
_adtimer.Initialize(ba,"adTimer",30000);
_myadlist.Initialize();
_langmap.Initialize();
_langmap.Put("en","English");
_langmap.Put("de","Deutsch");
_langmap.Put("he","עברית");
// A language chosen in _langlv_itemclick persists in lang.txt; with no file, English is used.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"lang.txt")) { 
_langsel = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"lang.txt");
 }else {
_langsel = "en";
 };
// Fall back to English when the stored language is unknown
if (_langmap.ContainsKey(_langsel)==anywheresoftware.b4a.keywords.Common.False) { 
_langsel = "en";
 };
// The language list is rebuilt from scratch; each item's value is the code that _langlv_itemclick
// receives.
_langlv._clear();
_langlv._addtextitem("English","en");
_langlv._addtextitem("Deutsch","de");
_langlv._addtextitem("עברית","he");
// Offers 25, 50, 100 and 200, followed by a localised entry for all rows; index 0 selects 25.
_combolimit.getItems().AddAll(anywheresoftware.b4a.keywords.Common.ArrayToList(new int[]{25,50,100,200}));
_combolimit.getItems().Add(_lang._getstring2("lvall",_langsel));
_combolimit.setSelectedIndex(0);
// Formats are set before _reloadclv because _createitem renders each backup date and time with
// them, giving day/month/year and a 24-hour clock.
DateTime.setDateFormat("dd/MM/yyyy");
DateTime.setTimeFormat("HH:mm:ss");
// The prefix localbackup routes this object's events to _localbackup_dbupdate and
// _localbackup_updatestate.
_localbackup._initialize(ba,getObject(),"localbackup");
// The address is loaded before _loadlanguage, whose call to _localbackup_updatestate may save this
// field's text to backupip.txt.
_loadipifexists();
_reloadclv();
// This call and the next return at their first Sleep, so the version check fires after 15 s and
// the ad check after 1 s while start-up continues.
_checkforupdates();
_checkforad();
// Runs after _reloadclv, so the row count it reports reflects the loaded list.
_sendstats();
// Runs last, so every label, the title and the connect button get text in the chosen language.
_loadlanguage();
return "";
}
/**
 * Starts the resumable hide of the about panel; the first resume runs synchronously up to the
 * Sleep.
 */
public static void  _boutclose_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
ResumableSub_boutclose_MouseClicked rsub = new ResumableSub_boutclose_MouseClicked(null,_eventdata);
rsub.resume(ba, null);
}
/**
 * States: 1 checks the animation flag, 3 exits, 6 starts the fade and sleeps, 7 moves the panel
 * and clears the flag. parent is null, but every member read through it is static, so Java
 * resolves those reads without dereferencing it; the same holds in the other resumable subs here.
 */
public static class ResumableSub_boutclose_MouseClicked extends BA.ResumableSub {
public ResumableSub_boutclose_MouseClicked(main parent,NodeWrapper.MouseEventWrapper _eventdata) {
this.parent = parent;
this._eventdata = _eventdata;
}
main parent;
NodeWrapper.MouseEventWrapper _eventdata;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 6;
if (parent._inanimation) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
// Returning here ends the sub, so the click is dropped while another animation runs.
if (true) return;
if (true) break;

case 6:
this.state = -1;
parent._inanimation = anywheresoftware.b4a.keywords.Common.True;
// The fade lasts 200 ms, matching the Sleep below, so the flag is cleared only once the panel is
// fully hidden.
parent._aboutpnl.SetVisibleAnimated(ba,200,anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,200);
this.state = 7;
return;
case 7:
this.state = -1;
// Move the hidden panel below the visible area
parent._aboutpnl.setTop(parent._mainform.getRootPane().getHeight()*1.2);
// Clearing the flag lets the next close or menu click proceed.
parent._inanimation = anywheresoftware.b4a.keywords.Common.False;
 if (true) break;

            }
        }
    }
}
/**
 * Toggles the server connection: it connects to the typed address when disconnected, otherwise it
 * disconnects.
 */
public static String  _btnconnect_click() throws Exception{
if (_localbackup._backupconnected==anywheresoftware.b4a.keywords.Common.False) { 
// An empty address shows an error and no connection is attempted; any non-empty text is passed on
// as typed.
if (_txtip.getText().length()==0) { 
_xui.MsgboxAsync(ba,_lang._getstring2("serverip",_langsel),_lang._getstring2("error",_langsel));
return "";
 };
_localbackup._connecttoserver(_txtip.getText());
 }else {
_localbackup._disconnect();
 };
return "";
}
/**
 * Sends the clicked backup to the connected device after the user confirms.
 */
public static void  _btnsendbackup_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
ResumableSub_btnsendbackup_MouseClicked rsub = new ResumableSub_btnsendbackup_MouseClicked(null,_eventdata);
rsub.resume(ba, null);
}
/**
 * Its fields keep the clicked label, its backup and the dialog result across the WaitFor pause.
 */
public static class ResumableSub_btnsendbackup_MouseClicked extends BA.ResumableSub {
public ResumableSub_btnsendbackup_MouseClicked(main parent,NodeWrapper.MouseEventWrapper _eventdata) {
this.parent = parent;
this._eventdata = _eventdata;
}
main parent;
NodeWrapper.MouseEventWrapper _eventdata;
B4XViewWrapper _lbl = null;
main._backup _mybackup = null;
Object _sf = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 4;
// Without a connection, the sub shows a warning and returns before asking anything.
if (parent._localbackup._backupconnected==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent._xui.MsgboxAsync(ba,parent._lang._getstring2("restorewarn",_langsel),parent._lang._getstring2("error",_langsel));
if (true) return ;
 if (true) break;

case 4:
this.state = 5;
// Sender is read before the wait, since it is only valid during the original event.
_lbl = AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), anywheresoftware.b4a.keywords.Common.Sender(ba));
_mybackup = (main._backup)(_lbl.getTag());
_sf = parent._xui.Msgbox2Async(ba,parent._lang._getstring2("restoretophone",_langsel),parent._lang._getstring2("restore",_langsel),parent._lang._getstring2("yes",_langsel),parent._lang._getstring2("cancel",_langsel),"",(Image)(anywheresoftware.b4a.keywords.Common.Null));
// Suspends until this dialog raises msgbox_result; resume then runs state 9 with the button code
// in result[0].
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 9;
return;
case 9:
this.state = 5;
_result = (Integer) result[0];
;
if (true) break;

case 5:
this.state = 8;
// Only the positive button sends; cancelling or closing the dialog ends the sub with nothing sent.
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 7;
}if (true) break;

case 7:
this.state = 8;
// The whole record is turned into bytes by the backup object's serializer and handed to _senddata.
parent._localbackup._senddata(parent._localbackup._backupser.ConvertObjectToBytes(_mybackup));
 if (true) break;

case 8:
this.state = -1;
;
if (true) break;

            }
        }
    }
}
/**
 * Event name that the WaitFor calls listen for; the body stays empty because the waiting subs
 * receive the result directly.
 */
public static void  _msgbox_result(int _result) throws Exception{
}
/**
 * Starts the ad download one second after the call; errors are logged, not raised.
 */
public static void  _checkforad() throws Exception{
ResumableSub_checkforAd rsub = new ResumableSub_checkforAd(null);
rsub.resume(ba, null);
}
/**
 * catchState 5 marks states 3 and 7 as the try region, so an exception there jumps to state 5,
 * which logs it; state 6 resets catchState to 0 so that later exceptions propagate.
 */
public static class ResumableSub_checkforAd extends BA.ResumableSub {
public ResumableSub_checkforAd(main parent) {
this.parent = parent;
}
main parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 6;
this.catchState = 5;
this.state = 3;
if (true) break;

case 3:
this.state = 6;
this.catchState = 5;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,1000);
this.state = 7;
return;
case 7:
this.state = 6;
anywheresoftware.b4a.keywords.Common.LogImpl("7196611","start ad check",0);
// The list is emptied before the download, so ads from an earlier check do not remain.
parent._myadlist.Clear();
parent._mysql._downloadmyad();
 if (true) break;

case 5:
this.state = 6;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("7196615",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 if (true) break;

case 6:
this.state = -1;
this.catchState = 0;
;
if (true) break;
if (true) break;

            }
        } catch (Exception e) {
            // With catchState 0 the error came from outside the try region and is rethrown;
            // otherwise it is saved for LastException and the loop resumes at the handler state.
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            ba.setLastException(e);
        }
        }
    }
}
/**
 * Hides the ad panel at once, waits 15 s, then starts the server version check; exceptions are
 * logged as in _checkforad.
 */
public static void  _checkforupdates() throws Exception{
ResumableSub_checkforupdates rsub = new ResumableSub_checkforupdates(null);
rsub.resume(ba, null);
}
public static class ResumableSub_checkforupdates extends BA.ResumableSub {
public ResumableSub_checkforupdates(main parent) {
this.parent = parent;
}
main parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 6;
this.catchState = 5;
this.state = 3;
if (true) break;

case 3:
this.state = 6;
this.catchState = 5;
// The panel is hidden before the wait, so no ad shows until _showad or _fillad brings it back.
parent._adpnl.setVisible(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,15000);
this.state = 7;
return;
case 7:
this.state = 6;
anywheresoftware.b4a.keywords.Common.LogImpl("7131076","start version check",0);
parent._mysql._checkversion();
 if (true) break;

case 5:
this.state = 6;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("7131079",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 if (true) break;

case 6:
this.state = -1;
this.catchState = 0;
;
if (true) break;
if (true) break;

            }
        } catch (Exception e) {
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            ba.setLastException(e);
        }
        }
    }
}
/**
 * Empties the address field; _localbackup_updatestate disables this control while connected, so it
 * only acts when disconnected.
 */
public static String  _clearserverip_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
_txtip.setText("");
return "";
}
/**
 * Any change of the row limit rebuilds the whole list.
 */
public static String  _combolimit_selectedindexchanged(int _index,Object _value) throws Exception{
_reloadclv();
return "";
}
/**
 * Builds one list row: a white panel holding five text columns and three icon labels, all tagged
 * with the same backup. Positions are fractions of the width; with width 1000, the app name sits
 * at 350 to 550, the OS at 550 to 675, the version at 675 to 775, and the icons, 50 wide each, at
 * 800, 860 and 920.
 */
public static B4XViewWrapper  _createitem(main._backup _backup1,float _width,float _height) throws Exception{
B4XViewWrapper _pnl = null;
B4XViewWrapper _lbl = null;
B4XViewWrapper _lbl2 = null;
B4XViewWrapper _lbl3 = null;
B4XViewWrapper _lbl4 = null;
B4XViewWrapper _lbl6 = null;
B4XViewWrapper _lbl7 = null;
B4XViewWrapper _lbl5 = null;
B4XViewWrapper _lbl8 = null;
_pnl = _xui.CreatePanel(ba,"");
_pnl.setWidth(_width);
_pnl.setHeight(_height);
_pnl.setColor(_xui.Color_White);
// The panel carries the record as its tag, like the icon labels below.
_pnl.setTag(_backup1);
_lbl2 = _returnlabel("");
_lbl2.setTextColor(_xui.Color_ARGB(255,91,91,91));
_lbl2.setTextSize(13);
_lbl2.SetTextAlignment("CENTER","CENTER");
_lbl2.setText(BA.NumberToString(_backup1.id));
_lbl3 = _returnlabel("");
_lbl3.setTextColor(_xui.Color_ARGB(255,91,91,91));
_lbl3.setTextSize(13);
_lbl3.SetTextAlignment("CENTER","CENTER");
// The date field holds millisecond ticks as text; it is parsed as a double and truncated to a
// long, so non-numeric text throws here.
_lbl3.setText(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",DateTime.Date((long)(Double.parseDouble(_backup1.date))))+" - "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",DateTime.Time((long)(Double.parseDouble(_backup1.date)))));
_lbl4 = _returnlabel("");
_lbl4.setTextColor(_xui.Color_ARGB(255,91,91,91));
_lbl4.setTextSize(13);
_lbl4.SetTextAlignment("CENTER","CENTER");
_lbl4.setText(_backup1.appname);
_lbl6 = _returnlabel("");
_lbl6.setTextColor(_xui.Color_ARGB(255,91,91,91));
_lbl6.setTextSize(13);
_lbl6.SetTextAlignment("CENTER","CENTER");
_lbl6.setText(_backup1.appos);
_lbl7 = _returnlabel("");
_lbl7.setTextColor(_xui.Color_ARGB(255,91,91,91));
_lbl7.setTextSize(13);
_lbl7.SetTextAlignment("CENTER","CENTER");
_lbl7.setText(_backup1.appver);
// Icon labels use FontAwesome glyphs: send, info, delete
// The event prefix passed to the label links its clicks to the handler with that prefix, here the
// send handler. Renaming either side silently disconnects the click.
_lbl = _returnlabel("btnsendbackup");
_lbl.setTextColor(_xui.Color_ARGB(200,121,121,121));
_lbl.SetTextAlignment("CENTER","CENTER");
_lbl.setFont(_xui.CreateFontAwesome(17));
_lbl.setText(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(0xf093)));
// The tag ties the icon to its backup; the send handler reads it back through Sender.
_lbl.setTag(_backup1);
_lbl8 = _returnlabel("infobackup");
_lbl8.setTextColor(_xui.Color_ARGB(200,121,121,121));
_lbl8.SetTextAlignment("CENTER","CENTER");
_lbl8.setFont(_xui.CreateFontAwesome(17));
_lbl8.setText(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(0xf129)));
_lbl8.setTag(_backup1);
_lbl5 = _returnlabel("deletebtnbackup");
_lbl5.setTextColor(_xui.Color_ARGB(200,255,20,0));
_lbl5.SetTextAlignment("CENTER","CENTER");
_lbl5.setFont(_xui.CreateFontAwesome(17));
_lbl5.setText(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(0xf014)));
_lbl5.setTag(_backup1);
_pnl.AddView((Node)(_lbl2.getObject()),0,0,_width*0.1,_height);
_pnl.AddView((Node)(_lbl3.getObject()),_width*0.075,0,_width*0.275,_height);
_pnl.AddView((Node)(_lbl4.getObject()),_width*0.350,0,_width*0.200,_height);
_pnl.AddView((Node)(_lbl6.getObject()),_width*0.550,0,_width*0.125,_height);
_pnl.AddView((Node)(_lbl7.getObject()),_width*0.675,0,_width*0.100,_height);
_pnl.AddView((Node)(_lbl.getObject()),_width*0.800,0,_width*0.050,_height);
_pnl.AddView((Node)(_lbl8.getObject()),_width*0.860,0,_width*0.050,_height);
_pnl.AddView((Node)(_lbl5.getObject()),_width*0.920,0,_width*0.050,_height);
return _pnl;
}
/**
 * Renders a QR code into _qrimgv for the given scheme prefix, followed by the localised promotion
 * text and a site link.
 */
public static String  _createqrcode(String _prefix) throws Exception{
String _txt = "";
qrgenerator _qrmanager = null;
// The text is two translated promotion lines, each followed by two line breaks with a space on
// both sides of every break, then the link.
_txt = (""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_lang._getstring2("promo1",_langsel))+" "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("","\n")+" "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("","\n")+" "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_lang._getstring2("promo2",_langsel))+" "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("","\n")+" "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("","\n")+" https://www.appmaker.example/salarybackup/index.html");
_qrmanager = new qrgenerator();
// The generator is sized to the view's current width, truncated to an int.
_qrmanager._initialize(ba,(int) (_qrimgv.getWidth()));
// The prefix comes first, so a scanner sees the scheme in front of the message.
_qrimgv.SetBitmap((Image)(_qrmanager._create(_prefix+_txt).getObject()));
// Turning off ratio preservation lets the bitmap fill the view's full width and height.
AbsObjectWrapper.ConvertToWrapper(new ImageViewWrapper(), (ImageView) _qrimgv.getObject()).setPreserveRatio(anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Deletes the clicked backup by id after a positive answer in the confirmation dialog.
 */
public static void  _deletebtnbackup_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
ResumableSub_deletebtnbackup_MouseClicked rsub = new ResumableSub_deletebtnbackup_MouseClicked(null,_eventdata);
rsub.resume(ba, null);
}
/**
 * Reading the Sender and showing the dialog both happen in state 0, before any wait; state 5
 * stores the button code, 1 tests it, and 3 deletes.
 */
public static class ResumableSub_deletebtnbackup_MouseClicked extends BA.ResumableSub {
public ResumableSub_deletebtnbackup_MouseClicked(main parent,NodeWrapper.MouseEventWrapper _eventdata) {
this.parent = parent;
this._eventdata = _eventdata;
}
main parent;
NodeWrapper.MouseEventWrapper _eventdata;
B4XViewWrapper _lbl = null;
main._backup _mybackup = null;
Object _sf = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_lbl = AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), anywheresoftware.b4a.keywords.Common.Sender(ba));
_mybackup = (main._backup)(_lbl.getTag());
_sf = parent._xui.Msgbox2Async(ba,parent._lang._getstring2("delask",_langsel),parent._lang._getstring2("delete",_langsel),parent._lang._getstring2("yes",_langsel),parent._lang._getstring2("cancel",_langsel),"",(Image)(anywheresoftware.b4a.keywords.Common.Null));
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 5;
return;
case 5:
this.state = 1;
_result = (Integer) result[0];
;
if (true) break;

case 1:
this.state = 4;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// Only the record's id reaches the backup object.
parent._localbackup._deleteentry(_mybackup.id);
 if (true) break;

case 4:
this.state = -1;
;
if (true) break;

            }
        }
    }
}
public static boolean  _emailaddresscheck(String _email) throws Exception{
String _regex = "";
_regex = "^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
return Regex.IsMatch(_regex,_email);
}
public static String  _feedbackcancel_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
_hidefeedback();
return "";
}
public static String  _feedbackclose_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
_hidefeedback();
return "";
}
/**
 * Validates field by field in screen order; the first failure shows its message, focuses that
 * field and stops, so one click shows at most one error.
 */
public static String  _feedbackok_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
if (_feedbackname.getText().length()==0) { 
_xui.MsgboxAsync(ba,_lang._getstring2("var1",_langsel),_lang._getstring2("error",_langsel));
_feedbackname.RequestFocus();
return "";
 };
if (_feedbackemail.getText().length()==0) { 
_xui.MsgboxAsync(ba,_lang._getstring2("var2",_langsel),_lang._getstring2("error",_langsel));
_feedbackemail.RequestFocus();
return "";
 };
// The format check runs only after the empty check, so a blank address gets the missing-field
// message instead.
if (_emailaddresscheck(_feedbackemail.getText())==anywheresoftware.b4a.keywords.Common.False) { 
_xui.MsgboxAsync(ba,_lang._getstring2("var8",_langsel),_lang._getstring2("error",_langsel));
_feedbackemail.RequestFocus();
return "";
 };
if (_feedbacksubject.getText().length()==0) { 
_xui.MsgboxAsync(ba,_lang._getstring2("var3",_langsel),_lang._getstring2("error",_langsel));
_feedbacksubject.RequestFocus();
return "";
 };
if (_feedbackmessage.getText().length()==0) { 
_xui.MsgboxAsync(ba,_lang._getstring2("var4",_langsel),_lang._getstring2("error",_langsel));
_feedbackmessage.RequestFocus();
return "";
 };
// All four texts go to the mail helper unchanged.
_mysql._sendemail(_feedbackname.getText(),_feedbackemail.getText(),_feedbacksubject.getText(),_feedbackmessage.getText());
return "";
}
/**
 * Consumes clicks on the feedback panel so they do not bubble to its parent views.
 */
public static String  _feedbackpnl_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
_eventdata.Consume();
return "";
}
/**
 * Shows the ad panel as it stands, without loading an ad or starting the timer, unlike _showad.
 */
public static String  _fillad() throws Exception{
_adpnl.setVisible(anywheresoftware.b4a.keywords.Common.True);
_adpnl.BringToFront();
return "";
}
/**
 * Hides the feedback panel with the same guarded fade and move as the about panel's close handler.
 */
public static void  _hidefeedback() throws Exception{
ResumableSub_hidefeedback rsub = new ResumableSub_hidefeedback(null);
rsub.resume(ba, null);
}
public static class ResumableSub_hidefeedback extends BA.ResumableSub {
public ResumableSub_hidefeedback(main parent) {
this.parent = parent;
}
main parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 6;
if (parent._inanimation) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
if (true) return;
if (true) break;

case 6:
this.state = -1;
parent._inanimation = anywheresoftware.b4a.keywords.Common.True;
parent._feedbackpnl.SetVisibleAnimated(ba,200,anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,200);
this.state = 7;
return;
case 7:
this.state = -1;
// With a 600 px tall root, the panel lands at 720, below the visible area.
parent._feedbackpnl.setTop(parent._mainform.getRootPane().getHeight()*1.2);
parent._inanimation = anywheresoftware.b4a.keywords.Common.False;
 if (true) break;

            }
        }
    }
}
/**
 * Shows a dialog counting the entries each job holds in the clicked backup, one row per job.
 */
public static String  _infobackup_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
B4XViewWrapper _lbl = null;
main._backup _mybackup = null;
Map _m = null;
superdialog _sd = null;
List _lv = null;
_lbl = AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), anywheresoftware.b4a.keywords.Common.Sender(ba));
_mybackup = (main._backup)(_lbl.getTag());
// The helper turns the base64 infomap back into an object, which is wrapped as a Map.
_m = AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map)(_jscode._base64toobject(_mybackup.infomap)));
_sd = new superdialog();
// The dialog raises events with prefix sd and is owned by the main form.
_sd._initialize(ba,"sd",_mainform,_lang._getstring2("sdtitle",_langsel));
_sd._setheaders(anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{_lang._getstring2("type",_langsel),_lang._getstring2("amount",_langsel)}));
_lv = new List();
_lv.Initialize();
// One row per job: label and number of entries
_lv.Add(new String[]{_lang._getstring2("job1",_langsel),BA.NumberToString(AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map)(_m.Get("job1"))).getSize())});
_lv.Add(new String[]{_lang._getstring2("job2",_langsel),BA.NumberToString(AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map)(_m.Get("job2"))).getSize())});
_lv.Add(new String[]{_lang._getstring2("job3",_langsel),BA.NumberToString(AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map)(_m.Get("job3"))).getSize())});
_lv.Add(new String[]{_lang._getstring2("job4",_langsel),BA.NumberToString(AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map)(_m.Get("job4"))).getSize())});
// Each row is a String array of two cells, matching the two headers set above.
_sd._show(_lv);
return "";
}
/**
 * Hides the language panel, with the same guard and timing as the other close handlers.
 */
public static void  _langclose_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
ResumableSub_langclose_MouseClicked rsub = new ResumableSub_langclose_MouseClicked(null,_eventdata);
rsub.resume(ba, null);
}
public static class ResumableSub_langclose_MouseClicked extends BA.ResumableSub {
public ResumableSub_langclose_MouseClicked(main parent,NodeWrapper.MouseEventWrapper _eventdata) {
this.parent = parent;
this._eventdata = _eventdata;
}
main parent;
NodeWrapper.MouseEventWrapper _eventdata;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 6;
if (parent._inanimation) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
if (true) return;
if (true) break;

case 6:
this.state = -1;
parent._inanimation = anywheresoftware.b4a.keywords.Common.True;
parent._langpnl.SetVisibleAnimated(ba,200,anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,200);
this.state = 7;
return;
case 7:
this.state = -1;
parent._langpnl.setTop(parent._mainform.getRootPane().getHeight()*1.2);
parent._inanimation = anywheresoftware.b4a.keywords.Common.False;
if (true) break;

            }
        }
    }
}
/**
 * Applies a language picked in the list; picking the current one does nothing, so lang.txt is
 * written only on a real change.
 */
public static String  _langlv_itemclick(int _index,Object _value) throws Exception{
if ((_langsel).equals(BA.ObjectToString(_value)) == false) { 
_langsel = BA.ObjectToString(_value);
_loadlanguage();
// Saved after the texts are applied, so the next _appstart reads the same code.
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"lang.txt",_langsel);
 };
return "";
}
public static String  _langpnl_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
_eventdata.Consume();
return "";
}
/**
 * Consumes clicks on this panel so they do not bubble to its parent views.
 */
public static String  _lanuagepnlin_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
_eventdata.Consume();
return "";
}
/**
 * Puts a random ad into the image, text and button views.
 */
public static String  _loadadtoviews() throws Exception{
int _randomindex = 0;
main._myad _myad1 = null;
// Rnd's upper bound is exclusive, so with three ads the index is 0, 1 or 2.
_randomindex = anywheresoftware.b4a.keywords.Common.Rnd(0,_myadlist.getSize());
_myad1 = (main._myad)(_myadlist.Get(_randomindex));
// The image arrives as base64 text and is decoded into a bitmap on every display.
_adimg.SetBitmap((Image)(_jscode._base64stringtoimage(_myad1.adimg).getObject()));
_adtxt.setText(_myad1.adtext);
// The link is kept on the button for _adbtn_mouseclicked.
_adbtn.setTag(_myad1.adurl);
return "";
}
/**
 * Restores the last address saved by _saveipfornexttime; without the file, the field shows
 * 0.0.0.0.
 */
public static String  _loadipifexists() throws Exception{
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"backupip.txt")) { 
_txtip.setText(anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"backupip.txt"));
 }else {
_txtip.setText("0.0.0.0");
 };
_txtip.setTextColor(_xui.Color_Black);
_txtip.setTextSize(15);
return "";
}
/**
 * Sets every translated label, the window title and the feedback buttons for _langsel, then
 * refreshes the connection texts, which also depend on the language.
 */
public static String  _loadlanguage() throws Exception{
_lbl3.setText(_lang._getstring("lbl3",_langsel));
_lbl5.setText(_lang._getstring("lbl5",_langsel));
_lbl7.setText(_lang._getstring("lbl7",_langsel));
_lbl9.setText(_lang._getstring("lbl9",_langsel));
_lbl11.setText(_lang._getstring("lbl11",_langsel));
_lbl13.setText(_lang._getstring("lbl13",_langsel));
_lblversion.setText(_lang._getstring("lblversion",_langsel));
_lbl2.setText(_lang._getstring("lbl2",_langsel));
_lbl22.setText(_lang._getstring("lbl22",_langsel));
_lbl18.setText(_lang._getstring("lbl18",_langsel));
_lbl19.setText(_lang._getstring("lbl19",_langsel));
_lbl20.setText(_lang._getstring("lbl20",_langsel));
_langlbl1.setText(_lang._getstring("langlbl1",_langsel));
_mainform.setTitle(_lang._getstring2("title",_langsel));
_abouttextarea.setText(_lang._getstring("abouttxt",_langsel));
_qrlbl2.setText(_lang._getstring("qrlbl2",_langsel));
_qrlbl1.setText(_lang._getstring("qrlbl1",_langsel));
_feedbacklbl5.setText(_lang._getstring("feedbacklbl5",_langsel));
_feedbacklbl4.setText(_lang._getstring("feedbacklbl4",_langsel));
_feedbacklbl3.setText(_lang._getstring("feedbacklbl3",_langsel));
_feedbacklbl2.setText(_lang._getstring("feedbacklbl2",_langsel));
_feedbacklbl1.setText(_lang._getstring("feedbacklbl1",_langsel));
_feedbackcancel.setText(_lang._getstring("feedbackcancel",_langsel));
_feedbackok.setText(_lang._getstring("feedbackok",_langsel));
_localbackup_updatestate();
return "";
}
/**
 * Rebuilds the backup list whenever the local backup object reports a data change.
 */
public static String  _localbackup_dbupdate() throws Exception{
_reloadclv();
return "";
}
/**
 * Mirrors the connection state into the UI: the address field and its clear control are locked
 * while connected, the button and status texts switch, and this machine's own IP is shown.
 */
public static String  _localbackup_updatestate() throws Exception{
_clearserverip.setEnabled(anywheresoftware.b4a.keywords.Common.Not(_localbackup._backupconnected));
_txtip.setEnabled(anywheresoftware.b4a.keywords.Common.Not(_localbackup._backupconnected));
if (_localbackup._backupconnected) { 
_btnconnect.setText(_lang._getstring2("disc",_langsel));
_lblstatus.setText(_lang._getstring2("con",_langsel));
// Every time a connected state is shown, the current address is stored for the next start.
_saveipfornexttime();
 }else {
_btnconnect.setText(_lang._getstring2("bcon",_langsel));
_lblstatus.setText(_lang._getstring2("bdisc",_langsel));
 };
_lblmyip.setText(_localbackup._server.GetMyIP());
return "";
}
/**
 * Handles a click on a menu entry: flashes it, then acts on the entry's numeric tag.
 */
public static void  _menupnl_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
ResumableSub_menupnl_MouseClicked rsub = new ResumableSub_menupnl_MouseClicked(null,_eventdata);
rsub.resume(ba, null);
}
/**
 * State 7 dispatches on the tag: 0 opens the tutorial page, 1 the language panel, 2 the QR panel,
 * 3 the feedback panel, and 4 the about panel. Every branch ends at state 24, which clears the
 * flag.
 */
public static class ResumableSub_menupnl_MouseClicked extends BA.ResumableSub {
public ResumableSub_menupnl_MouseClicked(main parent,NodeWrapper.MouseEventWrapper _eventdata) {
this.parent = parent;
this._eventdata = _eventdata;
}
main parent;
NodeWrapper.MouseEventWrapper _eventdata;
B4XViewWrapper _pnl = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 6;
if (parent._inanimation) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
if (true) return;
if (true) break;

case 6:
this.state = 7;
parent._inanimation = anywheresoftware.b4a.keywords.Common.True;
// The sender is captured before the Sleep, since it is only valid during the original event.
_pnl = AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), anywheresoftware.b4a.keywords.Common.Sender(ba));
// Short highlight flash on the clicked menu entry
_pnl.SetColorAnimated(150,parent._xui.Color_White,parent._xui.Color_ARGB(255,235,235,235));
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,200);
this.state = 25;
return;
case 25:
this.state = 7;
// After the 200 ms pause the colour fades back to white, then the background turns transparent
// with no animation.
_pnl.SetColorAnimated(150,parent._xui.Color_ARGB(255,235,235,235),parent._xui.Color_White);
_pnl.SetColorAnimated(0,parent._xui.Color_White,parent._xui.Color_Transparent);
 if (true) break;

case 7:
this.state = 24;
// A tag outside 0 to 4 maps to -1, matches no case and leaves the state at 24, so the flag is
// still cleared.
switch (BA.switchObjectToInt((int) BA.ObjectToNumber(_pnl.getTag()),0,1,2,3,4)) {
case 0: {
this.state = 9;
if (true) break;
}
case 1: {
this.state = 17;
if (true) break;
}
case 2: {
this.state = 19;
if (true) break;
}
case 3: {
this.state = 21;
if (true) break;
}
case 4: {
this.state = 23;
if (true) break;
}
}if (true) break;

case 9:
this.state = 10;
if (true) break;

case 10:
this.state = 15;
// Hebrew gets its own tutorial page; every other language shares one.
switch (BA.switchObjectToInt(parent._langsel,"he")) {
case 0: {
this.state = 12;
if (true) break;
}
default: {
this.state = 14;
if (true) break;
}
}if (true) break;

case 12:
this.state = 15;
parent._fx.ShowExternalDocument("https://www.appmaker.example/salarybackupheb/tutorials.html");
 if (true) break;

case 14:
this.state = 15;
parent._fx.ShowExternalDocument("https://www.appmaker.example/salarybackup/tutorials.html");
 if (true) break;

case 15:
this.state = 24;
;
if (true) break;

case 17:
this.state = 24;
// Hidden and moved to the top-left corner first, so the fade-in starts from invisible at the final
// position; the other panels open with the same steps.
parent._langpnl.setVisible(anywheresoftware.b4a.keywords.Common.False);
parent._langpnl.setTop(0);
parent._langpnl.setLeft(0);
parent._langpnl.BringToFront();
parent._langpnl.SetVisibleAnimated(ba,200,anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,200);
this.state = 26;
return;
case 26:
this.state = 24;
;
 if (true) break;

case 19:
this.state = 24;
// The QR code is rebuilt each time the panel opens, so it follows the current language.
_createqrcode("whatsapp://send?text=");
parent._qrpnl.setVisible(anywheresoftware.b4a.keywords.Common.False);
parent._qrpnl.setTop(0);
parent._qrpnl.setLeft(0);
parent._qrpnl.BringToFront();
parent._qrpnl.SetVisibleAnimated(ba,200,anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,200);
this.state = 27;
return;
case 27:
this.state = 24;
;
 if (true) break;

case 21:
this.state = 24;
// Fields are cleared on each opening, so an earlier draft is lost.
parent._feedbackname.setText("");
parent._feedbackemail.setText("");
parent._feedbacksubject.setText("");
parent._feedbackmessage.setText("");
parent._feedbackname.RequestFocus();
parent._feedbackpnl.setVisible(anywheresoftware.b4a.keywords.Common.False);
parent._feedbackpnl.setTop(0);
parent._feedbackpnl.setLeft(0);
parent._feedbackpnl.BringToFront();
parent._feedbackpnl.SetVisibleAnimated(ba,200,anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,200);
this.state = 28;
return;
case 28:
this.state = 24;
;
 if (true) break;

case 23:
this.state = 24;
parent._aboutpnl.setVisible(anywheresoftware.b4a.keywords.Common.False);
parent._aboutpnl.setTop(0);
parent._aboutpnl.setLeft(0);
parent._aboutpnl.BringToFront();
parent._aboutpnl.SetVisibleAnimated(ba,200,anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,200);
this.state = 29;
return;
case 29:
this.state = 24;
;
 if (true) break;

case 24:
this.state = -1;
;
// Cleared only here, after the chosen action and any opening animation have finished.
parent._inanimation = anywheresoftware.b4a.keywords.Common.False;
if (true) break;

            }
        }
    }
}
/**
 * Creates each module's globals once, in a fixed order with this class third; a checked exception
 * is wrapped so that start sees an unchecked failure.
 */
public static void  initializeProcessGlobals() {
	 if (!processGlobalsRun) {
		 processGlobalsRun = true;
		 try {
		dateutils._process_globals();
		cssutils._process_globals();
		_process_globals();
		lang._process_globals();
		mysql._process_globals();
		jscode._process_globals();
		b4xcollections._process_globals();
		httputils2service._process_globals();
		xuiviewsutils._process_globals();
		 } catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

/**
 * Creates the shared objects and empty view wrappers that _appstart and the layout use; strings
 * and flags get their starting values, such as version 1.2.
 */
public static String _process_globals() throws Exception{
_appversion = "1.2";
_myadlist = new List();
_combolimit = new ChoiceBoxWrapper();
_langsel = "";
_fx = new JFX();
_uniqueuserid = "";
_adtimer = new Timer();
_mainform = new Form();
_xui = new B4XViewWrapper.XUI();
_backupclv = new customlistview();
_localbackup = new backupclass();
_inanimation = false;
_langlv = new customlistview();
_langmap = new Map();
_backuppnl = new B4XViewWrapper();
_data2pnl = new B4XViewWrapper();
_datapnl = new B4XViewWrapper();
_lblversion = new B4XViewWrapper();
_btnconnect = new B4XViewWrapper();
_txtip = new B4XViewWrapper();
_lblmyip = new B4XViewWrapper();
_lblstatus = new B4XViewWrapper();
_clearserverip = new B4XViewWrapper();
_langpnl = new B4XViewWrapper();
_lbl3 = new B4XViewWrapper();
_lbl5 = new B4XViewWrapper();
_lbl7 = new B4XViewWrapper();
_lbl9 = new B4XViewWrapper();
_lbl11 = new B4XViewWrapper();
_lbl13 = new B4XViewWrapper();
_lbl2 = new B4XViewWrapper();
_aboutpnl = new B4XViewWrapper();
_abouttitle = new B4XViewWrapper();
_abouttextarea = new B4XViewWrapper();
_langlbl1 = new B4XViewWrapper();
_lbl20 = new B4XViewWrapper();
_lbl19 = new B4XViewWrapper();
_lbl22 = new B4XViewWrapper();
_lbl18 = new B4XViewWrapper();
_qrlbl2 = new B4XViewWrapper();
_qrimgv = new B4XViewWrapper();
_qrpnl = new B4XViewWrapper();
_feedbacklbl5 = new B4XViewWrapper();
_qrlbl1 = new B4XViewWrapper();
_feedbacklbl4 = new B4XViewWrapper();
_feedbacklbl3 = new B4XViewWrapper();
_feedbacklbl1 = new B4XViewWrapper();
_feedbacklbl2 = new B4XViewWrapper();
_feedbackcancel = new B4XViewWrapper();
_feedbackmessage = new B4XViewWrapper();
_feedbackok = new B4XViewWrapper();
_feedbackemail = new B4XViewWrapper();
_feedbacksubject = new B4XViewWrapper();
_feedbackname = new B4XViewWrapper();
_feedbackpnl = new B4XViewWrapper();
_adpnl = new B4XViewWrapper();
_adbtn = new B4XViewWrapper();
_adtxt = new B4XViewWrapper();
_adimg = new B4XViewWrapper();
return "";
}
/**
 * Hides the QR panel, with the same guard and timing as the other close handlers.
 */
public static void  _qrclose_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
ResumableSub_qrclose_MouseClicked rsub = new ResumableSub_qrclose_MouseClicked(null,_eventdata);
rsub.resume(ba, null);
}
public static class ResumableSub_qrclose_MouseClicked extends BA.ResumableSub {
public ResumableSub_qrclose_MouseClicked(main parent,NodeWrapper.MouseEventWrapper _eventdata) {
this.parent = parent;
this._eventdata = _eventdata;
}
main parent;
NodeWrapper.MouseEventWrapper _eventdata;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 6;
if (parent._inanimation) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
if (true) return;
if (true) break;

case 6:
this.state = -1;
parent._inanimation = anywheresoftware.b4a.keywords.Common.True;
parent._qrpnl.SetVisibleAnimated(ba,200,anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,200);
this.state = 7;
return;
case 7:
this.state = -1;
parent._qrpnl.setTop(parent._mainform.getRootPane().getHeight()*1.2);
parent._inanimation = anywheresoftware.b4a.keywords.Common.False;
if (true) break;

            }
        }
    }
}
/**
 * Consumes clicks on the QR panel so they do not bubble to its parent views.
 */
public static String  _qrpnl_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
_eventdata.Consume();
return "";
}
/**
 * Clears and refills the backup list from _localbackup._loaddata, with one row per record, or a
 * single placeholder row when there are none.
 */
public static String  _reloadclv() throws Exception{
B4XViewWrapper _pnl = null;
main._backup _m = null;
List _mylv = null;
int _im = 0;
_backupclv._clear();
_mylv = _localbackup._loaddata();
if (_mylv.getSize()>0) { 
{
final int step6 = 1;
final int limit6 = _mylv.getSize()-1;
_im = 0 ;
for (;_im <= limit6 ;_im = _im + step6 ) {
_m = (main._backup)(_mylv.Get(_im));
// Each row is a ninth of the list view's height (50 px at a height of 450), and the record is
// stored as the item value.
_pnl = _createitem(_m,(float) (_backupclv._asview().getWidth()),(float) (_backupclv._asview().getHeight()/9));
_backupclv._add(_pnl,_m);
 }
};
 }else {
// The placeholder is a plain text item with value -1, so it has none of the icon labels.
_backupclv._addtextitem(_lang._getstring2("nobackup",_langsel),-1);
 };
return "";
}
/**
 * Makes a label whose events use the prefix t, wrapped as a cross-platform view.
 */
public static B4XViewWrapper  _returnlabel(String _t) throws Exception{
LabelWrapper _m = null;
B4XViewWrapper _r = null;
_m = new LabelWrapper();
_m.Initialize(ba,_t);
_r = AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _m.getObject());
return _r;
}
/**
 * Stores the current address text, which _loadipifexists reads back on the next start.
 */
public static String  _saveipfornexttime() throws Exception{
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"backupip.txt",_txtip.getText());
return "";
}
/**
 * Reports the user id, today's date, the list size, and a flag that is 1 when the size exceeds 5.
 * With no backups the list holds its placeholder row, so the size sent is 1.
 */
public static String  _sendstats() throws Exception{
_mysql._sendstats(_uniqueuserid,DateTime.Date(DateTime.getNow()),_backupclv._getsize(),_backupclv._getsize()>5?1:0);
return "";
}
/**
 * Rebuilds the QR code with a mail prefix, so scanning it opens a message with the promotion as
 * its body.
 */
public static String  _shareemailbl_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
_createqrcode("mailto:your@friend.com?subject=MySalary_Backup&body=");
return "";
}
/**
 * Rebuilds the QR code with the messenger prefix that the menu also uses when opening the panel.
 */
public static String  _sharewhatsapplbl_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
_createqrcode("whatsapp://send?text=");
return "";
}
/**
 * Shows a random ad and starts rotation; with an empty list it returns before touching any view.
 */
public static String  _showad() throws Exception{
if (_myadlist.getSize()==0) { 
return "";};
_loadadtoviews();
_adpnl.setVisible(anywheresoftware.b4a.keywords.Common.True);
_adpnl.BringToFront();
// From here on, _adtimer_tick swaps the ad every 30 s.
_adtimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Handles the server's version map: compares its version entry with _appversion and offers an
 * update unless the user skipped that exact version.
 */
public static void  _versionreturn(Map _m) throws Exception{
ResumableSub_versionreturn rsub = new ResumableSub_versionreturn(null,_m);
rsub.resume(ba, null);
}
public static class ResumableSub_versionreturn extends BA.ResumableSub {
public ResumableSub_versionreturn(main parent,Map _m) {
this.parent = parent;
this._m = _m;
}
main parent;
Map _m;
String _skipversion = "";
Object _sf = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 10;
// sv.txt holds a version the user chose to skip
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"sv.txt")) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
_skipversion = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"sv.txt");
if (true) break;

case 4:
this.state = 9;
// A match ends the sub silently; with the server at 1.3 and sv.txt holding 1.3, no dialog appears
// for build 1.2.
if (_skipversion.equals(BA.ObjectToString(_m.Get("version")))) { 
this.state = 6;
;}if (true) break;

case 6:
this.state = 9;
if (true) return ;
if (true) break;

case 9:
this.state = 10;
;
 if (true) break;

case 10:
this.state = 21;
// Any difference triggers the prompt, not only a newer number, because the values are compared for
// equality.
if (anywheresoftware.b4a.keywords.Common.Not(_m.Get("version").equals(parent._appversion))) { 
this.state = 12;
}else {
this.state = 20;
}if (true) break;

case 12:
this.state = 13;
// Three buttons: positive opens the download page, negative records the skip, and cancel does
// nothing.
_sf = parent._xui.Msgbox2Async(ba,parent._lang._getstring2("newvermsg",_langsel),parent._lang._getstring2("newvertitle",_langsel),parent._lang._getstring2("newverpos",_langsel),parent._lang._getstring2("cancel",_langsel),parent._lang._getstring2("vewverneg",_langsel),(Image)(anywheresoftware.b4a.keywords.Common.Null));
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", ba, this, _sf);
this.state = 22;
return;
case 22:
this.state = 13;
_result = (Integer) result[0];
;
if (true) break;

case 13:
this.state = 18;
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 15;
}else if (_result==parent._xui.DialogResponse_Negative) { 
this.state = 17;
}if (true) break;

case 15:
this.state = 18;
parent._fx.ShowExternalDocument("https://www.appmaker.example/salarybackup/index.html");
 if (true) break;

case 17:
this.state = 18;
// The skipped version is saved, so the prompt returns only when the server reports a different
// version.
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"sv.txt",BA.ObjectToString(_m.Get("version")));
 if (true) break;

case 18:
this.state = 21;
;
if (true) break;

case 20:
this.state = 21;
// Equal versions are only logged.
anywheresoftware.b4a.keywords.Common.LogImpl("7524303","i am up to date",0);
 if (true) break;

case 21:
this.state = -1;
;
if (true) break;

            }
        }
    }
}
}
