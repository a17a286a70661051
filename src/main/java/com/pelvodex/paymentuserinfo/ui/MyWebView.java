package com.pelvodex.paymentuserinfo.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 内置浏览器的网页视图：网页在本视图里打开，右上角的两个按钮用来显示/隐藏标题栏
 */
public class MyWebView extends FrameLayout implements View.OnClickListener {

	public interface OnProgressChangedListener {
		void onProgressChanged(int progress);

		void onPageFinished(int progress);

		void onPageStarted(int progress);
	}

	public interface OnMyClickListener {
		void onMyClick(View view);
	}

	public String url;
	public WebView webView;
	public Button showTitleButton;
	public Button hideTitleButton;
	public OnProgressChangedListener progressListener;
	public OnMyClickListener clickListener;

	public MyWebView(Context context, String url, Activity activity) {
		super(context);
		this.url = url;
		// 网页要弹出对话框等，需用界面的 context
		webView = new WebView(activity);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LinearLayout buttons = new LinearLayout(context);
		showTitleButton = new Button(context);
		showTitleButton.setText("\u25BC");
		hideTitleButton = new Button(context);
		hideTitleButton.setText("\u25B2");
		buttons.addView(showTitleButton);
		buttons.addView(hideTitleButton);
		addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		showTitleButton.setOnClickListener(this);
		hideTitleButton.setOnClickListener(this);
	}

	/**
	 * 设置页面与进度的回调并打开网址
	 */
	public void init() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (progressListener != null) {
					progressListener.onPageStarted(view.getProgress());
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (progressListener != null) {
					progressListener.onPageFinished(view.getProgress());
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (progressListener != null) {
					progressListener.onProgressChanged(newProgress);
				}
			}
		});
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	public WebSettings getWebSetting() {
		return webView.getSettings();
	}

	public boolean canGoBack() {
		return webView.canGoBack();
	}

	public void goBack() {
		webView.goBack();
	}

	public void setOnProgressChangedListener(OnProgressChangedListener listener) {
		progressListener = listener;
	}

	public void setOnMyClickListener(OnMyClickListener listener) {
		clickListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			clickListener.onMyClick(v);
		}
	}
}
