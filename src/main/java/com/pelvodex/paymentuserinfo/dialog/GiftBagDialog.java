/*
 * Builds a view-based popup with a title, a body text and one button, and in gift-code mode (type
 * 1) copies the code to the system clipboard when the button is pressed. The constructor must
 * inflate and attach the layout before initViews looks up the child views, or those lookups find
 * nothing. After any copy, the press is passed to a listener set through setOnClick, if one was
 * set.
 */
package com.pelvodex.paymentuserinfo.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.ResourceUtil;

public class GiftBagDialog extends LinearLayout {
	public View rootView = null;
	public TextView titleView;
	public TextView contentView;
	public TextView buttonView;
	public ClipboardManager clipboardManager;
	public ClipData clipData;
	public String giftCode;

	public interface ClickListener {
		void onButtonClick();
	}

	public ClickListener clickListener;

	public GiftBagDialog(Context context,String title,String content,int type) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent the layout gets no parent params, so the MATCH_PARENT params are
		// supplied by addView below.
		rootView = inflater.inflate(ResourceUtil.getLayoutId("gifbag_dialog"), null);
		addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initViews(context,title,content,type);
	}

	public final void initViews(Context context,String title,String content,int type) {
		titleView = (TextView) findViewById(ResourceUtil.getId("titleTv"));
		contentView = (TextView) findViewById(ResourceUtil.getId("contentTv"));
		buttonView = (TextView) findViewById(ResourceUtil.getId("buttonTv"));
		// Concatenating with an empty string shows a null title as the text "null" instead of
		// passing null.
		titleView.setText(""+title);
		// Any type other than 1 falls through to plain message mode, where no code is kept.
		if(type==1){
			giftCode = content;
			contentView.setText("礼包码："+content+"");
			buttonView.setText("复制礼包码");
		}else{
			contentView.setText(""+content+"");
			buttonView.setText("我知道了");
		}
		buttonView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The copy runs before the listener, so the listener sees the clipboard already
				// set.
				if(type==1){
					copyToClipboard(giftCode);
				}
				if(clickListener!=null){
					clickListener.onButtonClick();
				}
			}
		});
	}

	/**
	 * 将指定的礼包码内容插入剪切板
	 */
	public final void copyToClipboard(String code) {
		//获取剪切板管理器
		clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		// 创建普通字符型ClipData
		clipData = ClipData.newPlainText("Label", code);
		// 将ClipData内容放到系统剪贴板里。
		clipboardManager.setPrimaryClip(clipData);
		Toast.makeText(getContext(),"复制成功",Toast.LENGTH_SHORT).show();
	}

	/**
	 * The field is read only at click time, so the listener can be set any time after
	 * construction.
	 */
	public void setOnClick(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

}
