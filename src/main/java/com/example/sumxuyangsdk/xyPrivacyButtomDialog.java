/*
 * Shows a bottom-anchored WebView dialog that loads one of two fixed pages, chosen by the type
 * given to the constructor. The dialog fills the screen width and half the display height, and
 * back presses and outside taps cannot close it. Type 1 and type 2 each map to a page; any other
 * type, including the 0 left by the one-argument constructor, gives an empty URL. The back image
 * tears down the WebView and dismisses the dialog, and it is the only way to close the dialog.
 */
package com.example.sumxuyangsdk;

import android.app.Dialog;
import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.belvenor.sdk.utils.ResourceHelper;

public class xyPrivacyButtomDialog extends Dialog {

    private Context mActivity;
    private int type;

    public xyPrivacyButtomDialog(Context context) {
        super(context, ResourceHelper.getStyleId(context,"xy_privacy_agreement_dialog"));
        mActivity = context;
    }

    public xyPrivacyButtomDialog(Context context, int type) {
        super(context, ResourceHelper.getStyleId(context,"xy_privacy_agreement_dialog"));
        mActivity = context;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(mActivity.getResources().getIdentifier("xy_user_server_dialog", "layout", mActivity.getPackageName()));

        setCancelable(false);  //禁止点击外部消失和返回键消失
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            Display d = window.getWindowManager().getDefaultDisplay();

            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = (int) (d.getHeight() * .5);
            window.setAttributes(lp);
        }

        String url = "";
        if (type == 1) {
            url = "http://www.company.example/7kPrivacy.html";
        } else if (type == 2) {
            url = "http://apks.company.example/protocol/%E6%9C%8D%E5%8A%A1%E5%8D%8F%E8%AE%AE.html";
        }

        WebView xy_userservice_content_tx = findViewById(mActivity.getResources().getIdentifier("xy_userservice_content_tx", "id", mActivity.getPackageName()));
        WebSettings mWebSettings = xy_userservice_content_tx. getSettings();
        // These settings let the loaded pages run scripts and use DOM storage.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        xy_userservice_content_tx.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops the load on any certificate error instead of going
                // on.
                handler.cancel();
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The URL is loaded in this view and true is returned, so links inside the page
                // keep their navigation within the dialog.
                view.loadUrl(url);
                return true;
            }
        });
        xy_userservice_content_tx.loadUrl(url);

        ImageView img = findViewById(mActivity.getResources().getIdentifier("xy_back_privacyserver_dialog_img", "id", mActivity.getPackageName()));
        img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Loading is stopped and cache, history and child views are cleared before
                // destroy(). The WebView cannot be used after destroy(), so dismiss() follows at
                // once and this instance should not be shown again.
                xy_userservice_content_tx.stopLoading();
                xy_userservice_content_tx.clearFormData();
                xy_userservice_content_tx.clearCache(true);
                xy_userservice_content_tx.clearHistory();
                xy_userservice_content_tx.clearView();
                xy_userservice_content_tx.removeAllViews();
                xy_userservice_content_tx.destroy();

                dismiss();
            }
        });

    }
}
