/*
 * Runs the screen for binding a phone number to the logged-in user, or unbinding it, each step
 * confirmed by an SMS code. onCreate asks the server whether the screen may be left, reads the
 * caller tag and finds the views. It then shows the bind layout or the unbind layout, depending on
 * whether PaymentConstants.NOW_LOGIN_USER already has a phone. Network callbacks and the countdown
 * worker thread never touch views; they post Message codes to PhoneHandler, which updates the UI
 * on the thread that created it. phoneNumber is the shared value sent with every code request and
 * every bind or unbind request.
 */
package com.pelvodex.paymentuserinfo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.ResourceUtil;
import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.ui.ZeusBaseActivity;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.TaskExecutor;
import com.pelvodex.ClipboardUtil;
import com.pelvodex.ConfirmDialog;
import com.pelvodex.LoadingDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机页面
 */
public class PaymentCenterBindPhone extends ZeusBaseActivity implements View.OnClickListener {


    public EditText phoneInput;//手机号输入
    public EditText codeInput;//验证码输入
    public EditText releaseCodeInput;//验证码输入(解绑时)
    public TextView boundPhoneText;//已绑定的手机号码
    public Button getCodeButton;//获取验证码
    public Button bindButton;//绑定按钮
    public LinearLayout topTitleLayout;// 顶部的返回
    public ConfirmDialog verifyDialog;//验证对话框
    public LoadingDialog loadingDialog = null;//等待提示对话框
    /**
     * Message.what codes handled by PhoneHandler; the exit-allowed message uses the literal 8
     * instead of a named constant.
     */
    private final int VALID_STATE_FAIL = 5;//发送验证码返回验证码获取失败
    private final int VALID_STATE_SUCCESS = 4;//发送验证码返回验证码获取成功
    private final int VALID_STATE_COUNTDOWN = 2;//发送验证码返回倒计时
    private final int BIND_PHONE_SUCCESS = 0;// 绑定手机成功
    private final int BIND_PHONE_FAIL = 1;// 绑定手机失败
    private final int VALID_STATE_COUNTDOWN_FINISH = 3;//发送验证码返回倒计时结束
    private final int RELEASE_PHONE_SUCCESS = 6;//解绑手机返回解绑手机成功
    private final int RELEASE_PHONE_FAIL = 7;//解绑手机返回解绑手机失败
    /**
     * Seconds left in the current code countdown, decremented on the worker thread; the value
     * shown on screen is copied into each message's arg1.
     */
    public int countdown;
    /**
     * Read from the "usercenter" extra; the value "userinfo" makes returnToCaller only finish
     * instead of opening the login screen.
     */
    public String fromTag;// 登录来源

