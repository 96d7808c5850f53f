/*
 * Keeps a local SQLite table of backup entries and exchanges them over a TCP socket, either by
 * accepting connections on a fixed port or by dialing out to a host. Each received message is
 * deserialized into a main._backup record and inserted, then the owner object gets a delayed
 * "<prefix>_DBUpdate" call. Connection changes go through _updatestate, which raises
 * "<prefix>_UpdateState". _initialize must run first. Only one client socket and stream are held
 * at a time, and every new connection, incoming or outgoing, closes the previous one first.
 */
package www.sagital.msb;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.SQL;

import java.lang.reflect.Method;
import java.util.HashMap;

public class backupclass extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so it is shared by all instances: the first instance builds the sub lookup table by
     * reflection and later instances reuse it.
     */
    public static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("www.sagital.msb", "www.sagital.msb.backupclass", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        // Either branch runs _class_globals, so every call here resets all fields to their
        // defaults, including owner, prefix and connection state.
        if (BA.isShellModeRuntimeCheck(ba))
			this.getClass().getMethod("_class_globals", backupclass.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper _server = null;
public int _port = 0;
public String _backupversion = "";
public SQL _backupsql = null;
public anywheresoftware.b4a.randomaccessfile.B4XSerializator _backupser = null;
public anywheresoftware.b4a.randomaccessfile.AsyncStreams _backupastream = null;
public boolean _backupworking = false;
public boolean _backupconnected = false;
public anywheresoftware.b4a.objects.SocketWrapper _backupclient = null;
public Object _senderobj = null;
public String _senderevent = "";
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
public b4j.example.dateutils _dateutils = null;
public b4j.example.cssutils _cssutils = null;
public www.sagital.msb.main _main = null;
public www.sagital.msb.lang _lang = null;
public www.sagital.msb.mysql _mysql = null;
public www.sagital.msb.jscode _jscode = null;
public www.sagital.msb.b4xcollections _b4xcollections = null;
public www.sagital.msb.httputils2service _httputils2service = null;
public www.sagital.msb.xuiviewsutils _xuiviewsutils = null;
/**
 * Error and termination only mark the connection as down and notify the owner; the stream and
 * socket are closed in _closeexistingconnection.
 */
public String  _astream_error() throws Exception{
_updatestate(__c.False);
return "";
}
public String  _astream_newdata(byte[] _buffer) throws Exception{
main._backup _entry = null;
// each received message that is a serialized backup entry gets stored in the local database; any other is ignored
try {
// A message that fails to deserialize is recorded as the last exception and dropped without
// touching the database.
_entry = (main._backup)(_backupser.ConvertBytesToObject(_buffer));
} catch (Exception e) {
ba.setLastException(e);
return "";
}
if (_entry == null) { 
return "";};
// The id column is filled by AUTOINCREMENT; appver goes to the appversion column and allDataFile
// to alldata, in the column-list order.
_backupsql.ExecNonQuery2("INSERT INTO backups (uniqid, date, appos, appname, appversion, infomap, alldata) VALUES (?, ?, ?, ?, ?, ?, ?)",__c.ArrayToList(new Object[]{_entry.uniqid,_entry.date,_entry.appos,_entry.appname,_entry.appver,_entry.infomap,_entry.allDataFile}));
// The owner is notified only if it defines the sub; CallSubDelayed queues the call so it runs
// after this handler returns.
if (__c.SubExists(ba,_senderobj,_senderevent+"_DBUpdate")) { 
__c.CallSubDelayed(ba,_senderobj,_senderevent+"_DBUpdate");};
return "";
}
public String  _astream_terminated() throws Exception{
_updatestate(__c.False);
return "";
}
public String  _class_globals() throws Exception{
_server = new anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper();
// The same port is used for listening and for outgoing connects, so both peers must agree on it.
_port = 51042;
_backupversion = "v0.2";
_backupsql = new SQL();
_backupser = new anywheresoftware.b4a.randomaccessfile.B4XSerializator();
_backupastream = new anywheresoftware.b4a.randomaccessfile.AsyncStreams();
// Keeps the accept loop in ResumableSub_ListenForConnections running; while true, it listens again
// after each accepted connection.
_backupworking = __c.True;
_backupconnected = __c.False;
_backupclient = new anywheresoftware.b4a.objects.SocketWrapper();
_senderobj = new Object();
_senderevent = "";
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
return "";
}
public String  _closeexistingconnection() throws Exception{
if (_backupastream.IsInitialized()) { 
_backupastream.Close();};
if (_backupclient.IsInitialized()) { 
_backupclient.Close();};
_updatestate(__c.False);
return "";
}
public String  _connectserver() throws Exception{
// The "server" prefix makes each accepted connection arrive as the server_newconnection event that
// the listen loop waits for.
_server.Initialize(ba,_port,"server");
_listenforconnections();
_updatestate(__c.False);
return "";
}
public void  _connecttoserver(String _host) throws Exception{
ResumableSub_ConnectToServer rsub = new ResumableSub_ConnectToServer(this,_host);
rsub.resume(ba, null);
}
// connects to a remote backup server and, on success, attaches the stream to the socket
public static class ResumableSub_ConnectToServer extends BA.ResumableSub {
public ResumableSub_ConnectToServer(www.sagital.msb.backupclass parent,String _host) {
this.parent = parent;
this._host = _host;
}
www.sagital.msb.backupclass parent;
String _host;
anywheresoftware.b4a.objects.SocketWrapper _client = null;
boolean _successful = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // States: 0 dials and suspends, 7 resumes with the result, 1 branches, 3 attaches the stream,
    // 5 reports failure, 6 ends at -1.
    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
anywheresoftware.b4a.keywords.Common.LogImpl("73538945","Trying to connect to: "+_host,0);
// The old connection is closed before dialing, so a failed attempt leaves no connection open.
parent._closeexistingconnection();
_client = new anywheresoftware.b4a.objects.SocketWrapper();
_client.Initialize("client");
// The timeout is 5000 ms. Because the socket was initialized with "client", completion is
// delivered as the client_connected event.
_client.Connect(ba,_host,parent._port,5000);
anywheresoftware.b4a.keywords.Common.WaitFor("client_connected", ba, this, null);
this.state = 7;
return;
case 7:
this.state = 1;
_successful = (Boolean) result[0];
;
if (true) break;

case 1:
//if
this.state = 6;
if (_successful) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
// The second argument selects big-endian length prefixes when true, so here the prefixes are
// little-endian and both peers must match. The "astream" prefix routes events to the _astream_
// handlers.
parent._backupastream.InitializePrefix(ba,_client.getInputStream(),parent.__c.False,_client.getOutputStream(),"astream");
parent._updatestate(parent.__c.True);
 if (true) break;

case 5:
this.state = 6;
anywheresoftware.b4a.keywords.Common.LogImpl("73538955","Failed to connect: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
// The message text comes from the language tables, using the language currently selected in main.
parent._xui.MsgboxAsync(ba,parent._lang._getstring2("failcon",parent._main._langsel),parent._lang._getstring2("error",parent._main._langsel));
 if (true) break;

case 6:
this.state = -1;
;
if (true) break;

            }
        }
    }
}
/**
 * Empty body; the connection result reaches ResumableSub_ConnectToServer through WaitFor.
 */
