/*
 * Carries one HTTP GET request from its owner to httputils2service and back. _initialize binds the
 * runtime context and stores the job name and the target that will receive the result, and
 * _download2 then builds the link and submits the job. When httputils2service calls _complete, the
 * outcome goes into _success and into either _response or _errormessage, and a delayed jobdone
 * call reaches the target. _getstring reads _response, so it holds text only after a successful
 * completion.
 */
package www.sagital.msb;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class httpjob extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    public static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // The context is built once per instance, while the sub table in htSubs is static and is
        // loaded only for the first instance.
        if (ba == null) {
            ba = new FxBA("www.sagital.msb", "www.sagital.msb.httpjob", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public String _jobname = "";
public boolean _success = false;
public String _errormessage = "";
public Object _target = null;
public String _link = "";
public String _response = "";
public String  _class_globals() throws Exception{
_jobname = "";
_success = __c.False;
_errormessage = "";
_target = null;
_link = "";
_response = "";
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba,String _name,Object _vtarget) throws Exception{
innerInitialize(_ba);
_jobname = _name;
_target = _vtarget;
return "";
}
// A GET request of the link with the key/value pairs URL-encoded as its query
public String  _download2(String _vlink,String[] _parameters) throws Exception{
StringBuilder _sb = new StringBuilder(_vlink);
// Steps by two and stops before the last index, so an odd trailing key is dropped. For example,
// {"a","1","b","2"} yields link?a=1&b=2.
for (int _i = 0; _i < _parameters.length - 1; _i = _i + 2) {
// The first pair opens the query with "?" and later pairs join with "&". Each key and each value
// is encoded as UTF-8.
_sb.append(_i == 0 ? "?" : "&").append(URLEncoder.encode(_parameters[_i], StandardCharsets.UTF_8)).append("=").append(URLEncoder.encode(_parameters[_i + 1], StandardCharsets.UTF_8));
}
_link = _sb.toString();
httputils2service._submitjob(this);
return "";
}
public String  _getstring() throws Exception{
return _response;
}
// Called by httputils2service with the outcome; JobDone reaches the target with this job as sender.
public String  _complete(boolean _ok,String _text) {
_success = _ok;
// Only one of the two text fields changes, so the other keeps any value from an earlier outcome.
if (_ok) {
_response = _text;
}else {
_errormessage = _text;
}
__c.CallSubDelayed2(ba,_target,"jobdone",this);
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
