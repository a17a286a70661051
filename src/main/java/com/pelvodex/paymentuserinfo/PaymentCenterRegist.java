/*
 * Registration screen that checks a username and password locally, submits them through the
 * account DAO and turns the server's JSON reply into messages for RegistHandler. The DAO callback
 * posts code 3 with uid, username, token and session on success, or code 4 with a "toast" text on
 * failure; local validation posts code 2. The handler dismisses the shared loading dialog and
 * either shows the toast or reports the login and opens the phone-binding screen. The username and
 * password fields are filled just before requestRegist runs, and handler must exist before any
 * listener fires, so initData runs before initViews.
 */
package com.pelvodex.paymentuserinfo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.ResourceUtil;
import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.business.IAccountDao;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;
import com.pelvodex.paymentmain.ui.ZeusBaseActivity;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentDevice;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.TaskExecutor;
import com.pelvodex.ClipboardUtil;
import com.pelvodex.LoadingDialog;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此activity为注册activity
 * 实现用户的注册
 * 检查用户填写的用户信息格式
 */
public class PaymentCenterRegist extends ZeusBaseActivity implements View.OnFocusChangeListener {

    public EditText userNameEdit;
    public EditText passwordEdit;
    public Button registButton;

    /**
     * Filled from the trimmed edit texts just before validation; requestRegist sends these values,
     * not the live field contents.
     */
    public String username;
    public String password;
    public IAccountDao accountDao = null;
    public TextView titleView = null;
    /**
     * Created in initData; every sendToastMessage and sendMessageWithData call posts through it.
     */
    public RegistHandler handler = null;
    /**
     * A new dialog is created on each valid submit; the handler dismisses it and sets it back to
     * null on any toast or success message.
     */
    public LoadingDialog progressDialog = null;

    public ImageView logoView;
    /**
     * Flipped on each tap of displayPassView; true selects the visible-password input type and its
     * icon.
     */
    public boolean passwordVisible = false;
    public TextView gameCenterText;
    public TextView questionsView;
    public ImageView displayPassView;
    public Context context;
    public RelativeLayout titleLayout = null;
    /**
     * Read from the launching intent; when true, a successful registration also sets
     * PaymentConstants.MMY_IS_FLOAT_OPREATE.
     */
    public boolean isFloatRegist = false;