public void  _client_connected(boolean _successful) throws Exception{
}
public String  _deleteentry(int _id) throws Exception{
// An id with no matching row deletes nothing, but the owner is still notified.
_backupsql.ExecNonQuery2("DELETE FROM backups WHERE id = ?",__c.ArrayToList(new int[]{_id}));
if (__c.SubExists(ba,_senderobj,_senderevent+"_DBUpdate")) { 
__c.CallSubDelayed(ba,_senderobj,_senderevent+"_DBUpdate");};
return "";
}
public String  _disconnect() throws Exception{
_closeexistingconnection();
return "";
}
/**
 * Order matters: innerInitialize resets the globals, so owner and prefix are assigned after it,
 * and _loaddb creates the table before _loaddata queries it.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,Object _spobj,String _spevent) throws Exception{
innerInitialize(_ba);
_senderobj = _spobj;
_senderevent = _spevent;
_loaddb();
// The returned list is discarded here; the call only runs the query once at startup.
_loaddata();
_connectserver();
return "";
}
public void  _listenforconnections() throws Exception{
ResumableSub_ListenForConnections rsub = new ResumableSub_ListenForConnections(this);
rsub.resume(ba, null);
}
// accepts incoming connections while backupWorking is set; each new socket replaces the current connection
public static class ResumableSub_ListenForConnections extends BA.ResumableSub {
public ResumableSub_ListenForConnections(www.sagital.msb.backupclass parent) {
this.parent = parent;
}
www.sagital.msb.backupclass parent;
boolean _successful = false;
anywheresoftware.b4a.objects.SocketWrapper _newsocket = null;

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
//do while
this.state = 8;
// This acts as an if: the flag is checked once per pass, and case 7 loops back to state 1. A false
// flag ends the loop through state 8.
while (parent._backupworking) {
this.state = 3;
if (true) break;
}
if (true) break;

case 3:
this.state = 4;
parent._server.Listen();
// Suspends until server_newconnection; result[0] is the success flag and result[1] the new socket.
anywheresoftware.b4a.keywords.Common.WaitFor("server_newconnection", ba, this, null);
this.state = 9;
return;
case 9:
this.state = 4;
_successful = (Boolean) result[0];
_newsocket = (anywheresoftware.b4a.objects.SocketWrapper) result[1];
;
if (true) break;

case 4:
//if
this.state = 7;
// A failed accept skips to state 7 and listens again, leaving the current connection untouched.
if (_successful) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
// The previous socket and stream are closed before the new socket replaces them.
parent._closeexistingconnection();
parent._backupclient = _newsocket;
parent._backupastream.InitializePrefix(ba,parent._backupclient.getInputStream(),parent.__c.False,parent._backupclient.getOutputStream(),"astream");
parent._updatestate(parent.__c.True);
 if (true) break;

case 7:
this.state = 1;
;
 if (true) break;

case 8:
this.state = -1;
;
if (true) break;

            }
        }
    }
}
public void  _server_newconnection(boolean _successful,anywheresoftware.b4a.objects.SocketWrapper _newsocket) throws Exception{
}
public anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper  _loadbitmapfrombytes(byte[] _b) throws Exception{
anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _in = null;
javafx.scene.image.Image _bmp = null;
ImageViewWrapper.ImageWrapper _iv = null;
_in = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
// The whole array is wrapped as a stream and decoded by the JavaFX Image class into a B4X bitmap.
_in.InitializeFromBytesArray(_b,0,_b.length);
_iv = new ImageViewWrapper.ImageWrapper();
_iv.Initialize2(_in.getObject());
_bmp = (javafx.scene.image.Image)(_iv.getObject());
return AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper(), _bmp);
}
public anywheresoftware.b4a.objects.collections.List  _loaddata() throws Exception{
anywheresoftware.b4a.objects.collections.List _list = null;
SQL.ResultSetWrapper _rs = null;
main._backup _appbackup = null;
_list = new anywheresoftware.b4a.objects.collections.List();
_list.Initialize();
// the last entry of the limit combo means no limit
if (_main._combolimit.getSelectedIndex()==_main._combolimit.getItems().getSize()-1) { 
// The date column is TEXT, so "newest first" follows string order of the stored dates.
_rs = _backupsql.ExecQuery("SELECT * FROM backups ORDER BY date DESC");
 }else {
_rs = _backupsql.ExecQuery("SELECT * FROM backups ORDER BY date DESC LIMIT "+__c.SmartStringFormatter("",_main._combolimit.getItems().Get(_main._combolimit.getSelectedIndex())));
 };
while (_rs.NextRow()) {
_appbackup = new main._backup();
_appbackup.Initialize();
_appbackup.id = _rs.GetInt("id");
_appbackup.uniqid = _rs.GetString("uniqid");
_appbackup.date = _rs.GetString("date");
_appbackup.appos = _rs.GetString("appos");
_appbackup.appname = _rs.GetString("appname");
_appbackup.appver = _rs.GetString("appversion");
_appbackup.infomap = _rs.GetString("infomap");
_appbackup.allDataFile = _rs.GetString("alldata");
_list.Add(_appbackup);
 }
;
_rs.Close();
return _list;
}
public String  _loaddb() throws Exception{
// Opens backup.db in the application directory; true creates the file if it is missing.
_backupsql.InitializeSQLite(__c.File.getDirApp(),"backup.db",__c.True);
_backupsql.ExecQuerySingleResult("PRAGMA journal_mode = wal");
_backupsql.ExecNonQuery("CREATE TABLE IF NOT EXISTS backups (id INTEGER PRIMARY KEY AUTOINCREMENT, uniqid TEXT, date TEXT, appos TEXT, appname TEXT , appversion TEXT, infomap TEXT, alldata TEXT)");
return "";
}
public String  _senddata(byte[] _data) throws Exception{
// While disconnected, data is silently dropped rather than queued.
if (_backupconnected) { 
_backupastream.Write(_data);};
return "";
}
public String  _updatestate(boolean _state) throws Exception{
// The flag is stored before the owner is notified, so its handler reads the new state.
_backupconnected = _state;
if (__c.SubExists(ba,_senderobj,_senderevent+"_UpdateState")) { 
__c.CallSubDelayed(ba,_senderobj,_senderevent+"_UpdateState");};
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Stores the sender and reports every sub name as not found.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
