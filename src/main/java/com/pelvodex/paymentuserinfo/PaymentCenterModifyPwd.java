/*
 * Password-change screen. A save tap runs checks in order: the old password is given and, when a
 * stored pass exists, equals it; new and confirm are filled and identical; the new one differs
 * from the stored pass and has at least six characters. Passing all opens a ConfirmDialog whose
 * confirm calls requestWebServiceForUpdatePsw, which sends AccountFactory.updatePassword behind a
 * LoadingDialog. UpdateCallback forwards the result to PasswordHandler as what 0 for success or 1
 * for failure. On success the handler marks user_type "normal", shows a message and calls
 * performLogout, and LogoutCallback reports the server answer. Two icons toggle password masking.
 */
package com.pelvodex.paymentuserinfo;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.ResourceUtil;
import com.pelvodex.LoginFlagStore;
import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.ui.ZeusBaseActivity;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.ClipboardUtil;
import com.pelvodex.ConfirmDialog;
import com.pelvodex.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码界面。
 *
 */
public class PaymentCenterModifyPwd extends ZeusBaseActivity implements View.OnClickListener {

    /**新密码编辑框*/
    public EditText newPwdEdit;
    /**旧密码编辑框*/
    public EditText oldPwdEdit;
    /**确认密码编辑框*/
    public EditText confirmPwdEdit;
    /**保存按钮*/
    public Button saveButton;
    /**标题布局*/
    public LinearLayout backLayout;
    /**密码handler*/
    public PasswordHandler passwordHandler;
    /**显示密码*/
    public ImageView showOldPwdIcon;
    /**显示确认密码*/
    public ImageView showConfirmPwdIcon;
    /**旧密码是否显示*/
    public boolean oldPwdVisible;
    /**确认密码是否显示*/
    public boolean confirmPwdVisible;
    /**标题*/
    public TextView titleText;
    /**context*/
    public Context context;

    /**验证dialog*/
    public ConfirmDialog verifyDialog;

