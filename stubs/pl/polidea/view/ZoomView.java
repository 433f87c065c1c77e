/* Stand-in (not the real library): FrameLayout holding one child, zoomed by scaling; the app only declares it. */
package pl.polidea.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Scales its first child only through zoomTo; unlike the library, it has no touch or pinch zoom.
 */
public class ZoomView extends FrameLayout {
    private float zoom = 1f;
    private float maxZoom = 2f;

    public ZoomView(Context context) { super(context); }

    public ZoomView(Context context, AttributeSet attrs) { super(context, attrs); }

    public float getZoom() { return zoom; }

    public void setMaxZoom(float max) { maxZoom = Math.max(1f, max); }

    public void zoomTo(float value, float x, float y) {
        zoom = Math.max(1f, Math.min(maxZoom, value));
        if (getChildCount() > 0) {
            android.view.View child = getChildAt(0);
            child.setPivotX(x);
            child.setPivotY(y);
            child.setScaleX(zoom);
            child.setScaleY(zoom);
        }
    }
}
