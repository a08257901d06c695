/*
 * Checks the resizing text view against an independent measurement. fit builds the view at an
 * exact size inside a frame, sets the size bounds, line limit and text, and records what the
 * listener receives. fitsAt lays the text out with a StaticLayout at a given size to test whether
 * it fits. The tests cover the largest fitting size, the minimum and maximum bounds, the line
 * limit and touch-up reporting.
 */
package jalvomex.moviemaker.autofit;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// Real text metrics (NATIVE): the LEGACY Paint measures the same at every size.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoResizeTextViewTest {
    private static final int MAX_SIZE = 40, MIN_SIZE = 8;
    private final List<FrameLayout.LayoutParams> resized = new ArrayList<>();
    private int touchUps;

    private AutoResizeTextView fit(int width, int height, int maxLines, String text) {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout frame = new FrameLayout(context);
        AutoResizeTextView view = new AutoResizeTextView(context, new AutofitListener() {
            public void onResize(FrameLayout.LayoutParams layoutParams) { resized.add(layoutParams); }
            public void onTouchUp() { touchUps++; }
        });
        // Measuring and laying out with EXACTLY specs gives the view its final width and height
        // before any text is set.
        frame.addView(view, new FrameLayout.LayoutParams(width, height));
        frame.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        frame.layout(0, 0, width, height);
        view.setTextSize(MAX_SIZE);
        view.setMinTextSize(MIN_SIZE);
        view.setMaxLines(maxLines);
        // Cleared just before setText, so resized holds only the calls the text causes.
        resized.clear();
        view.setText(text);
        return view;
    }

    private static boolean fitsAt(AutoResizeTextView view, float size, int width, int height, int maxLines) {
        // The paint is copied, so changing its size here leaves the view's own paint alone.
        TextPaint paint = new TextPaint(view.getPaint());
        paint.setTextSize(size);
        StaticLayout layout = new StaticLayout(view.getText(), paint, width,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
        // Fitting means staying within the line limit and being no taller than the box.
        return layout.getLineCount() <= maxLines && layout.getHeight() <= height;
    }

    @Test
    public void textTakesLargestSizeThatFitsAndListenerIsTold() {
        AutoResizeTextView view = fit(200, 80, 2, "Shrinks to the largest size that fits");
        float size = view.getTextSize();
        assertTrue(size < MAX_SIZE);
        assertTrue(fitsAt(view, size, 200, 80, 2));
        // One point larger must not fit, so the chosen size is the largest to within 1.
        assertFalse(fitsAt(view, size + 1, 200, 80, 2));
        assertFalse(resized.isEmpty());
        assertSame(view.getLayoutParams(), resized.get(resized.size() - 1));
    }

    @Test
    public void sizeStaysWithinMinimumAndMaximum() {
        float roomy = fit(300, 200, 3, "Hi").getTextSize();
        float cramped = fit(10, 5, 3, "No size can fit this text").getTextSize();
        // Comparing one combined string shows both sizes on failure; when the bounds hold it reads
        // roomy 40.0, cramped 8.0.
        assertEquals("roomy " + (float) MAX_SIZE + ", cramped " + (float) MIN_SIZE,
                "roomy " + roomy + ", cramped " + cramped);
    }

    @Test
    public void maxLinesLimitsTheSize() {
        float oneLine = fit(60, 200, 1, "Hello World").getTextSize();
        float twoLines = fit(60, 200, 2, "Hello World").getTextSize();
        // In 60 px, Hello World can take a larger size on two lines than when squeezed onto one.
        assertTrue(oneLine + " < " + twoLines, oneLine < twoLines);
    }

    @Test
    public void touchUpIsToldOnlyWhenTouchEnds() {
        AutoResizeTextView view = fit(200, 80, 2, "Touch");
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(0, touchUps);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(1, touchUps);
    }
}
