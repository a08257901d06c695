/*
 * TextView that shrinks its text to the largest pixel size between minTextSize and maxTextSize
 * that fits inside the view's content area. Each change that affects fitting, such as text,
 * typeface, caps, line limits, size bounds or view size, calls refit. refit measures the content
 * area, binary-searches sizes with the SizeTester, which lays the text out on a private paint
 * copy, applies the winner, and then tells resizeListener. The overridden setTextSize methods set
 * the search's upper bound, not the displayed size. maxLines of -1 means no line limit.
 */
package jalvomex.moviemaker.autofit;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {
    private int availableWidth;
    AutofitListener resizeListener;
    private final SizeTester sizeTester;
    private boolean initialized;
    private float lineSpacingExtra;
    private float lineSpacingMultiplier;
    private float maxTextSize;
    private int maxLines;
    private float minTextSize;
    private final RectF textBounds;
    private TextPaint textPaint;

    public AutoResizeTextView(Context context, AutofitListener resizeListener) {
        // Chains to the attribute constructor with no attributes and style 0, then attaches a
        // TouchUpListener so that each finger lift reaches the same listener that refit notifies.
        this(context, null, 0);
        this.resizeListener = resizeListener;
        setOnTouchListener(new TouchUpListener(resizeListener));
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.textBounds = new RectF();
        this.lineSpacingMultiplier = 1.0f;
        this.lineSpacingExtra = 0.0f;
        // TextView's constructor can call overridden hooks such as onTextChanged before sizeTester
        // and textPaint are assigned. With the flag false, prepareFit does nothing until the flag
        // is set true at the end of this constructor.
        this.initialized = false;
        // The lower bound is 2sp, converted to pixels for this display.
        this.minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2.0f, getResources().getDisplayMetrics());
        // The upper bound starts as the text size from the attributes, in pixels.
        this.maxTextSize = getTextSize();
        this.textPaint = new TextPaint(getPaint());
        // maxLines has no initializer, so a value set by setMaxLines, setLines or setSingleLine
        // while the super constructor ran is kept. Only an unset 0 is turned into -1, meaning no
        // limit.
        if (this.maxLines == 0) {
            this.maxLines = -1;
        }
        this.sizeTester = new SizeTester() {
            final RectF bounds = new RectF();

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public int fits(int suggestedSize, RectF availableSpace) {
                String text;
                // Trial sizes go onto the private textPaint copy, so the size that is actually
                // drawn never changes while the search runs.
                AutoResizeTextView.this.textPaint.setTextSize(suggestedSize);
                // Applying the transformation method measures the text as it will be displayed,
                // for example in capitals after setAllCaps.
                TransformationMethod transformationMethod = AutoResizeTextView.this.getTransformationMethod();
                if (transformationMethod != null) {
                    text = transformationMethod.getTransformation(AutoResizeTextView.this.getText(), AutoResizeTextView.this).toString();
                } else {
                    text = AutoResizeTextView.this.getText().toString();
                }
                // For a single line, the height is one line's font spacing and the width is the
                // whole text's unwrapped width.
                if (AutoResizeTextView.this.getMaxLines() == 1) {
                    this.bounds.bottom = AutoResizeTextView.this.textPaint.getFontSpacing();
                    this.bounds.right = AutoResizeTextView.this.textPaint.measureText(text);
                } else {
                    StaticLayout layout = new StaticLayout(text, AutoResizeTextView.this.textPaint, AutoResizeTextView.this.availableWidth, Layout.Alignment.ALIGN_NORMAL, AutoResizeTextView.this.lineSpacingMultiplier, AutoResizeTextView.this.lineSpacingExtra, true);
                    // A wrap that needs more lines than allowed is too large at this size,
                    // whatever the available area.
                    if (AutoResizeTextView.this.getMaxLines() == -1 || layout.getLineCount() <= AutoResizeTextView.this.getMaxLines()) {
                        this.bounds.bottom = layout.getHeight();
                        int maxWidth = -1;
                        for (int i = 0; i < layout.getLineCount(); i++) {
                            if (maxWidth < layout.getLineRight(i) - layout.getLineLeft(i)) {
                                maxWidth = ((int) layout.getLineRight(i)) - ((int) layout.getLineLeft(i));
                            }
                        }
                        this.bounds.right = maxWidth;
                    } else {
                        return 1;
                    }
                }
                // textBounds keeps left and top at 0, so these bounds are placed at the same
                // origin before contains compares the two rectangles.
                this.bounds.offsetTo(0.0f, 0.0f);
                return availableSpace.contains(this.bounds) ? -1 : 1;
            }
        };
        this.initialized = true;
    }

    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        refit();
    }

    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        refit();
    }

    /**
     * The value becomes the search's upper bound, and applyFittedSize treats maxTextSize as
     * pixels.
     */
    public void setTextSize(float size) {
        this.maxTextSize = size;
        refit();
    }

    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        this.maxLines = maxlines;
        refit();
    }

    public int getMaxLines() {
        return this.maxLines;
    }

    public void setSingleLine() {
        super.setSingleLine();
        this.maxLines = 1;
    }

    /**
     * A non-null resizeListener receives the layout params cast to FrameLayout.LayoutParams, so
     * the view must then sit in a FrameLayout, or the cast throws ClassCastException.
     */
    void refit() {
        prepareFit();
        if (this.resizeListener != null) {
            this.resizeListener.onResize((FrameLayout.LayoutParams) getLayoutParams());
        }
    }

    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        if (singleLine) {
            this.maxLines = 1;
        } else {
            this.maxLines = -1;
        }
        refit();
    }

    public void setLines(int lines) {
        super.setLines(lines);
        this.maxLines = lines;
        refit();
    }

    public void setTextSize(int unit, float size) {
        Resources r;
        Context c = getContext();
        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }
        this.maxTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        refit();
    }

    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        this.lineSpacingMultiplier = mult;
        this.lineSpacingExtra = add;
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        refit();
    }

    private void prepareFit() {
        if (this.initialized) {
            int minTextSize = (int) this.minTextSize;
            // availableWidth is zero or negative before the first measure pass, so nothing is
            // fitted until onSizeChanged supplies real dimensions.
            int targetHeight = (getMeasuredHeight() - getCompoundPaddingBottom()) - getCompoundPaddingTop();
            this.availableWidth = (getMeasuredWidth() - getCompoundPaddingLeft()) - getCompoundPaddingRight();
            if (this.availableWidth > 0) {
                // A fresh copy of the paint picks up the current typeface and flags before any
                // measuring.
                this.textPaint = new TextPaint(getPaint());
                this.textBounds.right = this.availableWidth;
                this.textBounds.bottom = targetHeight;
                applyFittedSize(minTextSize);
            }
        }
    }

    private void applyFittedSize(int minTextSize) {
        int size = Math.max(minTextSize, findBestSize(minTextSize, (int) this.maxTextSize, this.sizeTester, this.textBounds));
        // The result goes through super.setTextSize so that maxTextSize, the search's upper bound,
        // is not overwritten.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    // Binary search over [start, end] for the largest size the tester accepts.
    private int findBestSize(int start, int end, SizeTester sizeTester, RectF availableSpace) {
        // Example with bounds 2 to 10, where sizes up to 6 fit: trying 6 fits, so start becomes 7.
        // Trying 8 is too big, so end and bestSize become 7. Trying 7 is too big, so end and
        // bestSize become 6, and the loop ends returning 6. If no size fits, the result drops to
        // 1, and applyFittedSize raises it to the minimum of 2.
        int bestSize = start;
        while (start <= end) {
            // The unsigned shift keeps the midpoint correct even if start + end overflows int.
            int feasibleSize = (start + end) >>> 1;
            int comparison = sizeTester.fits(feasibleSize, availableSpace);
            if (comparison < 0) {
                bestSize = start;
                start = feasibleSize + 1;
            } else {
                if (comparison <= 0) {
                    return feasibleSize;
                }
                end = feasibleSize - 1;
                bestSize = end;
            }
        }
        return bestSize;
    }

    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        refit();
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            refit();
        }
    }

    // Returns -1 when the text fits at the given size, 1 when it is too large.
    private interface SizeTester {
        int fits(int suggestedSize, RectF availableSpace);
    }
}
