/*
 * Callbacks for a resizing text view: its new layout params, and the end of a touch.
 */
package jalvomex.moviemaker.autofit;

import android.widget.FrameLayout;

public interface AutofitListener {
    void onResize(FrameLayout.LayoutParams layoutParams);

    void onTouchUp();
}
