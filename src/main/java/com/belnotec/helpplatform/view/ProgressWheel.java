/*
 * Draws a grey ring with a coloured arc over it and a line of text centred inside. setProgress and
 * setText store a value and call invalidate. onDraw recomputes the largest square that fits inside
 * the padding on every draw, so the ring follows size changes without extra state.
 */
package com.belnotec.helpplatform.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：progress取0~360（角度），圆环中间显示文字
 */
public class ProgressWheel extends View {
    private int progress;
    private String text = "";
    private Paint rimPaint;
    private Paint barPaint;
    private Paint textPaint;
    private RectF bounds = new RectF();

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(4 * density);
        rimPaint.setColor(Color.rgb(221, 221, 221));
        // Copies the rim's anti-aliasing, stroke style and width so the arc lies exactly over the
        // ring; only the colour differs.
        barPaint = new Paint(rimPaint);
        barPaint.setColor(Color.rgb(229, 0, 101));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.rgb(229, 0, 101));
        textPaint.setTextSize(13 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** 设置进度（角度，0~360） */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /** 设置圆环中间的文字 */
    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = rimPaint.getStrokeWidth();
        // The ring uses the smaller of the padded width and height so that it stays circular.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Centres the square and insets it by half the stroke so the stroke's outer edge stays
        // inside the view. Example: a 200x100 view with no padding and stroke 8 gives size 100,
        // left 54 and top 4, so bounds run from 54,4 to 146,96.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2 + stroke / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2 + stroke / 2;
        bounds.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // The sweep starts at -90, which is the top, and runs clockwise. Values below 0 or above
        // 360 are clamped, so 90 draws a quarter ring.
        canvas.drawArc(bounds, -90, Math.max(0, Math.min(progress, 360)), false, barPaint);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // and puts the text's visual middle on the ring's centre.
        float y = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, bounds.centerX(), y, textPaint);
    }
}
