/*
 * Lets the signed-in user finish their account details: username, old and new password, and phone
 * number. bindViews finds the widgets, attaches the listeners and pre-fills them from the saved
 * AccountSession. A submit, from the button or the Done key on the phone field, copies the trimmed
 * inputs into fields, runs validateInput, shows a LoadingDialog and calls submitCompleteInfo,
 * which passes everything to the account factory's completeInfo. Every outcome, whether a
 * validation error or a server reply, goes through sendToastMessage to ToastHandler, which
 * dismisses the dialog, shows a toast and closes the screen on success.
 */
package com.pelvodex.paymentuserinfo;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.AccountSession;
import com.pelvodex.LoadingDialog;
import com.pelvodex.PasswordValidator;
import com.pelvodex.ResourceUtil;
import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.ui.ZeusBaseActivity;
import com.pelvodex.paymentmain.util.PaymentLog;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * @Description: 完善资料
 * @FileName: PaymentCenterCompleteInfo.java
 */
public class PaymentCenterCompleteInfo extends ZeusBaseActivity {

    /**
     * Input widgets assigned in bindViews; they stay null until onCreate has set the layout.
     */
    public EditText userNameInput;
    public EditText oldPasswordInput;
    public EditText newPasswordInput;
    public EditText phoneInput = null;
    public Button submitButton;
    public Button exitButton = null;

    /**
     * Phone stored in the session at load time; it is sent next to the newly typed phone, so the
     * server receives both values.
     */
    public String boundPhone = "";

    /**
     * Username from the session; validateInput compares the edited username against it and checks
     * whether it starts with "小蚂蚁".
     */
    public String originalUserName;
    /**
     * Filled with the trimmed inputs on each submit and then read by submitCompleteInfo;
     * loadSavedAccount first presets oldPassword from the session.
     */
    public String oldPassword;
    public String newPassword;
    public String phone;

    /**
     * Created in onResume, so sendToastMessage needs onResume to have run at least once.
     */
    public ToastHandler messageHandler = null;

    public AccountSession accountSession = null;

    /**
     * Set only after validation passes; each handled message code dismisses it and resets it to
     * null.
     */
    public LoadingDialog progressDialog = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Portrait is locked on every API level except 26 (O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(ResourceUtil.getLayoutId("paycenter_activity_pay_center_complete_info"));
        // Must follow setContentView, because findViewById searches the layout just set.
        bindViews();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onResume() {
        super.onResume();
        // A new handler is made on every resume and replaces the one made earlier.
        messageHandler = new ToastHandler();
    }

    public void onPause() {
        super.onPause();
    }


    /**
     * Back finishes the activity, and the key is still passed to the superclass, whose result is
     * returned.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the "toast" string that sendToastMessage puts in the data bundle and acts on the
     * message's what code.
     */
    public class ToastHandler extends Handler {
        /**
         * The no-argument Handler constructor binds to the looper of the creating thread, which is
         * the main thread because onResume creates it.
         */
        public ToastHandler() {
            getMainLooper();
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String content = msg.getData().getString("toast");
            switch (msg.what) {
                // The content can be null or blank, for example when an exception has no message;
                // a generic retry text is shown instead.
                case 102: // 完善资料失败
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (content != null && content.trim().length() > 0) {
                        Toast.makeText(PaymentCenterCompleteInfo.this, "完善资料失败，" + content, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PaymentCenterCompleteInfo.this, "完善资料失败，请稍后重试。", Toast.LENGTH_SHORT).show();
                    }
                    PaymentLog.getInstance().d("PaymentCenterCompleteInfo complete error : " + content);
                    break;
                // Success shows the text and closes the screen through finish.
                case 103: // 完善资料成功
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Toast.makeText(PaymentCenterCompleteInfo.this, content, Toast.LENGTH_SHORT).show();
                    finish();
                    break;

                // Codes 101 and 100 share this path. The dialog check still runs, although
                // validation errors arrive before any dialog exists.
                case 101: // 输入错误
                case 100:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Toast.makeText(PaymentCenterCompleteInfo.this, content, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }


    /**
     * Wraps the text under the key "toast", which is the key the handler reads. The message comes
     * from the pool through Message.obtain, and callers on any thread are handled on the handler's
     * looper.
     */
    public final void sendToastMessage(int messageType, String messageContent) {
        Bundle bundle = new Bundle();
        bundle.putString("toast", messageContent);
        Message msg = Message.obtain();
        msg.what = messageType;
        msg.setData(bundle);
        messageHandler.sendMessage(msg);
    }

    /**
     * One class serves both buttons and tells them apart by view identity.
     */
    public class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            if (view == exitButton) {
                finish();
            } else if (view == submitButton) {
                // These fields feed submitCompleteInfo; validateInput reads the views again on its
                // own.
                oldPassword = oldPasswordInput.getText().toString().trim();
                newPassword = newPasswordInput.getText().toString().trim();
                phone = phoneInput.getText().toString().trim();

                // validateInput can throw UnsupportedEncodingException from the GBK lookup. Any
                // exception is only logged, so no dialog is left showing.
                try {
                    if (validateInput()) {
                        // The dialog is created only after validation passes, so a rejected input
                        // never leaves a spinner on screen.
                        progressDialog = new LoadingDialog(PaymentCenterCompleteInfo.this);
                        progressDialog.setMessage("正在完善资料。。");
                        progressDialog.show();
                        submitCompleteInfo();
                    }
                } catch (Exception e) {
                    PaymentLog.getInstance().E("PaymentCenterCompeleteInfo", e);
                }
            }
        }

    }

    /**
     * Gives the phone field the same submit path as the submit button, started by the keyboard's
     * Done action.
     */
    public class EditorActionListener implements TextView.OnEditorActionListener {

        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                oldPassword = oldPasswordInput.getText().toString().trim();
                newPassword = newPasswordInput.getText().toString().trim();
                phone = phoneInput.getText().toString().trim();
                try {
                    if (validateInput()) {
                        progressDialog = new LoadingDialog(PaymentCenterCompleteInfo.this);
                        progressDialog.setMessage("正在完善资料。。");
                        progressDialog.show();
                        submitCompleteInfo();
                    }
                } catch (Exception e) {
                    PaymentLog.getInstance().E("PaymentCenterCompeleteInfo", e);
                }
            }
            // Returns true for every action, not only Done, so the editor treats all of them as
            // handled.
            return true;
        }

    }