    /**进度dialog*/
    public LoadingDialog progressDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Keeps the keyboard closed when the screen opens, until a field is tapped.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.context = this;
        // Any exception during setup is only logged and the screen stays open; if it happens
        // before bindListeners, the buttons do not respond.
        try {
            setContentView(ResourceUtil.getLayoutId("paycenter_activity_pay_center_modify_pwd"));
            this.initViews();
            this.initTitle();
            this.bindListeners();
        } catch (Exception e) {
            PaymentLog.getInstance().E("PaymentCenterModifyPwd", e);
        }
    }

    /**关闭dialog*/
    public final void dismissDialog() {
        // The field is nulled even when the dialog was not showing, so showVerifyDialog always
        // builds a new one.
        if (this.verifyDialog != null && this.verifyDialog.isShowing()) {
            this.verifyDialog.dismiss();
        }
        this.verifyDialog = null;
    }

    @Override
    public void onStop() {
        // Leaving the screen cancels a pending confirmation; the loading dialog is left alone.
        this.dismissDialog();
        super.onStop();
    }

    /**
     * 初始化标题部分
     *
     */
    public final void initTitle() {
        // titleText is assigned in initViews, so onCreate must call that first.
        this.titleText.setText("修改密码");
    }

    /**
     * 显示要使用的views
     *
     */
    public final void initViews() {
        // Created on the main thread, so messages that UpdateCallback sends from any thread are
        // handled where views and dialogs can be touched.
        this.passwordHandler = new PasswordHandler();
        this.oldPwdEdit = (EditText) findViewById(ResourceUtil
                .getId("et_modify_old_pwd"));
        this.newPwdEdit = (EditText) findViewById(ResourceUtil
                .getId("et_modify_new_pwd"));

        this.confirmPwdEdit = (EditText) findViewById(ResourceUtil
                .getId("et_modify_confirm_pwd"));
        this.saveButton = (Button) findViewById(ResourceUtil
                .getId("btn_modify_save"));
        this.showOldPwdIcon = (ImageView) findViewById(ResourceUtil
                .getId("iv_modify_display_pass"));
        this.showConfirmPwdIcon = (ImageView) findViewById(ResourceUtil
                .getId("iv_modify_display_confirmedpass"));

        this.backLayout = (LinearLayout) findViewById(ResourceUtil.getId("la_top_title"));
        this.titleText = (TextView) findViewById(ResourceUtil.getId("tv_top_title"));
    }

    /**
     * handler to handle update passwor response
     *
     */
    public class PasswordHandler extends Handler {

        public PasswordHandler() {
            PaymentCenterModifyPwd.this.getMainLooper();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://修改失败：消除dialog，提示服务错误
                    // The null check lets a result arrive after the dialog has already been
                    // cleared.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    String content = "密码修改失败,请检查网络后重新提交~";
                    // The failure object's text, if present, replaces the default, so a server
                    // reason reaches the user; a null object keeps the network hint.
                    if (msg.obj != null) {
                        content = msg.obj.toString();
                    }
                    ClipboardUtil.showMessage(context, content);

                    break;
                case 0://修改成功
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    refreshLoginState();

                    //设置普通用户类型
                    LoginFlagStore.getInstance(context)
                            .putString("user_type", "normal");

                    ClipboardUtil.showMessage(context, "密码修改成功！");
                    //如:修改密码成功，退出登录
                    performLogout();
                    break;
            }
        }
    }


    /**
     * 退出登录
     *
     */
    public final void performLogout() {
        // Logs out the user held in NOW_LOGIN_USER by name; passing this activity lets
        // LogoutCallback use its context for the main looper and for messages.
        UserBean user = PaymentConstants.NOW_LOGIN_USER;
        AccountFactory factory = AccountFactory.createFactory(context);
        factory.loginOut(user.getName(),new LogoutCallback(this));
    }
    /**
     * 刷新用户登录状态
     */
    public final void refreshLoginState() {
        try {
            UserBean user = PaymentConstants.NOW_LOGIN_USER;
            String userId = user.getUid();
            String userName = user.getName();
            String token = user.getToken();
            String session = user.getSession();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("login_state", "success");
            jsonObject.put("uname", userName);
            jsonObject.put("uid", userId);
            jsonObject.put("token", token);
            jsonObject.put("session", session);

        } catch (JSONException e) {
            PaymentLog.getInstance().E("PaymentCenterModifyPwd", e);
        }
    }

    /**
     * 处理更新密码中的回调函数
     *
     *
     */
    class UpdateCallback implements ResponseCallBack {

        public UpdateCallback() {
        }

        @Override
        public void onFail(Object obj) {
            // Message.obtain takes a Message from the shared pool; obj carries the failure payload
            // that case 1 turns into text.
            Message msg = Message.obtain();
            msg.obj = obj;
            msg.what = 1;
            passwordHandler.sendMessage(msg);
        }

        @Override
        public void onSuccess(Object obj) {
            // The success payload is dropped, since the handler only needs what 0.
            passwordHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Called from the confirm dialog; it reads both password fields at that moment, trimmed, and
     * takes only the uid from user. The LoadingDialog stays up until PasswordHandler receives a
     * result.
     */
    public final void requestWebServiceForUpdatePsw(UserBean user) {
        progressDialog = new LoadingDialog(PaymentCenterModifyPwd.this);
        progressDialog.setMessage("正在提交新密码...");
        progressDialog.show();
        String newPsw = this.newPwdEdit.getText().toString().trim();
        String oldPsw = this.oldPwdEdit.getText().toString().trim();
        AccountFactory factory = AccountFactory.createFactory(context);
        UpdateCallback callback = new UpdateCallback();
        factory.updatePassword(user.getUid(), oldPsw, newPsw, callback);
    }

    @Override
    public void onClick(View view) {
        if (view== this.saveButton) {
            // Declared final so the anonymous ConfirmListener below can capture it.
            final UserBean user = PaymentConstants.NOW_LOGIN_USER;
            Editable oldPsw = this.oldPwdEdit.getText();

            //判断旧密码是否为空
            if (oldPsw == null || oldPsw.toString().trim().equals("")) {
                ClipboardUtil.showMessage(context, "请填写旧密码~");
            } else if (oldPsw != null && user.getPass() != null && !oldPsw.toString().trim().equals(user.getPass())) {//判断旧密码是否填写正确
                ClipboardUtil.showMessage(context, "旧密码填写错误,请检查后重新填写~");
            } else if (this.isAnyFieldEmpty()) {//判断新密码，确认密码是否都为空
                ClipboardUtil.showMessage(context, "请补充完成新密码~");
            } else if (!this.isConfirmMatching()) {//判断两次输入的密码是否一致
                ClipboardUtil.showMessage(context, "前后两次密码不一致,请检查后重新填写~");
            } else if (this.validateNewPassword()) {
                this.showVerifyDialog(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        requestWebServiceForUpdatePsw(user);
                    }
                });
            }
        } else if (view== this.showOldPwdIcon) {
            // The flag starts false, so the first tap unmasks the old password and swaps the icon.
            this.oldPwdVisible = !this.oldPwdVisible;
            if (this.oldPwdVisible) {
                this.oldPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                this.showOldPwdIcon.setImageResource(ResourceUtil
                        .getDrawableId("pay_display_password"));
            } else {
                this.oldPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                this.showOldPwdIcon.setImageResource(ResourceUtil
                        .getDrawableId("pay_undisplay_password"));
            }
        } else if (view== this.showConfirmPwdIcon) {
            // One icon and one flag drive the new and the confirm fields together.
            this.confirmPwdVisible = !this.confirmPwdVisible;
            if (this.confirmPwdVisible) {
                this.newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                this.confirmPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                this.showConfirmPwdIcon.setImageResource(ResourceUtil
                        .getDrawableId("pay_display_password"));
            } else {
                this.newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                this.confirmPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                this.showConfirmPwdIcon.setImageResource(ResourceUtil
                        .getDrawableId("pay_undisplay_password"));
            }
        } else if (view== this.backLayout) {
            this.finish();
        }
    }

    /**
     * 绑定监听器
     */
    public final void bindListeners() {
        // The back area is routed through the same onClick, which finishes the screen.
        this.saveButton.setOnClickListener(this);
        this.showOldPwdIcon.setOnClickListener(this);
        this.showConfirmPwdIcon.setOnClickListener(this);
        this.backLayout.setOnClickListener(this);
    }

    /**
     * Display confirm dialog
     *
     * @param confrimListener the listener
     */
    public final void showVerifyDialog(ConfirmDialog.ConfirmListener confrimListener) {
        // Any earlier dialog is closed first, so at most one confirm dialog is open.
        this.dismissDialog();
        this.verifyDialog = new ConfirmDialog(this);
        this.verifyDialog.setConfirmListener(confrimListener);
        this.verifyDialog.show();
    }

    /**
     * 验证输入的新密码
     *
     * @return 结果
     */
    public final boolean validateNewPassword() {
        boolean ret = false;
        UserBean user = PaymentConstants.NOW_LOGIN_USER;
        Editable newPsw = this.newPwdEdit.getText();
        String newPswString = newPsw.toString().trim();

        // The trimmed input is compared with the stored pass; when the stored pass is null, equals
        // returns false and this check passes.
        if (newPswString.equals(user.getPass())){//修改密码不能和旧密码一样
            ClipboardUtil.showMessage(context, "新密码与旧密码一样,请重新设置新密码~");
        }else if (newPswString.length() < 6) {//密码长度不得小于6位
            ClipboardUtil.showMessage(context, "密码长度不得小于6位~");
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * 验证是否输入的密码都不为空
     *
     * @return the result
     */
    public final boolean isAnyFieldEmpty() {
        Editable newPsw = this.newPwdEdit.getText();
        Editable condirmPsw = this.confirmPwdEdit.getText();
        // True when either field is null or only whitespace; "  " counts as empty.
        boolean ret = newPsw == null || newPsw.toString().trim().equals("")
                || condirmPsw == null
                || condirmPsw.toString().trim().equals("");
        return ret;
    }

    /**
     * 是否输入的密码都一致
     *
     * @return the result
     */
    public final boolean isConfirmMatching() {
        Editable newPsw = this.newPwdEdit.getText();
        Editable condirmPsw = this.confirmPwdEdit.getText();

        // Both sides are trimmed, so "abc123 " matches "abc123"; onClick calls this only after
        // isAnyFieldEmpty has passed.
        boolean ret = newPsw.toString().trim().equals(condirmPsw.toString()
                .trim());
        return ret;
    }

}