    /**
     * Created in initViews; every network callback and the countdown thread route UI changes
     * through it.
     */
    public PhoneHandler handler;
    public Context context;
    public RelativeLayout bindLayout;//绑定手机的布局
    public RelativeLayout releaseLayout;//解绑手机的布局
    public TextView releaseTipText;//解绑的提示
    public Button releaseButton;//解绑按钮
    public Button releaseCodeButton;//获取解绑验证码
    public Button cancelButton;//取消按钮
    /**
     * Filled from phoneInput when a bind code is requested, or from the stored phone when already
     * bound; bind and unbind requests send this value, not the current text of phoneInput.
     */
    public String phoneNumber = "";// 绑定或解绑的手机号
    public TextView titleText;// 标题
    /**
     * Stays false until the server reports isbind "0" (message 8); until then the back key and
     * back press do not close the screen.
     */
    public Boolean canGoBack = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 系统标题
        // Portrait is forced on every API level except 26 (Android O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//禁止转屏
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//默认隐藏软盘
        try {
            context = this;
            setContentView(ResourceUtil.getLayoutId("paycenter_activity_pay_center_bindphone"));
            // The server check starts before initViews creates handler; its success callback posts
            // through handler, so it has to arrive after initViews has run.
            checkPhoneBound();
            readExtras();
            initViews();
            // Must follow initViews because it writes to the found views; bindClickListeners
            // likewise needs them non-null.
            refreshBindState();
            bindClickListeners();

        } catch (Exception e) {
            // Any exception from inflation or view lookup is only logged, and the activity stays
            // open in whatever state it reached.
            PaymentLog.getInstance().E("PaymentCenterModifyPwd", e);
        }

    }

    /**
     * 获取Intent携带的数据
     */
    public final void readExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            fromTag = intent.getStringExtra("usercenter");
        }
    }

    /**
     * 初始化控件
     */
    public final void initViews() {
        // The no-argument Handler constructor binds PhoneHandler to the looper of the calling
        // thread, here the UI thread, since onCreate calls this method.
        handler = new PhoneHandler();

        phoneInput = findViewById(ResourceUtil.getId("et_bind_phone_phonenum"));
        bindButton = findViewById(ResourceUtil.getId("btn_bindphone_bind"));
        topTitleLayout = findViewById(ResourceUtil.getId("la_top_title"));// 顶部的返回
        // The back link stays hidden until message 8 makes it visible.
        topTitleLayout.setVisibility(View.GONE);
        titleText = findViewById(ResourceUtil.getId("tv_top_title"));// 标题
        boundPhoneText = findViewById(ResourceUtil.getId("tv_bindphone_text"));
        getCodeButton = findViewById(ResourceUtil.getId("btn_phone_getvalid"));
        codeInput = findViewById(ResourceUtil.getId("et_phone_validcode"));
        bindLayout = findViewById(ResourceUtil.getId("rl_bind_phone"));//绑定手机view
        releaseLayout = findViewById(ResourceUtil.getId("rl_release_phone"));//解绑手机view
        releaseTipText = findViewById(ResourceUtil.getId("btn_release_tip"));//解绑提示按钮
        releaseButton = findViewById(ResourceUtil.getId("btn_phone_release"));//解绑按钮
        releaseCodeButton = findViewById(ResourceUtil.getId("btn_phone_release_valid"));//获取解绑验证码
        releaseCodeInput = findViewById(ResourceUtil.getId("et_bind_phone_validcode"));//解绑的输入
        cancelButton = findViewById(ResourceUtil.getId("btn_bindphone_cancel"));//取消按钮
    }

    /**
     * 设置监听
     */
    public final void bindClickListeners() {
        bindButton.setOnClickListener(this);
        topTitleLayout.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        releaseTipText.setOnClickListener(this);
        releaseButton.setOnClickListener(this);
        releaseCodeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * 刷新绑定状态
     */
    public final void refreshBindState() {
        titleText.setText("绑定手机");
        UserBean user = PaymentConstants.NOW_LOGIN_USER;
        // A null, empty or whitespace-only phone counts as unbound, which is why a successful
        // unbind stores "" here.
        if (user != null && user.getPhone() != null && !user.getPhone().trim().equals("")) {
            //已经绑定了
            bindLayout.setVisibility(View.INVISIBLE);
            String phone = user.getPhone();
            Log.e("手机号码:", "手机号码" + phone);
            //将其转换成StringBuffer
            StringBuffer buffer = new StringBuffer(phone);
            // Masks indices 3 to 6, so 13812345678 displays as 138****5678; these calls need a
            // stored phone of at least seven characters.
            buffer.setCharAt(3, '*');
            buffer.setCharAt(4, '*');
            buffer.setCharAt(5, '*');
            buffer.setCharAt(6, '*');
            Log.e("处理后手机号码:", "处理后手机号码" + buffer);
            boundPhoneText.setText("已绑定的号码:" + buffer);
            releaseTipText.setVisibility(View.GONE);
            releaseLayout.setVisibility(View.VISIBLE);
            // Unbind requests use this stored number, since the unbind path never reads
            // phoneInput.
            phoneNumber = user.getPhone();
            titleText.setText("解绑手机");
        } else {
            boundPhoneText.setText("暂时没有绑定手机号!");
            bindLayout.setVisibility(View.VISIBLE);
            releaseLayout.setVisibility(View.INVISIBLE);
            releaseTipText.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定手机号码
     */
    public final void bindPhone(int requestCode) {
        // requestCode 1 reads the bind code field; any other value reads the unbind code field.
        // onClick only passes 1.
        Editable editable = null;
        if (requestCode == 1) {
            editable = codeInput.getText();
        } else {
            editable = releaseCodeInput.getText();
        }
        if ((editable == null) || (editable.toString().equals(""))) {
            ClipboardUtil.showMessage(context, "请填入接收到的短信验证码~");
        } else {
            String validCode = editable.toString();// 验证码
            // Accepts only one or more ASCII letters and digits: "a1B2" passes, "12 34" does not.
            if (!isAlphanumeric(validCode)) {
                ClipboardUtil.showMessage(context, "验证码只能是数字或字母~");
            } else {
                // The dialog stays up until PhoneHandler receives BIND_PHONE_SUCCESS or
                // BIND_PHONE_FAIL and dismisses it.
                loadingDialog = new LoadingDialog(context);
                loadingDialog.setMessage("正在绑定手机...");
                loadingDialog.show();
                UserBean user = PaymentConstants.NOW_LOGIN_USER;
                AccountFactory factory = AccountFactory.createFactory(context);
                factory.bindPhoneWithValidCode(user.getUid(), phoneNumber, validCode,
                        new ResponseCallBack() {

                            @Override
                            public void onSuccess(Object result) {
                                handler.sendEmptyMessage(BIND_PHONE_SUCCESS);
                            }

                            @Override
                            public void onFail(Object result) {
                                // The string form of the failure payload becomes the toast text
                                // shown by the handler.
                                String resultString = result.toString();
                                Message msg = Message.obtain();
                                msg.obj = resultString;
                                msg.what = BIND_PHONE_FAIL;
                                handler.sendMessage(msg);
                            }
                        });
            }
        }
    }

    /**
     * 获取验证码的同时开始计时
     */
    public final void getValidCodeWithCountdown(final Button button, int requestCode) {
        // Only the bind path (1) takes the number from phoneInput and validates it; the unbind
        // path (0) keeps phoneNumber as refreshBindState set it.
        if (requestCode == 1) {
            phoneNumber = phoneInput.getText().toString();
            if (!isPhoneValid()) {
                ClipboardUtil.showMessage(context, "请输入合法的手机号~");
                return;
            }
        }

        // 开始请求
        showVerifyDialog(new ConfirmDialog.ConfirmListener() {
            // Nothing is requested and the button stays enabled unless the user confirms the
            // dialog.
            @Override
            public void onConfirm() {
                requestValidCode(button);// 请求验证码
                button.setEnabled(false);// 防止重复点击
                // Starting at 60, the worker posts labels from 60 down to 1, one per second, then
                // a finish message that re-enables the button.
                countdown = 60;// 进入倒计时
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            while (countdown >= 1) {
                                Message countdownMessage = Message.obtain();
                                countdownMessage.arg1 = countdown;
                                countdownMessage.what = VALID_STATE_COUNTDOWN;
                                countdownMessage.obj = button;
                                handler.sendMessage(countdownMessage);
                                Thread.sleep(1000L);
                                // The runnable is stored as the button's tag. VALID_STATE_FAIL
                                // clears the tag, and a newer countdown on the same button
                                // replaces it. In either case this loop returns without posting a
                                // finish message.
                                if (button.getTag() != this) {// 发送失败或按钮已开始新的倒计时
                                    return;
                                }
                                countdown--;
                            }
                            Message countdownFinishMessage = Message.obtain();
                            countdownFinishMessage.obj = button;
                            countdownFinishMessage.what = VALID_STATE_COUNTDOWN_FINISH;
                            handler.sendMessage(countdownFinishMessage);
                        } catch (InterruptedException e) {
                        }
                    }

                };
                // The tag is set before the runnable is submitted, so the identity check inside
                // the loop sees this runnable on its first pass.
                button.setTag(runnable);// 按钮当前的倒计时
                TaskExecutor.getInstance().execute(runnable);
            }
        });
    }

    /**
     * 请求验证码发送
     */
    public final void requestValidCode(final Button button) {
        // 发送验证码
        UserBean user = PaymentConstants.NOW_LOGIN_USER;

        AccountFactory factory = AccountFactory.createFactory(context);
        // Each result carries the button in msg.obj, so the handler knows which button to reset or
        // relabel.
        factory.requestValidCode(user.getUid(), phoneNumber,
                new ResponseCallBack() {

                    @Override
                    public void onFail(Object result) {
                        Message fail = Message.obtain();
                        fail.obj = button;
                        fail.what = VALID_STATE_FAIL;
                        handler.sendMessage(fail);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        Message success = Message.obtain();
                        success.obj = button;
                        success.what = VALID_STATE_SUCCESS;
                        handler.sendMessage(success);
                    }

                });
    }

    /**
     * 展示验证对话框
     */
    public final void showVerifyDialog(ConfirmDialog.ConfirmListener listener) {
        // Drops any earlier dialog first, so the field refers to at most one confirm dialog.
        dismissVerifyDialog();
        verifyDialog = new ConfirmDialog(this);
        verifyDialog.setConfirmListener(listener);
        verifyDialog.show();
    }


    /**
     * 验证码只能是数字或字母
     */
    public final boolean isAlphanumeric(String code) {
        return code.matches("^[a-z0-9A-Z]+$");
    }

    /**
     * 判断手机号是否合法
     */
    public final boolean isPhoneValid() {
        // Accepts an optional "(ddd)" or "ddd-" prefix, then an 11-digit number that starts with 1
        // and has a second digit from 3 to 9. For example, "13812345678" and "010-13812345678"
        // match, but "12812345678" does not.
        String matchStr = "^((\\(\\d{3}\\))|(\\d{3}\\-))?(1[3-9]\\d{9}|15[89]\\d{8})$";
        String inputPhone = phoneInput.getText().toString();
        Pattern pattern = Pattern.compile(matchStr);
        Matcher matcher = pattern.matcher(inputPhone);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    /**
     * 隐藏验证对话框
     */
    public final void dismissVerifyDialog() {
        // Works when no dialog was ever shown; the field is cleared in every case.
        if (verifyDialog != null && verifyDialog.isShowing()) {
            verifyDialog.dismiss();
        }
        verifyDialog = null;
    }

    /**
     * 处理各种点击事件
     */
    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in initViews.
        if (v == bindButton) {
            bindPhone(1);
        } else if (v == topTitleLayout) {
            returnToCaller();
        } else if (v == getCodeButton) {
            getValidCodeWithCountdown(getCodeButton, 1);
        } else if (v == releaseTipText) {
            // Switches to the unbind layout without changing the title or phoneNumber.
            releaseLayout.setVisibility(View.VISIBLE);
            bindLayout.setVisibility(View.INVISIBLE);
        } else if (v == releaseButton) {
            releasePhone();
        } else if (v == releaseCodeButton) {
            getValidCodeWithCountdown(releaseCodeButton, 0);
        } else if (v == cancelButton) {
            returnToCaller();
        }
    }

    /**
     * 取消按钮返回调用方
     */
    public final void returnToCaller() {
        // "userinfo" callers get a plain finish; any other or missing tag opens PaymentCenterLogin
        // before finishing.
        if (fromTag != null && fromTag.equals("userinfo")) {
            this.finish();
        } else {
            Intent intent = new Intent(context, PaymentCenterLogin.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 绑定手机页面消息显示
     */
    public class PhoneHandler extends Handler {
        public PhoneHandler() {
            PaymentCenterBindPhone.this.getMainLooper();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the handler's looper thread, so all view and dialog changes below happen
            // there.
            switch (msg.what) {
                case BIND_PHONE_SUCCESS:// 绑定成功
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // Updates the shared login user so later screens see the new phone, then
                    // leaves through returnToCaller.
                    PaymentConstants.NOW_LOGIN_USER.setPhone(phoneNumber);
                    Toast.makeText(PaymentCenterBindPhone.this, "手机绑定成功！", Toast.LENGTH_LONG).show();
                    returnToCaller();
                    break;
                case BIND_PHONE_FAIL:// 绑定失败
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    String result = (String) msg.obj;
                    Toast.makeText(PaymentCenterBindPhone.this, result, Toast.LENGTH_LONG).show();
                    break;
                case VALID_STATE_COUNTDOWN:// 发送验证码倒计时返回
                    Button countdownButton = (Button) msg.obj;
                    // arg1 carries the seconds left, so 42 shows "重新获取(42)".
                    countdownButton.setText("重新获取(" + String.valueOf(msg.arg1) + ")");
                    break;
                case VALID_STATE_SUCCESS:// 发送成功
                    ClipboardUtil.showMessage(context, "验证码发送中~");
                    break;
                case VALID_STATE_COUNTDOWN_FINISH:
                    Button countdownFinishButton = (Button) msg.obj;
                    countdownFinishButton.setEnabled(true);
                    countdownFinishButton.setText("获取验证码");
                    // Both buttons first get the bind label; only the unbind code button is then
                    // relabelled.
                    if (countdownFinishButton == releaseCodeButton) {
                        countdownFinishButton.setText("获取解绑验证码");
                    }
                    break;
                case VALID_STATE_FAIL:// 发送失败
                    ClipboardUtil.showMessage(context, "验证码发送失败,请重新获取~");
                    Button button = (Button) msg.obj;
                    // Clearing the tag makes the countdown thread return at its next identity
                    // check instead of posting more labels.
                    button.setTag(null);// 停止它的倒计时
                    button.setEnabled(true);
                    button.setText("获取验证码");
                    if (button == releaseCodeButton) {
                        button.setText("获取解绑验证码");
                    }
                    break;
                case RELEASE_PHONE_SUCCESS://解绑成功
                    // The empty string makes refreshBindState treat the user as unbound; the
                    // screen stays open and switches to the bind layout in place.
                    PaymentConstants.NOW_LOGIN_USER.setPhone("");
                    ClipboardUtil.showMessage(context, "手机解绑成功~");
                    boundPhoneText.setText("暂时没有绑定手机号!");
                    bindLayout.setVisibility(View.VISIBLE);
                    releaseLayout.setVisibility(View.INVISIBLE);
                    titleText.setText("绑定手机");
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    break;
                case RELEASE_PHONE_FAIL://解绑失败
                    ClipboardUtil.showMessage(context, "手机解绑失败~");
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    break;
                // Posted by checkPhoneBound when the server reports isbind "0"; shows the exit
                // controls and lets back close the screen.
                case 8:// 显示取消和返回, 允许返回
                    cancelButton.setVisibility(View.VISIBLE);
                    topTitleLayout.setVisibility(View.VISIBLE);
                    canGoBack = true;
                    break;
            }
        }
    }

    /**
     * 检测手机号是否已经绑定
     */
    public void checkPhoneBound() {
        AccountFactory factory = AccountFactory.createFactory(context);
        factory.isHide(
                new ResponseCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        String resultString = result.toString();
                        Log.d("TAG", "onSuccess: "+resultString);
                        try {
                            JSONObject jsonObject = new JSONObject(resultString);
                            // A missing "isbind" key throws JSONException, which is only printed;
                            // that case, a value other than "0", and the empty onFail all leave
                            // exit disabled.
                            String is_bind = jsonObject.getString("isbind");
                            if(is_bind.equals("0")){
                                handler.sendEmptyMessage(8);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Object result) {

                    }
                });

    }

    /**
     * 解绑手机
     */
    public final void releasePhone() {
        // Unlike bindPhone, this path sends the unbind code without the letters-and-digits check.
        Editable editable = releaseCodeInput.getText();
        if ((editable == null) || (editable.toString().equals(""))) {
            ClipboardUtil.showMessage(context, "请填入接收到的短信验证码~");
        } else {
            final String validCode = editable.toString();// 验证码
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage("正在解绑手机...");
            loadingDialog.show();
            UserBean user = PaymentConstants.NOW_LOGIN_USER;
            AccountFactory factory = AccountFactory.createFactory(context);
            // phoneNumber here is the stored number that refreshBindState copied from the login
            // user.
            factory.releasePhoneWithValidCode(user.getUid(), phoneNumber, validCode,
                    new ResponseCallBack() {
                        @Override
                        public void onSuccess(Object result) {
                            handler.sendEmptyMessage(RELEASE_PHONE_SUCCESS);
                        }

                        @Override
                        public void onFail(Object result) {
                            handler.sendEmptyMessage(RELEASE_PHONE_FAIL);
                        }
                    });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key event is reported as handled, so keys other than back do nothing; back only
        // finishes when canGoBack is true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canGoBack) {
                this.finish();
            }
        }
        return true;
    }

    @Override
    public void onStop() {
        // Dismissing here keeps the confirm dialog from staying open once the activity is no
        // longer visible.
        dismissVerifyDialog();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, whatever canGoBack is; the checks below then
        // repeat returnToCaller's split on fromTag.
        super.onBackPressed();
        if (fromTag != null && fromTag.equals("userinfo")) {
            if (canGoBack) {
                finish();
            }
        } else {
            if (canGoBack) {
                returnToCaller();
            }
        }
    }
}