    public final void bindViews() {
        userNameInput = (EditText) findViewById(ResourceUtil.getId("et_completeinfo_user_name"));
        oldPasswordInput = (EditText) findViewById(ResourceUtil.getId("et_completeinfo_old_password"));
        newPasswordInput = (EditText) findViewById(ResourceUtil.getId("et_completeinfo_new_password"));
        phoneInput = (EditText) findViewById(ResourceUtil.getId("et_completeinfo_phone"));
        submitButton = (Button) findViewById(ResourceUtil.getId("btn_completeinfo_submit"));
        exitButton = (Button) findViewById(ResourceUtil.getId("btn_completeinfo_exit"));
        // The two buttons get separate instances of the same listener class.
        exitButton.setOnClickListener(new ButtonClickListener());
        submitButton.setOnClickListener(new ButtonClickListener());
        phoneInput.setOnEditorActionListener(new EditorActionListener());

        // Must run after the views are found, because it writes into them.
        loadSavedAccount();
    }

    /**
     * With login type "auto", the stored old password is shown and locked while the username stays
     * editable. For any other login type, the username is locked and the old password must be
     * typed.
     */
    public final void loadSavedAccount() {
        accountSession = AccountSession.getInstance(this);
        originalUserName = accountSession.getUserName();
        boundPhone = accountSession.getPhone();
        oldPassword = accountSession.getPassword();

        userNameInput.setText(originalUserName);
        phoneInput.setText(boundPhone);

        String loginType = accountSession.getLoginType();
        if (loginType.equals("auto")) {
            oldPasswordInput.setText(oldPassword);
            oldPasswordInput.setEnabled(false);
        } else {
            userNameInput.setEnabled(false);
        }

    }

