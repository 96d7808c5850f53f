// Runtime replacement: an image view and the image type.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import java.io.InputStream;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class ImageViewWrapper extends AbsObjectWrapper {
    public void setPreserveRatio(boolean preserve) {
        ((ImageView) getObject()).setPreserveRatio(preserve);
    }

    public static class ImageWrapper extends AbsObjectWrapper {
        public void Initialize2(InputStream in) {
            setObject(new Image(in));
        }
    }
}
