/*
 * Shows a bottom-anchored dialog with agreement text, two link labels and agree/disagree buttons.
 * The dialog fills the screen width and half the display height, and back presses and outside taps
 * cannot close it. Each link label opens an xyPrivacyButtomDialog, with type 1 or 2, on top of
 * this one. The agree and disagree taps are only passed to the OnDialogButtonClickListener; this
 * dialog never dismisses itself, so the listener decides what happens next.
 */
package com.example.sumxuyangsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvenor.sdk.utils.ResourceHelper;

public class xyPrivacyAgreementButtomDialog extends Dialog {

    private Context mActivity;;
    private OnDialogButtonClickListener buttonClickListner;

    private String agreementDescription = "  感谢您使用本游戏，我们非常重视保护用户的个人信息和隐私。您可以通过以下服务协议与隐私政策了解我们收集、使用、存储用户个人信息的情况，以及您所享有的相关权利。敬请您在使用本应用服务前，务必阅读并同意我们的协议，请您勾选并点击\"同意”开始使用我们的产品和服务，我们将尽全力保护您的个人信息安全。";

    public xyPrivacyAgreementButtomDialog(Context context) {
        // The style is found by its name at runtime rather than through an R constant.
        super(context, ResourceHelper.getStyleId(context,"xy_privacy_agreement_dialog"));
        mActivity = context;
    }

    public xyPrivacyAgreementButtomDialog(Context context, int theme) {
        super(context, ResourceHelper.getStyleId(context,"xy_privacy_agreement_dialog"));
        mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Layout and view ids are found by name with getIdentifier in the context's package, so
        // these resources must exist in the host app; getIdentifier returns 0 for a name it cannot
        // find.
        setContentView(mActivity.getResources().getIdentifier("xy_privacy_agree_dialog", "layout", mActivity.getPackageName()));

        setCancelable(false);  //禁止点击外部消失和返回键消失
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            Display d = window.getWindowManager().getDefaultDisplay();

            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The height is half the default display height in pixels, truncated to an int; for
            // example, a 1920-pixel display gives 960.
            lp.height = (int) (d.getHeight() * .5);
            window.setAttributes(lp);
        }

        //设置内容区域
        TextView xy_privacyandservice_content_tx = findViewById(mActivity.getResources().getIdentifier("xy_privacyandservice_content_tx", "id", mActivity.getPackageName()));
        xy_privacyandservice_content_tx.setText(agreementDescription);

        TextView xy_privacyagree_tx = findViewById(mActivity.getResources().getIdentifier("xy_privacyagree_tx", "id", mActivity.getPackageName()));
        xy_privacyagree_tx.setText("<<隐式政策>>");
        xy_privacyagree_tx.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Type 1 selects the first page in xyPrivacyButtomDialog; this dialog stays open
                // underneath.
                xyPrivacyButtomDialog policyDialog = new xyPrivacyButtomDialog(mActivity, 1);
                policyDialog.show();
            }
        });

        TextView xy_serviceagree_tx = findViewById(mActivity.getResources().getIdentifier("xy_serviceagree_tx", "id", mActivity.getPackageName()));
        xy_serviceagree_tx.setText("<<服务协议>>");
        xy_serviceagree_tx.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Type 2 selects the service agreement page.
                xyPrivacyButtomDialog policyDialog = new xyPrivacyButtomDialog(mActivity, 2);
                policyDialog.show();
            }
        });

        TextView xy_privacyagree_agree_tx = findViewById(mActivity.getResources().getIdentifier("xy_privacyagree_agree_tx", "id", mActivity.getPackageName()));
        TextView xy_privacyagree_noagree_tx = findViewById(mActivity.getResources().getIdentifier("xy_privacyagree_noagree_tx", "id", mActivity.getPackageName()));

        // The click handlers call the listener without a null check, so setOnButtonClickListener
        // must be called before the dialog is shown.
        xy_privacyagree_agree_tx.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                buttonClickListner.okButtonClick();
            }
        });

        xy_privacyagree_noagree_tx.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                buttonClickListner.cancelButtonClick();
            }
        });


    }

    //交互接口
    public void setOnButtonClickListener(OnDialogButtonClickListener buttonClickListner) {
        // A later call replaces the earlier listener; only the latest one receives both callbacks.
        this.buttonClickListner = buttonClickListner;
    }

    public interface OnDialogButtonClickListener {
        void okButtonClick();
        void cancelButtonClick();
    }

}
