/*
 * Shows a modal overlay on a JavaFX form: a dimmed full-size background panel holding a title bar
 * with a close icon and a white content panel on which a table is painted with a canvas. Callers
 * run _initialize first, which builds the hidden panels, then _setheaders, then _show with the
 * rows; _show refuses to draw until headers exist. The panels, canvas, header list and sizes are
 * instance fields shared by these methods. Clicking the background or the title bar runs _close,
 * which fades the overlay out and then detaches it through a resumable state machine.
 */
package www.sagital.msb;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;

import java.lang.reflect.Method;
import java.util.HashMap;

import javafx.scene.text.TextAlignment;

public class superdialog extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so the sub table is loaded by reflection once and then shared by every instance of
     * this class.
     */
    public static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // The BA is created only on the first call, so calling _initialize again reuses it; the
        // class globals are still reset every time.
        if (ba == null) {
            ba = new FxBA("www.sagital.msb", "www.sagital.msb.superdialog", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", www.sagital.msb.superdialog.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.B4XCanvas _cnv = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _backpnl = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _toppnl = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _pnl = null;
public String _senderevent = "";
public Object _senderobject = null;
/**
 * Width and height in pixels of the content panel; _initialize sets them to 280 and 200.
 */
public float _vpw = 0f;
public float _vph = 0f;
/**
 * Set by _setheaders and checked by _show as the sign that headers exist.
 */
public int _columnsize = 0;
public anywheresoftware.b4a.objects.collections.List _headers = null;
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
public String  _backpnl_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _t) throws Exception{
_close();
// Consuming stops the click from reaching the form beneath the overlay.
_t.Consume();
return "";
}
public String  _class_globals() throws Exception{
_cnv = new anywheresoftware.b4a.objects.B4XCanvas();
_backpnl = new anywheresoftware.b4a.objects.B4XViewWrapper();
_toppnl = new anywheresoftware.b4a.objects.B4XViewWrapper();
_pnl = new anywheresoftware.b4a.objects.B4XViewWrapper();
_senderevent = "";
_senderobject = new Object();
_vpw = 0f;
_vph = 0f;
_columnsize = 0;
_headers = new anywheresoftware.b4a.objects.collections.List();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
return "";
}
// Fades the dialog out, waits for the animation, then removes it from the form.
public void  _close() throws Exception{
new ResumableSub_close(this).resume(ba, null);
}
public anywheresoftware.b4a.objects.B4XViewWrapper  _getlabel(String _text) throws Exception{
anywheresoftware.b4j.objects.LabelWrapper _lbl = null;
_lbl = new anywheresoftware.b4j.objects.LabelWrapper();
// the argument is used as the label's event name
_lbl.Initialize(ba,_text);
return AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lbl.getObject());
}
public anywheresoftware.b4a.objects.B4XCanvas.B4XRect  _getrect(float _left,float _top,float _width,float _height) throws Exception{
anywheresoftware.b4a.objects.B4XCanvas.B4XRect _r = null;
_r = new anywheresoftware.b4a.objects.B4XCanvas.B4XRect();
// Converts width and height into right and bottom edges, e.g. (10, 20, 30, 40) gives the rectangle
// 10, 20, 40, 60.
_r.Initialize(_left,_top,_left+_width,_top+_height);
return _r;
}
public String  _initialize(anywheresoftware.b4a.BA _ba,String _event,Object _obj,String _title) throws Exception{
innerInitialize(_ba);
_senderevent = _event;
_senderobject = _obj;
_vpw = 280;
_vph = 200;
_headers.Initialize();
_toppnl = _xui.CreatePanel(ba,"toppnl");
_toppnl.setColor(_xui.Color_White);
_pnl = _xui.CreatePanel(ba,"pnl");
_pnl.setColor(_xui.Color_White);
_backpnl = _xui.CreatePanel(ba,"backpnl");
_backpnl.setColor(_xui.Color_ARGB(150,0,0,0));
// The sender must be a Form; any other object makes this cast throw.
Form _rp = (Form) (_senderobject);
_rp.getRootPane().AddNode((javafx.scene.Node)(_backpnl.getObject()),0,0,_rp.getRootPane().getWidth(),_rp.getRootPane().getHeight());
// title bar sits directly above the content panel, both centered on the form
_backpnl.AddView((javafx.scene.Node)(_toppnl.getObject()),_rp.getRootPane().getWidth()/(double)2-_vpw/(double)2,_rp.getRootPane().getHeight()/(double)2-_vph/(double)2-_vph*0.13,_vpw,_vph*0.13);
_backpnl.AddView((javafx.scene.Node)(_pnl.getObject()),_rp.getRootPane().getWidth()/(double)2-_vpw/(double)2,_rp.getRootPane().getHeight()/(double)2-_vph/(double)2,_vpw,_vph);
B4XViewWrapper _tlbl = _getlabel("");
_tlbl.setText(_title);
_tlbl.setTextColor(_xui.Color_White);
_tlbl.setFont(_xui.CreateDefaultBoldFont(12));
_tlbl.SetTextAlignment("CENTER","CENTER");
_tlbl.setColor(_xui.Color_ARGB(255,16,165,236));
_toppnl.AddView((javafx.scene.Node)(_tlbl.getObject()),0,0,_toppnl.getWidth(),_toppnl.getHeight());
B4XViewWrapper _txi = _getlabel("");
_txi.setFont(_xui.CreateFontAwesome(16));
_txi.setText(BA.ObjectToString(__c.Chr(0xf00d)));
_txi.setTextColor(_xui.Color_White);
// The close glyph takes a 20 px strip at the right end of the title bar.
_toppnl.AddView((javafx.scene.Node)(_txi.getObject()),_toppnl.getWidth()-20,0,20,_toppnl.getHeight());
// Kept hidden until _show has drawn the table and fades it in.
_backpnl.setVisible(__c.False);
// Binding the canvas to the content panel makes every drawing in _show land inside it.
_cnv.Initialize(ba,_pnl);
return "";
}
public String  _pnl_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _t) throws Exception{
// Consuming here stops the click from bubbling up to the background panel, which would close the
// dialog.
_t.Consume();
return "";
}
public String  _setheaders(anywheresoftware.b4a.objects.collections.List _cols) throws Exception{
String _i = "";
BA.IterableList group3;
int index3;
int groupLen3;
// An empty list leaves this at zero, so _show will refuse to draw.
_columnsize = _cols.getSize();
group3 = _cols;
index3 = 0;
groupLen3 = group3.getSize();
while (index3 < groupLen3) {
_i = BA.ObjectToString(group3.Get(index3));
index3 = index3 +1 ;
// Names are appended to any already stored; _columnsize counts only this call's list.
_headers.Add(_i);
 }
;
return "";
}
public String  _show(anywheresoftware.b4a.objects.collections.List _rows) throws Exception{
float _ww = 0f;
float _hh = 0f;
float _x = 0f;
float _y = 0f;
anywheresoftware.b4a.BA.IterableList group8;
int index8;
int groupLen8;
String _i = "";
String[] _row = null;
int _c = 0;
int _columncount = 0;
int _l = 0;
int _rowcount = 0;
if (_columnsize==0) { 
__c.LogImpl("75177346","error, no headers has been set",0);
return "";
 };
// Clears the previous drawing so a repeated _show repaints from scratch.
_cnv.ClearRect(_cnv.getTargetRect());
// Cell width splits the panel evenly between headers; height adds one row for the header line.
// With 4 headers and 9 rows: 280/4 = 70 and 200/10 = 20.
_ww = (float) (_vpw/(double)_headers.getSize());
_hh = (float) (_vph/(double)(_rows.getSize()+1));
// header row
group8 = _headers;
index8 = 0;
groupLen8 = group8.getSize();
while (index8 < groupLen8) {
_i = BA.ObjectToString(group8.Get(index8));
index8 = index8 +1 ;
// Text is centered in its cell; the +5 (and +4 below) moves the baseline down so the text sits
// near the vertical middle.
_cnv.DrawText(_i,_x+_ww/(double)2,_y+_hh/(double)2+5,_xui.CreateDefaultBoldFont(11),_xui.Color_ARGB(255,91,91,91),BA.getEnumFromString(TextAlignment.class,"CENTER"));
_x = _x+_ww;
 }
;
_y = _y+_hh;
_x = 0;
// data rows, each row is a String array
group8 = _rows;
index8 = 0;
groupLen8 = group8.getSize();
while (index8 < groupLen8) {
// Each row must be a String array; its cells are drawn left to right, one cell width apart.
_row = (String[])(group8.Get(index8));
index8 = index8 +1 ;
{
final int step15 = 1;
final int limit15 = _row.length-1;
_c = 0 ;
for (;_c <= limit15 ;_c = _c + step15 ) {
_cnv.DrawText(_row[_c],_x+_ww/(double)2,_y+_hh/(double)2+4,_xui.CreateDefaultFont(12),_xui.Color_ARGB(255,91,91,91),BA.getEnumFromString(TextAlignment.class,"CENTER"));
_x = _x+_ww;
 }
};
_x = 0;
_y = _y+_hh;
 }
;
_columncount = _headers.getSize();
_rowcount = _rows.getSize()+1;
// grid lines
{
final int step41 = 1;
// The inclusive limit draws one more line than there are columns, giving both outer borders: 4
// columns give lines at 0, 70, 140, 210, 280.
final int limit41 = _columncount;
_l = 0 ;
for (;_l <= limit41 ;_l = _l + step41 ) {
_cnv.DrawLine(_l*_ww,0,_l*_ww,_vph,_xui.Color_ARGB(255,131,131,131),1);
 }
};
{
final int step45 = 1;
// Likewise rowcount+1 horizontal lines, top and bottom edges included.
final int limit45 = _rowcount;
_l = 0 ;
for (;_l <= limit45 ;_l = _l + step45 ) {
_cnv.DrawLine(0,_l*_hh,_vpw,_l*_hh,_xui.Color_ARGB(255,131,131,131),1);
 }
};
_cnv.Invalidate();
_backpnl.BringToFront();
// Brought to the front so it covers nodes added to the form after _initialize, then faded in over
// 400 ms.
_backpnl.SetVisibleAnimated(ba,400,__c.True);
return "";
}
public String  _toppnl_mouseclicked(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _t) throws Exception{
_close();
_t.Consume();
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
// Only SHOW can be reached by name; every other sub returns SubNotFound.
if (BA.fastSubCompare(sub, "SHOW"))
	return _show((anywheresoftware.b4a.objects.collections.List) args[0]);
return BA.SubDelegator.SubNotFound;
}
public static class ResumableSub_close extends BA.ResumableSub {
superdialog parent;
public ResumableSub_close(superdialog parent) {
this.parent = parent;
}
@Override
public void resume(BA ba, Object[] result) throws Exception {
while (true) {
switch (state) {
case -1:
return;
case 0:
{
// The state is set to -1 before each step, so a resume with no next step just returns.
state = -1;
parent._backpnl.SetVisibleAnimated(ba,400,parent.__c.False);
// Sleeping 500 ms, longer than the 400 ms fade, lets the animation finish; Sleep resumes this
// object later with state 1.
parent.__c.Sleep(ba,this,500);
state = 1;
return;
}
case 1:
state = -1;
// Removes the child views, then detaches the background panel from the form.
parent._backpnl.RemoveAllViews();
parent._backpnl.RemoveViewFromParent();
continue;
default:
continue;
}
}
}
}
}
