/*
 * Wraps an inflated dialog frame in a LinearLayout so callers can fill it through setters. The
 * frame holds an icon, a title row, a content area and three button slots. The constructor
 * inflates the frame and attaches it to this view, then bindViews finds each child by an id
 * resolved at run time through ResourceUtil. Every setter and the addView override use those bound
 * fields, so bindViews must have run first. Slot 1 also serves as the negative button and slot 3
 * as the positive one.
 */
package com.pelvodex.paymentmain.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.ResourceUtil;

public class MyDialogContentView extends LinearLayout{
	
	/**
	 * Top of the inflated frame; every child that bindViews looks up sits inside it.
	 */
	public View rootView=null;
	
	public ImageView iconView;
	
	public TextView titleView;
	public LinearLayout contentLayout;
	
	public View buttonLayout=null;
	public Button button1;
	public Button button2;
	public Button button3=null;
	public LinearLayout layoutTop;
	public LinearLayout layoutBottom;
	
	public MyDialogContentView(Context context) {
		super(context);
		
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	    // Inflated with no parent, so the frame's own root layout attributes are not applied; the
	    // size is given explicitly in the next call instead.
	    rootView =inflater.inflate(ResourceUtil.getLayoutId("paycenter_dialog_framework"), null);
		// This width/height overload is not the one-argument override below, so the frame goes
		// into this view itself rather than into contentLayout, which is not bound yet.
		addView(rootView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		
		bindViews(context);
	}
	/**
	 * findViewById searches this view's tree, which now holds the inflated frame; a lookup returns
	 * null only if the layout lacks that id.
	 */
	public final void bindViews(Context context) {

		iconView = (ImageView) findViewById(ResourceUtil.getId("iv_paycenter_dialog_icon"));
		titleView = (TextView) findViewById(ResourceUtil.getId("tv_paycenter_dialog_title"));
		
		contentLayout = (LinearLayout) findViewById(ResourceUtil.getId("la_paycenter_dialog_content"));
		button1=(Button)findViewById(ResourceUtil.getId("btn_paycenter_dialog_button_1"));
		button2=(Button)findViewById(ResourceUtil.getId("btn_paycenter_dialog_button_2"));
		button3=(Button)findViewById(ResourceUtil.getId("btn_paycenter_dialog_button_3"));
		
		buttonLayout= findViewById(ResourceUtil.getId("la_paycenter_dialog_button_layout"));
		
		layoutTop = (LinearLayout) findViewById(ResourceUtil.getId("la_paycenter_dialog_top"));//上部分布局文件
		layoutBottom = (LinearLayout) findViewById(ResourceUtil.getId("la_paycenter_dialog_bttom"));//下部分布局文件
	}

	/**
	 * Sends single-argument adds into contentLayout rather than beside the frame, so it relies on
	 * bindViews having set that field.
	 */
	@Override
	public void addView(View view){
			contentLayout.addView(view);
	}	
	
	public void setIcon(Drawable drawable){
		iconView.setImageDrawable(drawable);
	}
	
	public void setIcon(int resid){
		iconView.setImageResource(resid);
	}
	
	public void setIconVisible(int visibility){
		iconView.setVisibility(visibility);
	}
	
	public void setTitle(String title){
		titleView.setText(title);
	}
	
	public void setTitle(int resid){
		titleView.setText(resid);
	}
	
	/**
	 * Shows or hides the whole top row held in layoutTop, not just the title text; pass
	 * View.VISIBLE, INVISIBLE or GONE.
	 */
	public void setTitleVisible(int visibility){
		layoutTop.setVisibility(visibility);
	}
	
	
	/**
	 * Sets the label and listener and makes slot 1 visible; setButton_1 writes the same button, so
	 * whichever call comes last wins.
	 */
	public void setNegativeButton(int stringId,OnClickListener listener){
		button1.setText(stringId);
		button1.setVisibility(View.VISIBLE);
		button1.setOnClickListener(listener);
	}

	public void setNegativeButton(String  text,OnClickListener listener){
		button1.setText(text);
		button1.setVisibility(View.VISIBLE);
		button1.setOnClickListener(listener);
	}
	
	/**
	 * The positive button is slot 3, the same button setButton_3 writes.
	 */
	public void setPositiveButton(int stringId,OnClickListener listener){
		button3.setText(stringId);
		button3.setVisibility(View.VISIBLE);
		button3.setOnClickListener(listener);
	}
	
	public void setPositiveButton(String  text,OnClickListener listener){
		button3.setText(text);
		button3.setVisibility(View.VISIBLE);
		button3.setOnClickListener(listener);
	}
	
	public void setButton_1(int stringId,OnClickListener listener){
		button1.setText(stringId);
		button1.setVisibility(View.VISIBLE);
		button1.setOnClickListener(listener);
	}
	
	public void setButton_1(String  text,OnClickListener listener){
		button1.setText(text);
		button1.setVisibility(View.VISIBLE);
		button1.setOnClickListener(listener);
	}
	
	public void setButton_3(int stringId,OnClickListener listener){
		button3.setText(stringId);
		button3.setVisibility(View.VISIBLE);
		button3.setOnClickListener(listener);
	}
	
	public void setButton_3(String  text,OnClickListener listener){
		button3.setText(text);
		button3.setVisibility(View.VISIBLE);
		button3.setOnClickListener(listener);
	}
	
	public void setButton_2(int stringId,OnClickListener listener){
		button2.setText(stringId);
		button2.setOnClickListener(listener);
		button2.setVisibility(View.VISIBLE);
	}
	
	public void setButton_2(String  text,OnClickListener listener){
		button2.setText(text);
		button2.setOnClickListener(listener);
		button2.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows or hides the row holding all three buttons at once, whatever each button's own
	 * visibility is.
	 */
	public void setAllButtonVisibility(int visibility){
		buttonLayout.setVisibility(visibility);
	}
	
	/**
	 * buttonIndex picks slot 1, 2 or 3 and any other value does nothing; style is a drawable
	 * resource id applied as that button's background.
	 */
	public void setButtonStyle(int buttonIndex,int style){
		switch (buttonIndex) {
		case 1:
				button1.setBackgroundResource(style);
			break;
		case 2:
			button2.setBackgroundResource(style);
		break;
		case 3:
			button3.setBackgroundResource(style);
		break;
		}
	}
	
	
}