    @Override
    public void onBackPressed() {
        // After the default back handling, the code-login screen is opened and this one finished.
        super.onBackPressed();
        Intent intent = new Intent(this, PaymentCenterCodeLogin.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Portrait is locked on every API level except 26 (O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
        }
        // 进入注册页面时隐藏软键盘
        getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        context = PaymentCenterRegist.this;
        // Defaults to false when the caller sets no such extra.
        isFloatRegist = getIntent().getBooleanExtra("isFloatRegist", false);
        // 视图初始化
        setContentView(ResourceUtil.getLayoutId("paycenter_activity_pay_center_regist"));
        // initData runs first so handler exists before any listener wired in initViews can post a
        // message.
        initData();
        initViews();
        showTitle();
    }

    /**
     * 初始化账户接口和消息处理器
     */
    public final void initData() {
        accountDao = AccountFactory.createFactory(this);
        handler = new RegistHandler();
    }

    /**
     * 视图初始化
     */
    public final void initViews() {

        // View ids are looked up by name through ResourceUtil, so the names must match the layout
        // inflated above.
        titleLayout = (RelativeLayout) findViewById(ResourceUtil.getId("la_usercenter_title_login"));
        logoView = (ImageView) findViewById(ResourceUtil.getId("iv_top_logo"));

        registButton = (Button) findViewById(ResourceUtil.getId("btn_regist_regist"));
        userNameEdit = (EditText) findViewById(ResourceUtil.getId("et_regist_user_name"));
        passwordEdit = (EditText) findViewById(ResourceUtil.getId("et_regist_password"));
        titleView = (TextView) findViewById(ResourceUtil.getId("tv_top_title"));
        displayPassView = findViewById(ResourceUtil.getId("iv_regist_display_pass"));
        questionsView = findViewById(ResourceUtil.getId("tv_questions"));
        RegistClickListener clickListener = new RegistClickListener();

        titleLayout.setOnClickListener(clickListener);
        questionsView.setOnClickListener(clickListener);
        logoView.setOnClickListener(clickListener);
        registButton.setOnClickListener(clickListener);
        // The username is checked when its field loses focus; the password is only checked on
        // submit.
        userNameEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnEditorActionListener(new RegistEditorActionListener());
        displayPassView.setOnClickListener(new RegistClickListener());

        gameCenterText = findViewById(ResourceUtil.getId("tv_gamecenter"));
        // A long press on this text copies version and channel info to the clipboard.
        gameCenterText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // 长按时把版本和渠道信息复制出来
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        String chanlNoStr = PaymentDevice.getChanelFromXml(context);
                        String adChannelStr = PaymentDevice.getAdChannel(context);
                        String marketChannelStr = PaymentDevice.getMarketChannel(context);
                        // The version is always included; each channel part is appended only when
                        // non-null and non-empty, e.g. a channel of "A" and empty market and ad
                        // channels give "版本号:<version>,渠道号:A".
                        String retStr = "版本号:" + PaymentDevice.getVersionName(context);
                        if (chanlNoStr != null && !chanlNoStr.equals("")) {
                            retStr += ",渠道号:" + chanlNoStr;
                        }
                        if (marketChannelStr != null && !marketChannelStr.equals("")) {
                            retStr += "电子市场渠道号:" + marketChannelStr;
                        }
                        if (adChannelStr != null && !adChannelStr.equals("")) {
                            retStr += ",广告渠道号:" + adChannelStr;
                        }
                        ClipboardUtil.copy(context, retStr);
                    }
                };
                // The copy is handed to TaskExecutor; returning false reports the long click as
                // not consumed.
                TaskExecutor.getInstance().execute(task);
                return false;
            }
        });
    }

    /**
     * 根据配置信息设置标题
     */
    public final void showTitle() {
        // A null or whitespace-only app name leaves the layout's title unchanged; otherwise it
        // becomes "注册", a tab, then the name.
        if (PaymentConstants.MMY_APP_NAME != null
                && PaymentConstants.MMY_APP_NAME.trim().length() > 0) {
            titleView.setText("注册" + "\t" + PaymentConstants.MMY_APP_NAME);
        }
    }

    /**
     * 向后台注册用户
     */
    public final void requestRegist() {
        // Success requires registCode, after trimming, to equal "success"; any other code shows
        // the server's message, while a null result, a missing key, a non-JSON result or onFail
        // all end in the generic network-error toast.
        ResponseCallBack callBack = new ResponseCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    try {
                        // A result that is not a JSONObject throws ClassCastException here, which
                        // the catch below turns into the network-error toast.
                        JSONObject json = (JSONObject) result;
                        String loginstate = json.getString("registCode").trim();
                        if (loginstate.equals("success")) {
                            if (isFloatRegist) {
                                PaymentConstants.MMY_IS_FLOAT_OPREATE = true;
                            }
                            //注册成功
                            String uid = json.getString("uid");
                            String uname = json.getString("uname");
                            String token = json.getString("token");
                            String session = json.getString("session");
                            Bundle data = new Bundle();
                            data.putString("uid", uid);
                            data.putString("username", uname);
                            data.putString("token", token);
                            data.putString("session", session);
                            sendMessageWithData(3, data);
                        } else {
                            //注册失败
                            Bundle data = new Bundle();
                            data.putString("login_state", "failed");
                            String errorinfo = json.getString("message");
                            // Code 4 goes to the handler's toast branch, which also dismisses the
                            // loading dialog.
                            sendToastMessage(4, "注册失败>>" + errorinfo);
                        }
                    } catch (Exception e) {
                        PaymentLog.getInstance().E("PaymentCenterRegist", e);
                        sendToastMessage(4, "注册失败,请检查手机网络稍后重试.");
                    }
                } else {
                    sendToastMessage(4, "注册失败,请检查手机网络稍后重试.");
                }
            }

            @Override
            public void onFail(Object result) {
                //发送注册失败的消息
                sendToastMessage(4, "注册失败,请检查手机网络稍后重试.");
            }
        };
        // Sends the values captured at submit time, with an empty string as the third argument.
        accountDao.regist(username, password, "", callBack);
    }

    /**
     * 向消息处理器发送带数据的消息
     */
    public final void sendMessageWithData(int what, Bundle data) {
        // Message.obtain takes a message from the system pool instead of allocating a new one.
        Message msg = Message.obtain();
        msg.what = what;
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * 向消息处理器发送提示文字
     */
    public final void sendToastMessage(int what, String text) {
        Bundle data = new Bundle();
        // RegistHandler reads the text back under this same "toast" key.
        data.putString("toast", text);
        Message msg = Message.obtain();
        msg.what = what;
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * 检查用户输入的信息格式
     *
     * @return 格式是否符合要求
     * @throws UnsupportedEncodingException
     */
    public final boolean validateInput() throws UnsupportedEncodingException {
        // Only the first failing rule is reported, as a code 2 toast, and the result stays false.
        // The username is measured in GBK bytes, so a Chinese character counts as 2: "张" (2 bytes)
        // is too short, "张三" (4) passes, eight Chinese characters (16) are too long. The password
        // is measured in characters after trimming, so "abcdef" passes and "abcde" fails.
        boolean isValid = false;
        String inputPassword = passwordEdit.getText().toString().trim();
        String inputName = userNameEdit.getText().toString().trim();
        // Throws UnsupportedEncodingException if GBK is unavailable; both submit paths catch it
        // and show a code 4 toast.
        byte[] nameBytes = inputName.getBytes("GBK");
        if (nameBytes.length == 0) {
            sendToastMessage(2, "用户名不能为空");
        } else if (nameBytes.length < 3 || nameBytes.length > 15) {
            sendToastMessage(2, "用户名长度应为3-15个字节");
        } else if (inputPassword.length() == 0) {
            sendToastMessage(2, "你忘了填写密码");
        } else if (inputPassword.length() < 6) {
            sendToastMessage(2, "密码长度应为6位以上");
        } else {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Falls through to super after handleBackKey, so default back handling, including
        // onBackPressed, still runs.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBackKey();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回键的处理，当前不做任何操作
     */
    public final void handleBackKey() {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Applies the same empty and 3–15 GBK-byte rules as validateInput, but only when the
        // username field loses focus.
        if (v == userNameEdit) {
            if (!hasFocus) {
                String tempUserName = userNameEdit.getText().toString().trim();
                byte[] userName = null;
                try {
                    userName = tempUserName.getBytes("GBK");
                } catch (Exception e) {
                    PaymentLog.getInstance().E("PaymentCenterRegist", e);
                }
                if (userName.length == 0) {
                    sendToastMessage(2, "用户名不能为空");
                } else if (userName.length < 3 || userName.length > 15) {
                    sendToastMessage(2, "用户名长度应为3-15个字节");
                }
            }
        }
    }

    /**
     * 页面控件的单击事件监听器
     */
    public class RegistClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The fields are copied into username and password before validation because
            // requestRegist reads those fields.
            if (v == registButton) {
                password = passwordEdit.getText().toString().trim();
                username = userNameEdit.getText().toString().trim();
                try {
                    if (validateInput()) {
                        // 向服务器发送数据进行注册
                        progressDialog = new LoadingDialog(PaymentCenterRegist.this);
                        progressDialog.setMessage("正在注册...");
                        progressDialog.show();
                        requestRegist();
                    }
                } catch (Exception e) {
                    // Catches the encoding exception from validateInput and anything thrown while
                    // starting the request, and reports it as a code 4 toast.
                    sendToastMessage(4, "帐号或密码不合法，请重新输入");
                }
            } else if (v == logoView) {
                // Unlike back, this closes the screen without opening the code-login screen.
                finish();
            } else if (v == displayPassView) {
                passwordVisible = !passwordVisible;
                if (passwordVisible) {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    displayPassView.setImageResource(ResourceUtil.getDrawableId("pay_display_password"));
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    displayPassView.setImageResource(ResourceUtil.getDrawableId("pay_undisplay_password"));
                }
            } else if (v == questionsView) {
                Intent intent = new Intent(PaymentCenterRegist.this,
                        PaymentCenterQuestion.class);
                startActivity(intent);
            } else if (v == titleLayout) {
                // Tapping the title bar behaves the same as pressing back.
                onBackPressed();
            }
        }
    }

    /**
     * 密码编辑框文本事件监听器对象
     */
    public class RegistEditorActionListener implements
            TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The IME done action runs the same submit path as the register button.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                password = passwordEdit.getText().toString().trim();
                username = userNameEdit.getText().toString().trim();
                try {
                    if (validateInput()) {
                        // 向服务器发送数据进行注册
                        progressDialog = new LoadingDialog(PaymentCenterRegist.this);
                        progressDialog.setMessage("正在注册...");
                        progressDialog.show();
                        requestRegist();
                    }
                } catch (Exception e) {
                    sendToastMessage(4, "帐号或密码不合法，请重新输入");
                }

            }

            // Returns true for every editor action, not only done, so all of them count as
            // handled.
            return true;
        }
    }

    /**
     * 注册过程的消息处理器
     */
    public class RegistHandler extends Handler {
        /**
         * The implicit super() binds the handler to the constructing thread's looper; it is built
         * from initData in onCreate, so messages are handled on the main thread.
         */
        public RegistHandler() {
            PaymentCenterRegist.this.getMainLooper();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Code 0 writes the stored username and password back into the edit fields.
                    userNameEdit.setText(username);
                    passwordEdit.setText(password);
                    break;

                case 1:
                case 2:
                case 4:
                    // Codes 1, 2 and 4 share this branch: dismiss any loading dialog, then toast
                    // the text stored under "toast".
                    Bundle data = msg.getData();
                    String text = data.getString("toast");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                    break;

                case 3:
                    try {

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        Bundle registData = msg.getData();
                        String uid = registData.getString("uid");
                        String uname = registData.getString("username");
                        String token = registData.getString("token");
                        String session = registData.getString("session");
                        // The four fields are repackaged as a JSON string with login_state
                        // "success", the form passed to the login callback.
                        JSONObject json = new JSONObject();
                        json.put("login_state", "success");
                        json.put("uname", uname);
                        json.put("uid", uid);
                        json.put("token", token);
                        json.put("session", session);
                        // The login callback is only notified when one is registered; the screen
                        // moves on to phone binding either way.
                        if (PaymentCenterInstance.getInstance(context).getLoginCallBack() != null)
                            PaymentCenterInstance.getInstance(context).getLoginCallBack().onLoginSuccess(json.toString());

                        // 注册成功后跳转到绑定手机页面
                        Intent i = new Intent(context, PaymentCenterBindPhone.class);
                        startActivity(i);
                        finish();
                    } catch (JSONException e) {
                        // A JSON error is only logged; the dialog is already dismissed and the
                        // screen stays open.
                        PaymentLog.getInstance().E("PaymentCenterRegist", e);
                    }
                    break;

                default:
                    break;
            }

        }

    }

}