    /**
     * Reads the views directly and returns true when no rule fails. Phone input picks the branch:
     * any non-empty phone, split by length and by whether the typed username starts with "小蚂蚁", or
     * an empty phone. In each chain only the first failing check sets the message.
     */
    public final boolean validateInput() throws UnsupportedEncodingException {
        boolean result = true;
        String message = "";

        String inputOldPwd = oldPasswordInput.getText().toString().trim();
        String inputNewPwd = newPasswordInput.getText().toString().trim();
        String inputUserName = userNameInput.getText().toString().trim();
        String inputPhone = phoneInput.getText().toString().trim();
        // Username length is measured in GBK bytes: ASCII takes one byte and a Chinese character
        // two. "ab" is 2 bytes and fails the 3-15 range, "ab小" is 4 and passes, and eight Chinese
        // characters are 16 and fail.
        int inputByteLength = inputUserName.getBytes("GBK").length;
        // Taken whenever the phone field has any text after trimming.
        if ((inputPhone.length() != 0) && (!inputPhone.trim().equals(""))) { //用户绑定了手机号
            // Only the length is checked, exactly 11 characters; a 10-character entry is rejected
            // here.
            if (inputPhone.length() != 11) {
                result = false;
                message = "手机号码好像不对哦，请重新输入";
            } else if ((inputUserName.indexOf("小蚂蚁") == 0)) {
                // 未填写新密码时不做校验
                if (!inputNewPwd.trim().equals("")) {
                    // This chain runs only when the new password is not blank; with it blank,
                    // validation passes. Any new password that differs from the old one is
                    // rejected right away, so the checks below see only new equal to old.
                    if (!inputNewPwd.equals("") && !inputNewPwd.equals(inputOldPwd)) {
                        result = false;
                        message = "以小蚂蚁开头的帐号已被系统保留，请换个帐号";
                    } else if ((inputByteLength != 0)) {
                        if ((inputByteLength >= 3) && (inputByteLength <= 15)) {
                            if ((inputOldPwd.length() != 0)) {
                                if ((inputOldPwd.length() >= 6)) {
                                    if ((inputUserName.indexOf("小蚂蚁") == 0) && (!inputUserName.equals(originalUserName))
                                            && (inputNewPwd.equals(inputOldPwd))) {
                                        result = false;
                                        message = "您还没有修改密码。";
                                    } else if (((inputUserName.indexOf("小蚂蚁") == 0)) && (!inputNewPwd.equals(inputOldPwd))) {
                                        result = false;
                                        message = "含有小蚂蚁的帐号已被系统保留，请换个帐号。";
                                    } else {
                                        if (inputNewPwd.length() != 0) {
                                            if ((inputNewPwd.length() >= 6)) {
                                                if (inputOldPwd.equals(inputNewPwd)) {
                                                    result = false;
                                                    message = "新密码和旧密码一样，请重新输入";
                                                } else if (inputNewPwd != null && !inputNewPwd.trim().equals("")
                                                        && !PasswordValidator.isValidFormat(inputNewPwd)) {
                                                    // 用户新密码校验
                                                    message = "新的密码密码格式不对，必须包含小写字母和数字,不能包含中文";
                                                    result = false;
                                                }
                                            } else {
                                                result = false;
                                                message = "密码长度至少六位";
                                            }
                                        } else {
                                            result = false;
                                            message = "你没有填写新密码";
                                        }
                                    }

                                } else {
                                    result = false;
                                    message = "密码长度至少六位";
                                }
                            } else {
                                result = false;
                                message = "你没有填写旧密码";
                            }
                        } else {
                            message = "用户名长度应为3-15个字节";
                            result = false;
                        }
                    } else {
                        message = "用户名不能为空";
                        result = false;
                    }
                }
            } else {
                // With a valid-length phone and a username without the prefix, passwords are
                // checked only if either one is typed; with both blank, the phone and username
                // pass unchecked beyond this branch.
                if (!inputOldPwd.trim().equals("") || !inputNewPwd.trim().equals("")) {
                    if ((inputByteLength != 0)) {
                        if ((inputByteLength >= 3) && (inputByteLength <= 15)) {
                            // Check order: new-password length, old-password length, equality, new
                            // format, then old format. For example, old "abc123" and new "abc123"
                            // pass both lengths and stop at the equality message.
                            if ((inputNewPwd.equals("")) || (inputNewPwd.length() < 6)) {
                                result = false;
                                message = "新的密码长度至少六位";
                            } else if ((inputOldPwd.equals("")) || (inputOldPwd.length() < 6)) {
                                result = false;
                                message = "旧的密码长度至少六位";
                            } else if ((inputNewPwd.length() != 0) && (inputOldPwd.length() != 0)
                                    && (inputOldPwd.equals(inputNewPwd))) {
                                result = false;
                                message = "新密码和旧密码一样，请重新输入";
                            } else {
                                // 用户新旧 密码校验
                                if (inputNewPwd != null && !inputNewPwd.trim().equals("")
                                        && !PasswordValidator.isValidFormat(inputNewPwd)) {
                                    message = "新的密码格式不对，必须包含小写字母和数字,不能包含中文";
                                    result = false;
                                } else if (originalUserName.indexOf("小蚂蚁") != 0) {
                                    if (inputOldPwd != null && !inputOldPwd.trim().equals("")) {
                                        if (!PasswordValidator.isValidFormat(inputOldPwd)) {
                                            message = "旧的密码格式不对，必须包含小写字母和数字,不能包含中文";
                                            result = false;
                                        }
                                    }
                                }

                            }
                        } else {
                            message = "用户名长度应为3-15个字节";
                            result = false;
                        }
                    } else {
                        message = "用户名不能为空";
                        result = false;
                    }
                }
            }

        } else {
            // With no phone, the username range is checked first, and then a prefixed username
            // that differs from the saved one is rejected before any password check.
            if ((inputByteLength != 0)) {
                if ((inputByteLength >= 3) && (inputByteLength <= 15)) {
                    if ((inputUserName.indexOf("小蚂蚁") == 0) && (!inputUserName.equals(originalUserName))) {
                        result = false;
                        message = "亲爱的小蚂蚁,你的账号是试玩账号,所以完善信息时需要把账号也修改一下哦~";
                    } else {
                        if ((inputOldPwd.length() != 0)) {
                            if ((inputOldPwd.length() >= 6)) {
                                if ((inputUserName.indexOf("小蚂蚁") == 0) && (!inputUserName.equals(originalUserName))
                                        && (inputNewPwd.equals(inputOldPwd))) {
                                    result = false;
                                    message = "您还没有修改密码。";
                                } else if (((inputUserName.indexOf("小蚂蚁") == 0)) && (!inputNewPwd.equals(inputOldPwd))) {
                                    result = false;
                                    message = "含有小蚂蚁的帐号已被系统保留，请换个帐号。";
                                } else {
                                    // Example: a name without the prefix, old "abc123" and new
                                    // "abc124" reach the format check and pass if
                                    // PasswordValidator accepts "abc124".
                                    if (inputNewPwd.length() != 0) {
                                        if ((inputNewPwd.length() >= 6)) {
                                            if ((inputOldPwd.equals(inputNewPwd))) {
                                                result = false;
                                                message = "新密码和旧密码一样，请重新输入";
                                            } else if (inputNewPwd != null && !inputNewPwd.trim().equals("")
                                                    && !PasswordValidator.isValidFormat(inputNewPwd)) {
                                                // 用户新密码校验
                                                message = "新的密码密码格式不对，必须包含小写字母和数字,不能包含中文";
                                                result = false;
                                            }
                                        } else {
                                            result = false;
                                            message = "密码长度至少六位";
                                        }
                                    } else {
                                        result = false;
                                        message = "你没有填写新密码";
                                    }
                                }
                            } else {
                                result = false;
                                message = "密码长度至少六位";
                            }
                        } else {
                            result = false;
                            message = "你没有填写旧密码";
                        }
                    }
                } else {
                    result = false;
                    message = "用户名长度应为3-15个字节";
                }
            } else {
                result = false;
                message = "用户名不能为空";
            }
        }

        // Only one message is posted, with code 101, and the caller skips the dialog and the
        // request.
        if (!result) {
            sendToastMessage(101, message);
        }
        return result;
    }

