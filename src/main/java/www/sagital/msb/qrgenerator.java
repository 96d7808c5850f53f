/*
 * Renders text as a QR code bitmap with ZXing. _initialize binds the runtime context and stores
 * the requested side length in _size. Each _create call encodes its text with a UTF-8 character
 * set and a one-module quiet zone, then copies the resulting bit matrix pixel by pixel into a
 * JavaFX image and wraps that image for the B4X view layer. _size must be set through _initialize
 * before _create is called, since it is passed as both the requested width and height.
 */
package www.sagital.msb;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4j.objects.FxBA;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;

public class qrgenerator extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    public static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("www.sagital.msb", "www.sagital.msb.qrgenerator", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public int _size = 0;
public String  _class_globals() throws Exception{
_size = 0;
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba,int _vsize) throws Exception{
innerInitialize(_ba);
_size = _vsize;
return "";
}
// A square QR code image of the text, encoded as UTF-8 so that Hebrew texts survive
public B4XViewWrapper.B4XBitmapWrapper  _create(String _text) throws Exception{
Map<EncodeHintType, Object> _hints = new HashMap<>();
_hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
_hints.put(EncodeHintType.MARGIN, 1);
// The requested width and height are both _size, but the image below takes its dimensions from the
// matrix and not from _size.
BitMatrix _matrix = new QRCodeWriter().encode(_text, BarcodeFormat.QR_CODE, _size, _size, _hints);
// One image pixel per matrix cell, with no scaling.
WritableImage _img = new WritableImage(_matrix.getWidth(), _matrix.getHeight());
PixelWriter _pw = _img.getPixelWriter();
for (int _y = 0; _y < _matrix.getHeight(); _y++) {
for (int _x = 0; _x < _matrix.getWidth(); _x++) {
// Set modules become opaque black and unset modules become opaque white.
_pw.setArgb(_x, _y, _matrix.get(_x, _y) ? 0xff000000 : 0xffffffff);
}
}
return AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(), _img);
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
