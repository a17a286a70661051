/*
 * Behaves like the white-circle percentage progress bar: setProgress recomputes a truncated
 * percentage and onDraw draws it over a circle at the end of the fill. Here the circle is the grey
 * color resource, looked up on each draw, and the label is clamped from 92% of the width. The
 * constructor's context is kept for that per-draw lookup.
 */
package com.pelvodex.paymentuserinfo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.pelvodex.ResourceUtil;

/**
 * 功能描述：游戏页面 将进度条带的数据修改为灰色,其他不变
 */

public class ProgressBarWithTextGame extends ProgressBar {
    public String text = "";
    public Paint textPaint;
    public int textColorRes;
    public int textColor;
    /**
     * Kept from initPaints so that onDraw can resolve the grey color on every frame.
     */
    public Context context;

    public ProgressBarWithTextGame(Context context) {
        super(context);

        initPaints(context);
    }

    public ProgressBarWithTextGame(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public ProgressBarWithTextGame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    private void setText(int progress) {
        // The percentage is truncated: progress 37 of max 120 gives "30%". Zero or negative
        // progress blanks the text.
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
        // Adding 0.5 before truncating rounds to the nearest pixel; 16 dp at density 1.5 gives 24.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 将资源中的十六进制颜色值转换为int
     */
    public final void initPaints(Context context) {
        this.context = context;
        textColorRes = ResourceUtil.getColorId("paycenter_down_load_tip_color");
        textColor = context.getResources().getColor(textColorRes);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);

        textPaint.setTextSize(dpToPx(context, 16));
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        float radio = this.getProgress() * 1f / this.getMax();
        int x = (int) (radio * 1d * this.getWidth());
        int y = (this.getHeight() / 2 - bounds.centerY());
        // From 92% fill on, x is fixed at 92% of the width minus 18 px; e.g. width 500 gives x =
        // 442.
        if ((radio) >= 0.92) {
            x = (int) ((1d * this.getWidth() * 0.92) - 18);
        }

        // The same paint draws the grey circle centered on the text, then switches back to the
        // text color for the label.
        int grey = ResourceUtil.getColorId("paycenter_little_gray");
        textPaint.setColor(context.getResources().getColor(grey));
        textPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x + bounds.centerX(), y, bounds.width() / 2 + 5,
                textPaint);
        textPaint.setColor(textColor);
        canvas.drawText(this.text, x, y, textPaint);
    }

    @Override
    public void setProgress(int progress) {
        setText(progress);
        // The text is set before super so the next draw shows the new value.
        super.setProgress(progress);

    }

}