    /**
     * The username is read from the view without trimming. Passwords and phone come from the
     * fields captured at submit, and the session phone is sent as a separate argument.
     */
    public final void submitCompleteInfo() {
        String userNameTemp = userNameInput.getText().toString();
        AccountFactory.createFactory(PaymentCenterCompleteInfo.this).completeInfo(userNameTemp, oldPassword, newPassword, boundPhone, phone,
                new ResponseCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        try {
                            // Expects a JSONObject with "completeCode". "success" posts 103; any
                            // other value posts 102 with the server's "message". A failed cast or
                            // a missing key lands in the catch and posts 102 with the exception
                            // text, which the handler replaces with generic text when it is blank
                            // or null.
                            JSONObject json = (JSONObject) data;

                            String completeCode = json.getString("completeCode");

                            String content = "";
                            if (completeCode.equals("success")) {
                                content = "完善资料成功";
                                sendToastMessage(103, content);
                            } else {
                                content = json.getString("message");
                                sendToastMessage(102, content);
                            }
                        } catch (Exception e) {
                            PaymentLog.getInstance().E("PaymentCenterCompeleteInfo", e);
                            sendToastMessage(102, e.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Object errorMsg) {
                        // The error is cast to String and forwarded as a failure; a null or blank
                        // value is shown as the generic retry text.
                        String content = (String) errorMsg;
                        sendToastMessage(102, content);
                    }

                });
    }

}
