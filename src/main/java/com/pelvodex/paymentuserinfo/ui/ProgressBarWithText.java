/*
 * A progress bar that draws its percentage as text over a white circle, placed where the fill
 * ends. setProgress recomputes the text before passing the value on. onDraw draws the bar, then
 * the circle and the text, clamping the position near the right edge so the label stays inside the
 * view.
 */
package com.pelvodex.paymentuserinfo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.pelvodex.ResourceUtil;

/**
 * 功能描述：带百分比文字的progressbar
 */

public class ProgressBarWithText extends ProgressBar {
    /**
     * Empty until a positive progress is set.
     */
    public String text = "";
    public Paint textPaint;
    public int textColorRes;
    public int textColor;
    public Paint circlePaint;

    public ProgressBarWithText(Context context) {
        super(context);

        initPaints(context);
    }

    public ProgressBarWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public ProgressBarWithText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    private void setText(int progress) {
        // The percentage is truncated: progress 37 of max 120 is 30.83, shown as "30%". Zero or
        // negative progress blanks the text.
        int i = (int) ((progress * 1.0f / this.getMax()) * 100);
        this.text = String.valueOf(i) + "%";

        if (progress <= 0) {
            this.text = "";
        }
    }

    /**
     * 将dp转换为px
     */
    public final int dpToPx(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; 16 dp at density 1.5 gives
        // 24.5, which becomes 24.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 将资源中的十六进制颜色值转换为int
     */
    public final void initPaints(Context context) {
        textColorRes = ResourceUtil.getColorId("paycenter_down_load_tip_color");
        textColor = context.getResources().getColor(textColorRes);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);

        textPaint.setTextSize(dpToPx(context, 16));
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // x follows the filled fraction. From 90% on it is fixed at 90% of the width minus 12 px;
        // e.g. width 400 gives x = 348.
        float radio = this.getProgress() * 1f / this.getMax();
        int x = (int) (radio * 1d * this.getWidth());
        // bounds.centerY is negative for text above the baseline, so subtracting it centers the
        // text vertically.
        int y = (this.getHeight() / 2 - bounds.centerY());
        if ((radio) >= 0.90) {
            x = (int) ((1d * this.getWidth() * 0.90) - 12);
        }
        // One paint serves both shapes: white for a circle centered on the text with radius half
        // the text width plus 5, then back to the text color for the label.
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x + bounds.centerX(), y, bounds.width() / 2 + 5,
                textPaint);
        textPaint.setColor(textColor);
        canvas.drawText(this.text, x, y, textPaint);
    }

    @Override
    public void setProgress(int progress) {
        setText(progress);
        // The text is set first so the redraw triggered by the new progress shows the new
        // percentage.
        super.setProgress(progress);

    }

}
