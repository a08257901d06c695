/*
 * Forwards every finger lift on the view to the AutofitListener, masking the action so pointer
 * index bits are ignored. It returns false, so the event is not consumed and the view's own touch
 * handling still runs.
 */
package jalvomex.moviemaker.autofit;

import android.view.MotionEvent;
import android.view.View;

class TouchUpListener implements View.OnTouchListener {
    AutofitListener listener;

    public TouchUpListener(AutofitListener listener) {
        this.listener = listener;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                this.listener.onTouchUp();
                break;
        }
        return false;
    }
}
