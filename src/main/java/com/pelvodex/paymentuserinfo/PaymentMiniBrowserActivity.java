/*
 * In-app browser screen that shows a URL in a MyWebView with an optional, animated title bar.
 * start() packs url, title and isShowTitleBar into an intent; onCreate reads them, falling back to
 * the "start_key" extra when url is absent, and builds the web view inside the content_webview
 * container. Load progress drives the progress bar, and the web view's own buttons show or hide
 * the title bar. The back key steps back through web history before closing, and onDestroy
 * detaches and destroys the web view.
 */
package com.pelvodex.paymentuserinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvodex.ResourceUtil;
import com.pelvodex.paymentuserinfo.ui.MyWebView;

public class PaymentMiniBrowserActivity extends PaymentBaseActivity {
    public LinearLayout titleBar = null;
    public LinearLayout topTitleLayout = null;
    public String title = null;
    public MyWebView webView = null;
    public ProgressBar progressBar = null;

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
     * context such as an application or service.
     */
    public static void start(Context context, String url, String title, boolean isShowTitleBar) {
        Intent intent = new Intent(context, PaymentMiniBrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("isShowTitleBar", isShowTitleBar);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView(String url) {
        titleBar = findViewById(ResourceUtil.getId("mini_brower_title"));
        topTitleLayout = findViewById(ResourceUtil.getId("la_top_title"));
        TextView webTitleView = (TextView) findViewById(ResourceUtil.getId("tv_top_title"));
        webTitleView.setText(title);

        progressBar = (ProgressBar) LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId("paycenter_progressbar"), null);
        // The web view is built with the application context plus a reference to this activity.
        webView = new MyWebView(getApplicationContext(), url, PaymentMiniBrowserActivity.this);
        progressBar = (ProgressBar) findViewById(ResourceUtil.getId("pb"));
        LinearLayout webContainer = (LinearLayout) findViewById(ResourceUtil.getId("content_webview"));
        webContainer.addView(webView);
        webView.init();
        webView.getWebSetting().setJavaScriptEnabled(true);
        webView.getWebSetting().setSupportZoom(true);
        webView.getWebSetting().setBuiltInZoomControls(true);
        webView.getWebSetting().setUseWideViewPort(true);
        // Wide viewport with overview mode makes pages start zoomed out to fit the screen width.
        webView.getWebSetting().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getWebSetting().setLoadWithOverviewMode(true);
        // The title bar is hidden unless the caller explicitly passes true.
        boolean isShowTitleBar = getIntent().getBooleanExtra("isShowTitleBar", false);
        if (!isShowTitleBar) {
            hideTitleBar();
        }
        webView.setOnProgressChangedListener(new MyWebView.OnProgressChangedListener() {

            @Override
            public void onProgressChanged(int progress) {
                // Each progress update also forces the bar visible, so it reappears if a new load
                // starts after a finish hid it.
                progressBar.setProgress(progress);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(int progress) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(int progress) {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        webView.setOnMyClickListener(new MyWebView.OnMyClickListener() {

            @Override
            public void onMyClick(View view) {
                // Show only acts when the bar is currently GONE and hide only when it is VISIBLE,
                // so repeated taps do not replay the animation.
                if (view == webView.showTitleButton
                        && titleBar.getVisibility() == View.GONE) {
                    showTitleBar();
                } else {
                    if (webView.hideTitleButton == view
                            && titleBar.getVisibility() == View.VISIBLE) {
                        hideTitleBar();
                    }
                }
            }
        });
    }

    public final void hideTitleBar() {
        Animation titleHideAnimation = AnimationUtils.loadAnimation(
                PaymentMiniBrowserActivity.this, ResourceUtil.getAnimId("pay_mini_push_top_out"));
        titleBar.startAnimation(titleHideAnimation);
        titleBar.setVisibility(View.GONE);
    }

    public final void showTitleBar() {
        Animation titleHideAnimation = AnimationUtils.loadAnimation(
                PaymentMiniBrowserActivity.this, ResourceUtil.getAnimId("pay_mini_push_top_in"));
        titleBar.startAnimation(titleHideAnimation);
        titleBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
        }
        setContentView(ResourceUtil.getLayoutId("paycenter_activity_mini_browser_main"));
        Intent i = getIntent();
        String url = i.getStringExtra("url");
        title = i.getStringExtra("title");

        // Callers that pass the address under "start_key" instead of "url" are still supported.
        if (url == null) {
            url = i.getStringExtra("start_key");
        }

        initWebView(url);

        // topTitleLayout is only found inside initWebView, so this listener must be set after that
        // call.
        topTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 销毁当前页面
                PaymentMiniBrowserActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back navigates within the page history first and only closes the screen when there
            // is nothing to go back to.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                this.finish();
            }
        }
        // Returns false for every key without calling super, so the base class's key handling
        // never runs.
        return false;
    }

    @Override
    public void onDestroy() {
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.webView.destroy();
        super.onDestroy();
    }

}
