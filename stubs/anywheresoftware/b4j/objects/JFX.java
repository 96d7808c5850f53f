// Runtime replacement: images from files or resources, and opening documents in the browser.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.objects.streams.File;

public class JFX {
    public ImageViewWrapper.ImageWrapper LoadImage(String dir, String fileName) throws Exception {
        ImageViewWrapper.ImageWrapper image = new ImageViewWrapper.ImageWrapper();
        try (java.io.InputStream in = File.OpenInput(dir, fileName).getObject()) {
            image.Initialize2(in);
        }
        return image;
    }

    public void ShowExternalDocument(String uri) {
        FxBA.application.getHostServices().showDocument(uri);
    }
}
