package jalvomex.moviemaker.autofit;

import android.view.MotionEvent;
import android.view.View;

class TouchUpListener implements View.OnTouchListener {
    AutofitListener listener;

    public TouchUpListener(AutofitListener listener) {
        this.listener = listener;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & 255) {
            case 1:
                this.listener.onTouchUp();
                break;
        }
        return false;
    }
}
