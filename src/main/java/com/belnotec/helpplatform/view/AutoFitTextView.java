/*
 * Keeps a single-line TextView's text inside its width by shrinking the font one pixel at a time.
 * It starts from the size set at construction and goes down to about 8sp. The fit is redone
 * whenever the text changes and whenever the width changes. testPaint is used for trial measuring
 * so the view's own size changes only once, at the end.
 */
package com.belnotec.helpplatform.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 单行显示，文字过长时自动缩小字号以适应宽度的TextView
 */
public class AutoFitTextView extends TextView {
    /**
     * The upper limit, taken once from the initial text size. refitText's setTextSize calls don't
     * change it, so shorter text can grow back to full size.
     */
    private float maxTextSize;
    private float minTextSize;
    private Paint testPaint;

    public AutoFitTextView(Context context) {
        this(context, null);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
                context.getResources().getDisplayMetrics());
        testPaint = new Paint(getPaint());
        setSingleLine();
    }

    private void refitText(String text, int width) {
        // maxTextSize is still 0 while the superclass constructor sets the initial text, before
        // these fields exist, so this guard also keeps the still-null testPaint from being used.
        // Before layout the width is 0, and onSizeChanged does the fit later.
        if (maxTextSize == 0 || width <= 0) {
            return;
        }
        int available = width - getPaddingLeft() - getPaddingRight();
        float size = maxTextSize;
        testPaint.set(getPaint());
        testPaint.setTextSize(size);
        // Steps down by 1px until the text fits, stopping at the first size at or below
        // minTextSize (less than 1px under it). Text that is still too wide at that size keeps it.
        while (size > minTextSize && testPaint.measureText(text) > available) {
            size -= 1;
            testPaint.setTextSize(size);
        }
        // Pixel units are needed because getTextSize and applyDimension both give pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the width affects fitting, so changes to height alone skip the work.
        if (w != oldw) {
            refitText(getText().toString(), w);
        }
    }
}
