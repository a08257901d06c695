/*
 * A plain View subclass offering only the constructor that layout inflation uses.
 */
package jalvomex.moviemaker.tovideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RevealBackgroundView extends View {

    public RevealBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
