/*
 * Screen for sending a mail whose subject and body the user types into two fields. onCreate reads
 * the saved mail credentials and opens MailAccountDialog when either is missing or empty, then
 * creates MailHandler and the views. The send button validates both fields, shows a LoadingDialog
 * and runs MailSender.send on the TaskExecutor pool. The worker answers through MailHandler with
 * what 1 for true, 0 for false and 2 for an exception, and the handler shows the matching message
 * and dismisses the dialog. onDestroy closes the dialog and drops queued messages.
 */
package com.pelvodex.paymentuserinfo;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.ResourceUtil;
import com.pelvodex.LoginFlagStore;
import com.pelvodex.paymentmain.ui.ZeusBaseActivity;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.TaskExecutor;
import com.pelvodex.ClipboardUtil;
import com.pelvodex.MailAccountDialog;
import com.pelvodex.MailSender;
import com.pelvodex.LoadingDialog;

/**
 * 用户中心--邮件发送页面
 *
 */
public class PaymentCenterMail extends ZeusBaseActivity {
    /**
     * 当前上下文	 */
    public Context context;
    /**
     * 标题布局	 */
    public LinearLayout titleLayout;
    /**
     * 标题	 */
    public TextView titleText = null;
    /**
     * 发送butoon	 */
    public Button sendButton;
    /**
     * handler	 */
    public MailHandler handler = null;
    /**
     * 进度bar	 */
    public LoadingDialog progressDialog = null;
    /**
     * 邮箱用户名	 */
    public String mailUserName;
    /**
     * 邮箱密码	 */
    public String mailUserPwd;
    /**
     * 登录相关信息存储类	 */
    public LoginFlagStore prefs = null;
    /**
     * 用于邮件验证失败提示	 */
    public MailAccountDialog loginDialog = null;
    /**
     * 邮件标题	 */
    public EditText subjectEdit = null;
    /**
     * 反馈内容	 */
    public EditText contentEdit = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView below; window features cannot be requested once content
        // has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Later steps use this field for messages, dialogs and preferences, so it is assigned
        // before loadAccount runs.
        this.context = this;
        // The layout must be set before initViews looks up views, and initTitle needs titleText
        // from initViews, hence the order of the calls below.
        setContentView(ResourceUtil.getLayoutId("paycenter_activity_pay_center_email"));
        this.loadAccount();
        this.initHandler();
        this.initViews();
        this.initTitle();
    }


    /**
     * 加载邮箱账号信息
     */
    public final void loadAccount() {
        /**
         * 邮箱用户名密码
         */
        this.prefs = LoginFlagStore.getInstance(context);
        // A null default makes an absent key yield null, which the check below treats the same as
        // an empty string.
        this.mailUserName = prefs.getString("mailUserName", null);
        this.mailUserPwd = prefs.getString("mailUserPwd", null);
        // Only prompts: onCreate continues and the screen still opens, and the send flow does not
        // check the credentials again.
        if (mailUserName == null || mailUserPwd == null || mailUserName.equals("") || mailUserPwd.equals("")) {
            loginDialog = new MailAccountDialog(context);
            loginDialog.show();
        }

    }

    /**
     * 初始化handler
     */
    public final void initHandler() {
        // The Handler's no-argument super constructor binds it to the looper of the thread running
        // onCreate, the main thread, so handleMessage can touch views and dialogs.
        this.handler = new MailHandler();
    }

    /**
     * 初始化组件
     */
    public final void initViews() {
        titleLayout = (LinearLayout) findViewById(ResourceUtil.getId("la_top_title"));
        sendButton = (Button) findViewById(ResourceUtil
                .getId("btn_email_send"));
        subjectEdit = (EditText) findViewById(ResourceUtil
                .getId("et_regist_user_name"));
        contentEdit = (EditText) findViewById(ResourceUtil
                .getId("et_mail_content"));
        titleText = (TextView) findViewById(ResourceUtil.getId("tv_top_title"));
        // 标题布局监听事件
        titleLayout.setOnClickListener(new SendClickListener());
        // btton监听事件
        sendButton.setOnClickListener(new SendClickListener());
    }

    /**
     * 初始化标题
     */
    public final void initTitle() {
        titleText.setText("邮件发送");
    }

    /**
     * 返回处理事件	 */
    public final void handleBack() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // handleBack runs first, and the event then still goes on to the default handling.
                this.handleBack();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the loading dialog from outliving the activity window if the
        // screen is destroyed mid-send.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // A null token removes every queued message, so a result already posted is not handled
        // after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 点击事件处理
     *
     */
    public class SendClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Only the send button starts a send; other views sharing this listener, such as the
            // title layout, are matched separately below.
            if (view == sendButton) {
                // 验证输入信息
                if (!validateInput()) return;
                // 初始化dialog
                progressDialog = new LoadingDialog(context);
                progressDialog.setMessage("邮件发送中...");
                progressDialog.show();
                // The text is read here on the main thread and captured as final locals, so the
                // worker never touches the EditTexts.
                final String subject = subjectEdit.getText().toString().trim();
                final String text = contentEdit.getText().toString().trim();
                // 交给线程池执行
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A true result becomes what 1 and false becomes what 0; MailHandler
                            // maps 0 to the POP3/SMTP hint.
                            handler.sendEmptyMessage(MailSender.send(context, subject, text) ? 1 : 0);

                        } catch (Exception e) {
                            PaymentLog.getInstance().E("PaymentCenterMail", e);
                            // Any exception from send is reported as what 2, the plain failure
                            // message.
                            handler.sendEmptyMessage(2);
                        }
                    }
                };
                // The pool runs the send off the main thread; the loading dialog stays up until
                // MailHandler receives a result.
                TaskExecutor.getInstance().execute(r);
            }
            if (view == titleLayout) {

            }
        }

    }

    /**
     * 验证用户输入的信息
     */
    public final boolean validateInput() {
        // Both fields are trimmed, so input made only of spaces counts as empty.
        String name = subjectEdit.getText().toString().trim();

        String content = contentEdit.getText().toString().trim();


        // Content is checked before the subject, so with both blank the user sees the content
        // prompt first.
        if (content.length() == 0) {
            ClipboardUtil.showMessage(context, "请填写发送内容~");
            return false;
        }

        if (name.length() == 0) {
            ClipboardUtil.showMessage(context, "请将标题填写完整~");
            return false;
        }
        return true;
    }

    /**
     * 邮件回调
     *
     */
    public class MailHandler extends Handler {
        public MailHandler() {
            PaymentCenterMail.this.getMainLooper();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    ClipboardUtil.showMessage(context,
                            "邮件发送失败,请检测邮箱是否开启POP3/SMTP服务~");
                    // The message is always shown first; the null check only skips the dismiss
                    // when onDestroy or an earlier message has already cleared the dialog.
                    if (progressDialog == null) {
                        return;
                    }
                    progressDialog.dismiss();
                    progressDialog = null;


                    break;
                case 1:
                    ClipboardUtil.showMessage(context,
                            "邮件发送成功");
                    if (progressDialog == null) {
                        return;
                    }
                    progressDialog.dismiss();
                    progressDialog = null;

                    break;
                case 2:
                    ClipboardUtil.showMessage(context,
                            "邮件发送失败");
                    if (progressDialog == null) {
                        return;
                    }
                    progressDialog.dismiss();
                    progressDialog = null;
                    break;

            }
        }
    }


}
