// Runtime replacement: drawing on a canvas that fills the view it was initialised on.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;
import javafx.geometry.VPos;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.Pane;
import javafx.scene.text.TextAlignment;

public class B4XCanvas {
    private Canvas canvas;

    /**
     * The canvas keeps the view's size from this call. This stub has no Resize, which the B4X
     * canvas offers for a view that changes size.
     */
    public void Initialize(BA ba, B4XViewWrapper view) {
        canvas = new Canvas(view.getWidth(), view.getHeight());
        ((Pane) view.getObject()).getChildren().add(canvas);
    }

    private GraphicsContext gc() {
        return canvas.getGraphicsContext2D();
    }

    public B4XRect getTargetRect() {
        B4XRect r = new B4XRect();
        r.Initialize(0, 0, (float) canvas.getWidth(), (float) canvas.getHeight());
        return r;
    }

    public void ClearRect(B4XRect rect) {
        gc().clearRect(rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
    }

    public void DrawLine(float x1, float y1, float x2, float y2, int color, float strokeWidth) {
        gc().setStroke(B4XViewWrapper.toColor(color));
        gc().setLineWidth(strokeWidth);
        gc().strokeLine(x1, y1, x2, y2);
    }

    public void DrawText(String text, double x, double y, B4XViewWrapper.B4XFont font, int color,
            TextAlignment alignment) {
        gc().setFont(font.font);
        gc().setFill(B4XViewWrapper.toColor(color));
        gc().setTextAlign(alignment);
        gc().setTextBaseline(VPos.BASELINE);
        gc().fillText(text, x, y);
    }

    /** A JavaFX canvas shows what is drawn at once, so there is nothing left to refresh. */
    public void Invalidate() {
    }

    /**
     * The edges are package-private in this stub, and it lacks the Width, Height, CenterX and
     * CenterY that B4X gives a rect.
     */
    public static class B4XRect {
        float left, top, right, bottom;

        public void Initialize(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }
}
