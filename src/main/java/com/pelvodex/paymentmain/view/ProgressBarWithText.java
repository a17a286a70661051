/*
 * Draws a progress bar with its percentage written on a white disc at the fill's leading edge. The
 * label color comes from a color resource resolved through ResourceUtil, and the disc is centered
 * on the text baseline. setProgress refreshes the label before passing the value on. onDraw places
 * it from the progress ratio and fixes its position once progress reaches 90%.
 */
package com.pelvodex.paymentmain.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.pelvodex.ResourceUtil;

public class ProgressBarWithText extends ProgressBar{
	
	public ProgressBarWithText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints(context);
	}

	public ProgressBarWithText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}

	public ProgressBarWithText(Context context) {
		super(context);
		initPaints(context);

	}
	public int textColor;
	
	public int textColorRes;
	
	public Paint circlePaint;
	public Paint textPaint;
	/**
	 * Field initializers run after the superclass constructor, so if setProgress runs during that
	 * construction, its label is replaced by "" until the next setProgress call.
	 */
	public String text = "";
	
	
	
	/**
	 * Truncated percentage, e.g. 199 of 200 gives 99.5, shown as "99%"; zero or negative progress
	 * leaves the label empty.
	 */
	private void setText(int progress) {
		this.text = String.valueOf((int)((progress * 1.0f  / getMax()) * 100)) + "%";
		if (progress <=0){
			text = "";
		}
		
	}
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public final int dpToPx(Context context,float dpValue) {
	       final float scale = context.getResources().getDisplayMetrics().density;
	       return (int) (dpValue * scale + 0.5f);
	}
	
	 
	public final void initPaints(Context context){
		// The id is looked up by name at run time and turned into a color value once here; later
		// changes to textColorRes do not change textColor.
		textColorRes=ResourceUtil.getColorId("paycenter_down_load_tip_color");
		textColor = context.getResources().getColor(textColorRes);
		textPaint = new Paint();
	        textPaint.setAntiAlias(true);//设置抗锯齿
		textPaint.setColor(textColor);//画笔的颜色
		textPaint.setTextSize(dpToPx(context,16));
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	       Rect textRect = new Rect();
	       textPaint.getTextBounds(text, 0, text.length(), textRect);
	       // 获取当前进度比例
	       float r = (getProgress() * 1.0f / getMax());
	       int x = (int) (getWidth() * 1.0 * r);
	       // 获取文本所在位置
	       int y = (getHeight()/2) - textRect.centerY();
	       // 进度达到90%后固定文本位置
	       if (r >= 0.9) {
	    	   // Fixed position at 90% of the width minus 12 px, e.g. 888 on a 1000 px bar.
	    	   x = (int) (getWidth() * 1.0 * 0.90 - 12);
		}
	       
	       textPaint.setColor(Color.WHITE);
	       textPaint.setStyle(Paint.Style.FILL);
               // The disc is centered on the baseline y, so it sits lower than the text's visual
               // middle; radius is half the text width plus 5 px. It is painted white with the
               // shared paint before the color is restored for the label.
               canvas.drawCircle(textRect.centerX() + x, y, textRect.width() / 2 + 5, textPaint);
               textPaint.setColor(textColor);
               canvas.drawText(text, x, y, textPaint);
               
		}
	
	@Override
	public void setProgress(int progress) {
		// Refreshes text first, so a redraw caused by the superclass sees the new label.
		setText(progress);
		super.setProgress(progress);
	}
}
