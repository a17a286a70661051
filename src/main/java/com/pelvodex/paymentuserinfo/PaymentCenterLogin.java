/*
 * Runs an Android login screen: it checks the typed account and password, sends login, one-click
 * registration, notice and agreement-link requests, and routes each network callback back to the
 * UI through one static Handler keyed by message codes. Callbacks never touch views directly; they
 * call postToast or postMessageDialog, or send a Message, and LoginHandler then dismisses the
 * loading dialog, shows toasts or dialogs, or finishes the screen. userName, password, loginType
 * and loggingIn are shared between the click handlers, requestLogin and parseLoginResponse. Saved
 * accounts and the current user live in static PaymentConstants fields. onCreate must create the
 * handler before any request is sent, and must apply the channel config before bindViews reads it.
 */
package com.pelvodex.paymentuserinfo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.AccountDao;
import com.pelvodex.AccountDatabase;
import com.pelvodex.AccountListAdapter;
import com.pelvodex.ClipboardUtil;
import com.pelvodex.ConfirmDialog;
import com.pelvodex.ChannelEncoder;
import com.pelvodex.LoadingDialog;
import com.pelvodex.LoginFlagStore;
import com.pelvodex.PasswordEncoder;
import com.pelvodex.ResourceUtil;
import com.pelvodex.SocialLoginHelper;
import com.pelvodex.TaskExecutor;
import com.pelvodex.TimeUtil;
import com.pelvodex.ApiUrls;
import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.business.UserDataFactory;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;
import com.pelvodex.paymentmain.ui.ZeusBaseActivity;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentDevice;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentScreenUtil;
import com.pelvodex.paymentmain.util.PaymentServerInterface;
import com.pelvodex.paymentmain.vo.UserBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login activity whose screen fields, request state and callbacks are all held as instance or
 * static fields, so a callback that arrives later sees whatever the user last typed or chose.
 */
public class PaymentCenterLogin extends ZeusBaseActivity{

	/**
	 * Both edits are read into userName and password at the start of every click or IME Done
	 * action. Later code works on those copies, not on the live text.
	 */
	public EditText userNameEdit, passwordEdit;
	public Button loginButton = null;
	public Button badDialogButton = null;
	public TextView badDialogContent = null;
	public TextView badDialogTitle = null;
	public RelativeLayout titleLayout = null;
	public TextView autoRegistView, registView, findPasswordView,
			 loginTypeView,userText,titleView;
	public TextView privacyView,xieyiView;
	public ImageView userSelectArrow, loginTypeArrow;
	public ConfirmDialog confirmDialog;
	/**
	 * Static, and replaced by initHandler on each onCreate. Every post from a callback goes to the
	 * most recently created instance.
	 */
	public static LoginHandler loginHandler;
	public PopupWindow accountPopup = null;
	/**
	 * Snapshots of the edit texts, or of social-login data from onActivityResult, that
	 * requestLogin sends and parseLoginResponse stores. autoRegistName is set only when one-click
	 * registration succeeds.
	 */
	public String autoRegistName = null, userName = "", password = "";
	public String lastErrorMessage = null; // 上次出错的错误信息，用于开发测试输出
	public AccountListAdapter accountAdapter = null;
	public ListView accountListView = null;
	public LoadingDialog loadingDialog = null;
	public boolean passwordVisible = false;
	/**
	 * Static, so once the notice dialog's button sets it, it stays true for later instances in the
	 * same process. onDestroy then ends the process.
	 */
	public static Boolean exitOnDestroy = false;
	/**
	 * Re-entry guard for startLogin. Both requestLogin callbacks clear it, so a second tap while a
	 * request is in flight asks for confirmation instead of sending a duplicate.
	 */
	public boolean loggingIn = false;
	/**
	 * Toggle state for the saved-account dropdown. The arrow click and handler codes 11 and 12
	 * flip it.
	 */
	public boolean accountListShown = false;
	public boolean typeListShown = false;
	public ImageView displayPassView;
	public AccountDao accountDao = null;
	/**
	 * Taken from the launching intent. Every login or registration outcome then sets
	 * PaymentConstants.MMY_IS_FLOAT_OPREATE to true when this is set.
	 */
	public boolean isFloatLogin = false;
	public boolean isAgriChannel = false;
	/**
	 * Sent as the "cooperation" request parameter. applyChannelConfig, bindViews, the type popup,
	 * a stored per-user tag and social login can each change it.
	 */
	public int loginType = 0; //登录类型，0为普通登录，1为农行帐号登录，2为小客水登录
	public Context context;
	public Dialog badDialog;
	public TextView gameCenterView;
	public PopupWindow loginTypePopup;
	public TextView questionsView; //常见问题
	public Button xksLoginButton;  //小客水登录
	public LinearLayout xksLoginLayout; //小客水布局

	/**
	 * Both links stay null until loadPrivacyPolicy's response arrives and sets them.
	 */
	public String xieyiUrl;
	public String privacyUrl;

	/**
	 * Order matters here. The handler and DAO must exist before checkAccountNotice and
	 * loadPrivacyPolicy can post results, and isAgriChannel and loginType must be set before
	 * bindViews reads them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        //去掉标题栏.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Keeps the keyboard hidden on entry and pans the window instead of resizing it when the
        // keyboard opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    	context = this;
    	requestPhonePermissions(); //申请权限
		isFloatLogin = this.getIntent().getBooleanExtra("isFloatLogin", false);
		// Must come before any request. postToast and postMessageDialog send to loginHandler, and
		// parseLoginResponse uses accountDao.
		initHandler();
		//加载布局
		setContentView(ResourceUtil.getLayoutId("paycenter_activity_login_new"));
    	// Runs before setContentView's views are bound, because bindViews branches on the
    	// isAgriChannel and loginType values this sets.
    	applyChannelConfig();
		//绑定控件
		bindViews();
		//初始化登录标记存储
		LoginFlagStore.getInstance(this);
		//查看公告
		checkAccountNotice();
		// Fills xieyiUrl and privacyUrl asynchronously; the two link views read them when clicked.
		loadPrivacyPolicy();
		//填充控件
		fillLoginFields();
	}

	//处理接收到的消息
	public class LoginHandler extends Handler {
		
		/**
		 * The no-argument Handler constructor binds to the calling thread's looper. That is the
		 * main thread here, because initHandler runs from onCreate.
		 */
		public LoginHandler() {
			getMainLooper();
		}

		/**
		 * Message codes: 1, 2, 3, 5 and 8 show a toast from the bundle; 4 is password login
		 * success; 7 is one-click registration success; 10 fills the password; 11 and 12 drive the
		 * account dropdown; 23 is a failure report; 33 shows the notice dialog.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
					case 1:
					case 2:
					case 3:
					// Every toast code first dismisses and drops the loading dialog. A null toast
					// therefore still closes the spinner without showing anything.
					case 5:
						Bundle bundle = msg.getData();
						String toast = bundle.getString("toast");
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
						if (toast == null)
							break;
						Toast.makeText(PaymentCenterLogin.this, toast,
								Toast.LENGTH_SHORT).show();
						break;
					// Puts the current password field back into the edit; the username is left
					// alone.
					case 10:// 填充密码.
						passwordEdit.setText(password);
						PaymentLog.getInstance().d("密码已填充");
						break;
					// Success from requestLogin. msg.obj is the JSON string it built, with uid
					// already replaced by gid when gid was present.
					case 4:
						if (loadingDialog != null&&loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
						String loginMSG =msg.obj.toString();
						JSONObject loginMSGJsonObject = null;
						// If parsing fails, loginMSGJsonObject stays null and the else branch
						// below just finishes both activities without notifying the login
						// callback.
						try {
							loginMSGJsonObject = new JSONObject(loginMSG);
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
						//重置强制验证标记
						LoginFlagStore.getInstance(PaymentCenterLogin.this.getApplicationContext()).setForceVerification(false);
						if (loginMSGJsonObject != null) {
							if (PaymentCenterInstance.getInstance(PaymentCenterLogin.this).getLoginCallBack()!= null) {
								PaymentCenterInstance.getInstance(PaymentCenterLogin.this).getLoginCallBack().onLoginSuccess(loginMSG);
							}
							//如果isAuthenticated的值为false说明没有实名认证
							boolean isAuth = loginMSGJsonObject.optBoolean("isAuthenticated");
							if (!isAuth){  //未实名认证
								String uname = loginMSGJsonObject.optString("uid");
								checkUserStatus(uname);
							}else {  //已实名认证
								// Closes both this screen and the code-login activity held in
								// PaymentCenterCodeLogin.currentActivity.
								PaymentCenterLogin.this.finish();
								PaymentCenterCodeLogin.currentActivity.finish();
							}
						}else {
							PaymentCenterLogin.this.finish();
							PaymentCenterCodeLogin.currentActivity.finish();
						}
						// The success toast is shown on every path through this case, after the
						// finish calls.
						Toast.makeText(PaymentCenterLogin.this,"登录成功!",Toast.LENGTH_SHORT).show();
						break;
		
					// Expects accountListView and accountPopup to exist already; only the
					// arrow-click branch creates them. It rebuilds the adapter from the shared
					// account list and refills the first account.
					case 11:
						accountAdapter = new AccountListAdapter(PaymentCenterLogin.this,PaymentConstants.ALL_LOGIN_ACCOUNT);
						accountListView.setAdapter(accountAdapter);
						accountAdapter.notifyDataSetChanged();
						accountPopup.showAsDropDown(userNameEdit);
						fillFirstAccount();
						break;
					// msg.obj must be a UserBean. Selecting it copies name and password into the
					// edits, closes the popup and marks the dropdown closed again.
					case 12:
						accountListShown = !accountListShown;
						UserBean nowAccount = (UserBean) msg.obj;
						userNameEdit.setText(nowAccount.getName());
						passwordEdit.setText(nowAccount.getPass());
						accountPopup.dismiss();
						userSelectArrow.setImageResource(ResourceUtil.getDrawableId("pay_down_arrow_normal"));
						break;
		
					case 33: //type为33说明包含了消息通知布局
						// 关闭菊花按钮.
						if (loadingDialog != null&&loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
						showBadDialog(msg.getData().getString("message"), msg.getData().getString("title"));
						break;
					// One-click registration success. getString("uid") throws if uid is missing;
					// the outer catch only logs it, and checkUserStatus is not reached.
					case 7:
						if (loadingDialog != null&&loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
						String  loginAutoMsg =msg.obj.toString();
						JSONObject autoRegistJson = new JSONObject(loginAutoMsg);
						if (PaymentCenterInstance.getInstance(PaymentCenterLogin.this).getLoginCallBack()!= null) {
							PaymentCenterInstance.getInstance(PaymentCenterLogin.this).getLoginCallBack().onLoginSuccess(loginAutoMsg);
						}
						Toast.makeText(PaymentCenterLogin.this,"一键注册成功!",Toast.LENGTH_SHORT).show();
						String uid = autoRegistJson.getString("uid");
						checkUserStatus(uid);
						break;
					// The failure report is forwarded to onLoginFail only when both strings are
					// non-empty and a callback is registered.
					case 23:
						Bundle data = msg.getData();
						String loginError = data.getString("loginError");
						String response = data.getString("arg0");
						if(!TextUtils.isEmpty(loginError)&& !TextUtils.isEmpty(response)&& PaymentCenterInstance.getInstance(PaymentCenterLogin.this).getLoginCallBack() != null ){
							PaymentCenterInstance.getInstance(PaymentCenterLogin.this).getLoginCallBack().onLoginFail(loginError,response);
						}
					// Case 23 has no break and continues into this case. Its bundle holds no
					// "toast" key, so here it only dismisses the loading dialog; the separate
					// toast post that follows every code 23 supplies the message.
					case 8:
						toast = msg.getData().getString("toast");
						if (loadingDialog != null
								&& loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog = null;
						}
						if (toast == null)
							break;
						Toast.makeText(PaymentCenterLogin.this, toast,
								Toast.LENGTH_SHORT).show();
						break;

					default:
						break;
				}
			} catch (Exception e) {
				PaymentLog.getInstance().E("PaymentCenterLogin", e);
			}
		}

	}

	//点击事件
	public class ActionClickListener implements View.OnClickListener {

		/**
		 * Copies both edits before dispatching on the view, so every click refreshes userName and
		 * password, even clicks unrelated to login.
		 */
		@Override
		public void onClick(final View view) {
			userName = userNameEdit.getText().toString();
			password = passwordEdit.getText().toString();
			if (view == loginButton) {
				// validateInput throws UnsupportedEncodingException if GBK is unavailable. That,
				// or anything else thrown while starting the login, becomes a code 3 toast.
				try {
					if (validateInput()) {
						startLogin();
					}
				} catch (Exception e) {
					postToast(3, "帐号或密码不合法，请重新输入");
				}

			} else if (view == registView || view == userText) {
				// The registration screen replaces this one, because this activity finishes right
				// after starting it.
				Intent intent = new Intent(PaymentCenterLogin.this,PaymentCenterRegist.class);
				if(isFloatLogin){
					intent.putExtra("isFloatRegist",true);
				}
				startActivity(intent);
				PaymentCenterLogin.this.finish();
			} else if (view == autoRegistView) {
				// The dialog is created here, before the request. Handler codes 7, 8 and 23
				// dismiss it when registration ends.
				loadingDialog = new LoadingDialog(PaymentCenterLogin.this);
				loadingDialog.setMessage("正在一键注册..");
				loadingDialog.show();
				autoRegist();
			} else if (view == titleLayout) {
				// The title bar acts as back, which only finishes this activity.
				onBackPressed();
			} else if (view == displayPassView) {
				passwordVisible = !passwordVisible;
				// Switches between the visible-password and password variations; the eye icon
				// follows the state.
				if (passwordVisible) {
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); // 明文
					displayPassView.setImageResource(ResourceUtil.getDrawableId("pay_display_password"));
				} else {
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD); // 密码
					displayPassView.setImageResource(ResourceUtil.getDrawableId("pay_undisplay_password"));
				}
			} else if (view == userSelectArrow) {
				accountListShown = !accountListShown;
				if (accountListShown) {
					userSelectArrow.setImageResource(ResourceUtil.getDrawableId("pay_down_arrow_click"));
					// The popup is built only when more than one account is saved. With zero or
					// one, the arrow icon changes but nothing opens.
					if(PaymentConstants.ALL_LOGIN_ACCOUNT.size()>1){
						accountAdapter = new AccountListAdapter(PaymentCenterLogin.this, PaymentConstants.ALL_LOGIN_ACCOUNT);
						accountListView = new ListView(PaymentCenterLogin.this);
						accountListView.setBackgroundResource(ResourceUtil.getDrawableId("pay_login_user_select"));
						accountListView.setDivider(null);
						accountListView.setAdapter(accountAdapter);
						// Sized to the edit width plus 20 px and eight edit heights. For example,
						// an edit at screen (100, 300) with height 50 gives a popup at (80, 350)
						// that is 400 px tall.
						accountPopup = new PopupWindow(accountListView, userNameEdit.getWidth() + 20, userNameEdit.getHeight() * 8);
						int[] position = new int[2];
						userNameEdit.getLocationOnScreen(position);
						accountPopup.showAtLocation(userNameEdit, Gravity.NO_GRAVITY, position[0] - 20, position[1] + userNameEdit.getHeight());
					}
				} else {
					userSelectArrow.setImageResource(ResourceUtil.getDrawableId("pay_down_arrow_normal"));
					if (accountPopup != null) {
						accountPopup.dismiss();
					}
				}
			} else if (view == loginTypeArrow) {
				// The login-type popup's own option handlers also flip typeListShown and reset the
				// arrow when an option is picked.
				typeListShown = !typeListShown;
				if (typeListShown) {
					loginTypeArrow.setImageResource(ResourceUtil.getDrawableId("pay_down_arrow_click"));
					showLoginTypePopup(loginTypeView);
				} else {
					loginTypeArrow.setImageResource(ResourceUtil.getDrawableId("pay_down_arrow_normal"));
					if (loginTypePopup != null) {
						loginTypePopup.dismiss();
					}
				}
			}else if (view == findPasswordView) {
		        Intent intent = new Intent(PaymentCenterLogin.this.context,PaymentMiniBrowserActivity.class);
		        intent.putExtra("url", PaymentServerInterface.PELVODEX_FIND_PASS);
		        intent.putExtra("title", "找回密码");
				startActivity(intent);
			} else if(view == questionsView){
				Intent intent = new Intent(PaymentCenterLogin.this,PaymentCenterQuestion.class);
				startActivity(intent);
			}else if(view == xksLoginButton){
				// The helper may return null, in which case nothing starts. The result comes back
				// to onActivityResult with request code 10005.
				Intent socialIntent = SocialLoginHelper.getInstance().getLoginIntent(PaymentCenterLogin.this);
				if (socialIntent != null) {
					startActivityForResult(socialIntent, 10005);
				}
			}else if (view == xieyiView){
				openMiniBrowser(xieyiUrl);
			}else if (view == privacyView){
				openMiniBrowser(privacyUrl);
			}
		}
	}

	//输入框
	public class EditorActionHandler implements TextView.OnEditorActionListener {
		/**
		 * Only IME_ACTION_DONE from the password edit triggers validation and login. Returning
		 * true consumes every editor action, including ones that do nothing here.
		 */
		@Override
		public boolean onEditorAction(TextView textView, int actionId,KeyEvent keyEvent) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				userName = userNameEdit.getText().toString();
				password = passwordEdit.getText().toString();
				try {
					if (validateInput()) {
						startLogin();
					}
				} catch (Exception e) {
					postToast(3, "帐号或密码不合法，请重新输入");
				}
			}

			return true;
		}
	}

	//onResume周期
	@Override
	public void onResume() {
		super.onResume();
	}
    
	/**********************公告或者封号后弹出的提示框********************************/
	public final void showBadDialog(String content, String title) {
		// Builds a blocking notice dialog. Outside touches and the back key cannot close it, so
		// its button is the only way out, and that button sets exitOnDestroy and finishes, which
		// leads onDestroy to end the process.
		LayoutInflater inflater = getLayoutInflater();
		View badDialogLayout = inflater.inflate(ResourceUtil.getLayoutId("paycenter_login_baddialog"), null);
		badDialogButton = (Button) badDialogLayout.findViewById(ResourceUtil.getId("btn_paycenter_bad_dialog_button"));
		badDialogContent = (TextView) badDialogLayout.findViewById(ResourceUtil.getId("tv_paycenter_bad_dialog_content"));
		badDialogTitle = (TextView) badDialogLayout.findViewById(ResourceUtil.getId("tv_paycenter_bad_dialog_title"));
		badDialogTitle.setText(title);
		badDialogContent.setText(content);
		badDialogButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				badDialog.dismiss();
				badDialog = null;
				exitOnDestroy = true;
				PaymentCenterLogin.this.finish();
			}
		});
		badDialog = new Dialog(this);
		badDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		badDialog.setContentView(badDialogLayout);
		// The dialog is 80% of screen width in portrait and 60% otherwise; equal sides count as
		// landscape. A 1080×1920 screen gives 864 px, and 1920×1080 gives 1152 px.
		int screenWidth = PaymentScreenUtil.getScreenWidth(context);
		if (PaymentScreenUtil.getScreenHeight(context)>screenWidth) { 
			//竖屏
			screenWidth = (int)(screenWidth*0.8);
		}else {
			//横屏
			screenWidth = (int)(screenWidth*0.6);
		}
		Window dialogWindow = badDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// A transparent window background lets the inflated layout's own shape show instead of the
		// default dialog frame.
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  
		lp.y = 0; 
		lp.width = screenWidth;
		dialogWindow.setAttributes(lp);
		badDialog.setCanceledOnTouchOutside(false);
		badDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consuming back keeps the dialog up; every other key passes through.
				if (keyCode==KeyEvent.KEYCODE_BACK) {
					return true;
				}else {
					return false;
				}
			}
		});
		badDialog.show();
	}

	//判断状态
	public final void checkUserStatus(String uname){
		// Asks the server whether verification is forced for this uid. Both outcomes open
		// VerificationActivity and close this screen and the code-login screen; only the stored
		// force flag differs.
		final String[] keys = new String[] { "uid", "xappkey" };
		final String[] values = new String[] { uname, PaymentConstants.MMY_APPKEY };
		RequestFactory.createRequestFactory().request(this, ApiUrls.FORCE_CHECK_URL, keys, values, new ResponseCallBack() {
			public void onFail(Object arg) {
				VerificationActivity.startVerification(PaymentCenterLogin.this);
				PaymentCenterLogin.this.finish();
				PaymentCenterCodeLogin.currentActivity.finish();
			}
			public void onSuccess(Object arg) {
				if (!TextUtils.isEmpty(arg.toString())){
					try {
						JSONObject jsonObject = new JSONObject(arg.toString());
						// With xsta "1" and a data object, a force value of "1" or "true" stores
						// true and any other value stores false. Without data, the stored flag is
						// left as it was. Any other xsta shows a network toast and still continues
						// to verification.
						if ("1".equals(jsonObject.optString("xsta"))){
							JSONObject object = jsonObject.optJSONObject("data");
							boolean show = false;
							if (object != null){
								String force = object.optString("force");
								show = "1".equals(force) || "true".equals(force);
								LoginFlagStore.getInstance(getApplicationContext()).setForceVerification(show);
							}
						}else {
							Toast.makeText(PaymentCenterLogin.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				VerificationActivity.startVerification(PaymentCenterLogin.this);
				PaymentCenterLogin.this.finish();
				PaymentCenterCodeLogin.currentActivity.finish();
			}
		});
	}

	//填充帐号和密码.
	public final void fillFirstAccount(){
			// The first saved account is the newest one added, because parseLoginResponse inserts
			// new names at index 0. A null or empty list leaves the edits untouched.
			List<UserBean> userBeans = PaymentConstants.ALL_LOGIN_ACCOUNT;
			if (!(userBeans == null || userBeans.isEmpty())){
				UserBean userBean= userBeans.get(0);
				if(userBean!=null){
					userNameEdit.setText(userBean.getName());
					passwordEdit.setText(userBean.getPass());
				}
			}
	}

	//发起帐号密码登录请求
	public final void requestLogin(){
		// Sends the login using the userName and password snapshots. keys and values are parallel
		// arrays of 12 entries each, matched by index, so a new parameter must be added to both at
		// the same position.
		final String imei = PaymentDevice.getImei(context);
		final String wifiMac = PaymentDevice.getWlanMacAddress(context);
		final String versionNumber = PaymentDevice.getVersionCode(context);
		
		// A tag of "2" stored under this username by an earlier type-2 login (see
		// parseLoginResponse) switches this request to type 2. Other tags leave loginType
		// unchanged.
		String loginTag = LoginFlagStore.getInstance(context).getString(userName, "0");

		if (loginTag.equals("2")){
			loginType = 2;
		}
		final String[] keys = new String[] { "a", "ximei", "xpn", "xwifimac", "xversioncode", "token", "xequipment", "xappkey",
				"channelId", "cooperation", "xname", "xpassmd" };
		final String[] values = new String[] { "login", imei, PaymentConstants.USER_TYPE, wifiMac, versionNumber, "", "",
				PaymentConstants.MMY_APPKEY, PaymentDevice.getChanelFromXml(context), String.valueOf(loginType),
				userName, PasswordEncoder.encode(password)};
		RequestFactory.createRequestFactory().request(PaymentCenterLogin.this, ApiUrls.LOGIN_URL, keys,
				values, new ResponseCallBack() {
					// On network failure it sends code 23, whose handling dismisses the spinner,
					// and then a code 5 toast with the failure text.
					public void onFail(Object arg) {
						loggingIn = false;
						if (isFloatLogin) { 
							PaymentConstants.MMY_IS_FLOAT_OPREATE = true;
						}
						if (arg != null) {
							lastErrorMessage = arg.toString();
						}
						try {
							JSONObject jsobj = new JSONObject();
							jsobj.put("login_state", "failed");
							
							Message msg = new Message();
							msg.what = 23;
							Bundle data = new Bundle();
							data.putString("loginError", jsobj.toString());
							data.putString("arg0", arg.toString());
							msg.setData(data);
							loginHandler.sendMessage(msg);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						postToast(5, "登录失败：请检查网络稍后重试~");
					}

					public void onSuccess(Object arg) {
						loggingIn = false;
						try {
							// parseLoginResponse returns null after posting its own toast when the
							// reply is null or cannot be handled. In that case nothing more is
							// done here, and the loading dialog is closed by that toast.
							Object resovleResult = parseLoginResponse(arg);
							if(resovleResult != null){
								JSONObject result = (JSONObject) resovleResult;
								// "success" comes from parseLoginResponse when the server's xsta
								// was anything but "0".
								if (result.optString("loginCode").trim().equals("success")) {
									if (isFloatLogin) { 
										PaymentConstants.MMY_IS_FLOAT_OPREATE = true;
									}
									// 登录成功.
									String uname = result.optString("uname");
									String uid = result.optString("uid");
									String token = result.optString("token");
									String session = result.optString("session");
									boolean isAuthenticated=result.optBoolean("isAuthenticated");
									String birthday=result.optString("birthday");
									String real_name=result.optString("real_name");
									String id_card=result.optString("id_card");
									boolean is_tourist=result.optBoolean("is_tourist");
									String pi=result.optString("pi");
									String auth_state=result.optString("auth_state");
									String gid = null;
									// A non-empty gid takes the place of uid in the payload sent
									// to the login callback. For example, uid "7" with gid "900"
									// reports uid "900".
									if(!(result.isNull("gid"))){
										gid = result.getString("gid");
									}
									JSONObject jsobj = new JSONObject();
									jsobj.put("login_state", "success");
									jsobj.put("uname", uname);
									if(gid!=null && !gid.equals("")){
										jsobj.put("uid", gid);
									}else{
										jsobj.put("uid", uid);
									}
									jsobj.put("token", token);
									jsobj.put("session", session);
									jsobj.put("isAuthenticated",isAuthenticated);
									jsobj.put("birthday",birthday);
									jsobj.put("real_name",real_name);
									jsobj.put("id_card",id_card);
									jsobj.put("is_tourist",is_tourist);
									jsobj.put("pi",pi);
									jsobj.put("auth_state",auth_state);
									Message msg = Message.obtain();
									msg.what = 4;
									msg.obj = jsobj.toString();
									loginHandler.sendMessage(msg);
									//查询Ucenter_url
									fetchUcenterUrl();
								}else{
									if (isFloatLogin) { 
										PaymentConstants.MMY_IS_FLOAT_OPREATE = true;
									}
									String message = result.getString("message");
									JSONObject jsobj = new JSONObject();
									jsobj.put("login_state", "failed");
									
									Message msg = new Message();
									msg.what = 23;
									Bundle data = new Bundle();
									data.putString("loginError", jsobj.toString());
									data.putString("arg0", arg.toString());
									msg.setData(data);
									loginHandler.sendMessage(msg);
									
									postToast(5, message);
								}
							}
						} catch (Exception e) {
							lastErrorMessage = e.toString();
							PaymentLog.getInstance().E("PaymentCenterLogin", e);
							postToast(5,"登录失败,请检查网络稍后再试~");
						}
					}
				
		});

	}

	/**
	 * Parses the login reply and, on success, also records the user: it sets NOW_LOGIN_USER, saves
	 * the user to the local database and adds the user to the saved-account list. It returns a
	 * JSONObject with loginCode "success" or "failed", or null after posting a toast when arg is
	 * null or an exception occurs.
	 */
	public final Object parseLoginResponse(Object arg){

		try {
			if(arg!=null){
				Log.d("login()","resovleResult: 1");
				String msg = arg.toString();
				JSONObject jsobjR = new JSONObject(msg);
				String xsta = jsobjR.getString("xsta");	
				JSONObject uinfo = new JSONObject();
				Log.d("login()","resovleResult: 2"+xsta);
				// Only "0" means failure; any other xsta value is treated as success and must
				// carry an "xinfo" field.
				if (xsta.equals("0")) {
					Log.d("login()","resovleResult: 3");
					String message = jsobjR.getString("message");
					uinfo.put("loginCode", "failed");
					uinfo.put("message", message);
				} else {
					Log.d("login()","resovleResult: 4");
					// xinfo is itself a JSON string. If it is missing, optString gives "" and
					// parsing throws into the catch below.
					JSONObject jsXinfo = new JSONObject(jsobjR.optString("xinfo"));
					String uid = jsXinfo.optString("xuid");
					String name = jsXinfo.optString("xname");
					String session = jsXinfo.optString("xsession");
					String avator = jsXinfo.optString("xavatar");
					String token = jsXinfo.optString("xtoken");
					String phone = jsXinfo.optString("xphone");
					boolean isAuthenticated=jsXinfo.optBoolean("isAuthenticated");
					String birthday=jsXinfo.optString("birthday");
					String real_name=jsXinfo.optString("real_name");
					String id_card=jsXinfo.optString("id_card");
					boolean is_tourist=jsXinfo.optBoolean("is_tourist");
					String pi=jsXinfo.optString("pi");
					String auth_state=jsXinfo.optString("auth_state");
					String user_type = null;
					if (jsXinfo.has("xuser_type")){
						user_type = jsXinfo.optString("xuser_type");
					}
					// optDouble gives NaN for a non-numeric coin. NaN and negative values both
					// fail the >= 0.00 check further down, so the coin field is left unset in
					// those cases.
					double mMaYiCoin = 0;
					if (jsXinfo.has("coin")){
						mMaYiCoin = jsXinfo.optDouble("coin");
					}
					boolean isPasswordModify = false;
					// Only the exact string "1" marks the password as changed.
					if (jsXinfo.has("xmodify_pass") && jsXinfo.optString("xmodify_pass").equals("1")){
						isPasswordModify = true;
					}
					Integer bonus=jsXinfo.optInt("voucher_balance");
					
					final UserBean user = new UserBean();
					user.setUid(uid);
					user.setPhone(phone);
					user.setAvator(avator);
					user.setName(name);
					user.setVoucherBalance(bonus+"");
					// For a type-2 login whose reply carries xpass, the server's password is
					// stored and the name is tagged "2", which makes requestLogin use type 2 for
					// this name next time. Otherwise the typed password is stored.
					if (jsXinfo.has("xpass") && loginType == 2){
						user.setPass(jsXinfo.getString("xpass"));
						LoginFlagStore.getInstance(context).putString(name, "2");
					}else{
						user.setPass(password);	
					}
					user.setLoginType("loginin");
					user.setSession(session);
					user.setToken(token);
					user.setUserType(user_type);
					user.setModify_password(isPasswordModify);
					user.setLoginTime(TimeUtil.getCurrentTime());
					if (mMaYiCoin>=0.00){
						user.setMaYiCoin(String.valueOf(mMaYiCoin));
					}
					
					PaymentLog.getInstance().d("登录之后的uid:" + uid);
					PaymentConstants.NOW_LOGIN_USER = user;
					
					//按加密后的uid查询已存储的用户信息
					String encryptedUid = ChannelEncoder.encode(user.getUid());
					UserBean storedUser = accountDao.findUser("uid=?", new String[] {encryptedUid });
					
					if (storedUser != null && storedUser.getName() != null && storedUser.getName().trim().length() > 0) {
						accountDao.updateUser(user);
					} else {
						List<UserBean> list = new ArrayList<UserBean>();
						list.add(user);
						UserDataFactory.createDataControllerFactory(context).insertUser(list, 6);
					}

					// isNewAccount turns true when any saved name matches. Only when no name
					// matches is the user put at the front, so a returning account keeps its
					// existing list entry and position.
					if (PaymentConstants.ALL_LOGIN_ACCOUNT != null && PaymentConstants.ALL_LOGIN_ACCOUNT.size()>0) {
						boolean isNewAccount = false;
						for(int index = 0 ;index < PaymentConstants.ALL_LOGIN_ACCOUNT.size();index ++){
							if (PaymentConstants.ALL_LOGIN_ACCOUNT.get(index).getName().equals(user.getName())) {
								isNewAccount = true;
							} 
						}
						if(!isNewAccount){
							PaymentConstants.ALL_LOGIN_ACCOUNT.add(0, user);
						}
					} else {
						// A null or empty list is replaced by a new list holding just this user.
						PaymentConstants.ALL_LOGIN_ACCOUNT = new ArrayList<UserBean>();
						PaymentConstants.ALL_LOGIN_ACCOUNT.add(user);
					}
					
					uinfo.put("loginCode", "success");
					uinfo.put("uname", name);
					uinfo.put("uid", uid);
					uinfo.put("token", token);
					uinfo.put("session", session);
					uinfo.put("birthday",birthday);
					uinfo.put("isAuthenticated",isAuthenticated);
					uinfo.put("real_name",real_name);
					uinfo.put("id_card",id_card);
					uinfo.put("is_tourist",is_tourist);
					uinfo.put("pi",pi);
					uinfo.put("auth_state",auth_state);
				}
				return uinfo;
			}else{
				postToast(5, "登录失败：请检查网络稍后重试~");
			}
		} catch (Exception e) {
			PaymentLog.getInstance().E("AccountBiz", e);
			postToast(5, "登录失败：请检查网络稍后重试~");
		}
		return null;
	}

	//查询充值中心和用户中心地址
	public final void fetchUcenterUrl(){
		// Stores the charge-center and user-center web links from the reply. If "pay" is present
		// but "wapUserCenter" is missing, the charge link is updated, and the user-center link
		// keeps its old value after the exception is logged.
		UserBean nowLoginUserNetData = PaymentConstants.NOW_LOGIN_USER;
		AccountFactory.createFactory(context).getUserCenterUrl(new ResponseCallBack() {
			
			@Override
			public void onSuccess(Object arg) {
				JSONObject jsObj = (JSONObject) arg;
				try {
					PaymentServerInterface.CHARGE_CENTER_WEB_URL = jsObj.getString("pay");
					PaymentServerInterface.USER_CENTER_WEB_URL = jsObj.getString("wapUserCenter");
				} catch (JSONException e) {
					PaymentLog.getInstance().E("PaymentCenterLogin", e);
				}
			}
			@Override
			public void onFail(Object arg) {
				PaymentLog.getInstance().d(arg == null ? "getUcenterUrl response null" : arg.toString());
			}
		});
	}

	/**
	 * Asks whether a notice must be shown before login. Only xsta "33" opens the blocking dialog
	 * through handler code 33; other replies and parse errors are ignored.
	 */
	public final void checkAccountNotice() {
		String imei = PaymentDevice.getImei(context);
		String wifManMac = PaymentDevice.getWlanMacAddress(context);
		String versionCode = PaymentDevice.getVersionCode(context);
		final String xucenter = "1.5.2";
		final String[] keys = new String[] { "a", "ximei", "xpn", "xwifimac", "xversioncode", "token", "xequipment", "xappkey", "channelId", "cooperation","xucenter" };
		// loginType is read here before any user choice, so it reflects only what
		// applyChannelConfig set in onCreate.
		final String[] values = new String[] { "stopGame", imei, PaymentConstants.USER_TYPE, wifManMac, versionCode, "","",PaymentConstants.MMY_APPKEY, PaymentDevice.getChanelFromXml(context),String.valueOf(loginType),xucenter};
		RequestFactory.createRequestFactory().request(this, ApiUrls.GAME_STATUS_URL, keys, values,
				new ResponseCallBack() {
					public void onFail(Object arg) {
						postToast(5, "请检查网络稍后重试~");
					}
					public void onSuccess(Object arg) {
						if (arg != null) {
							try {
								String res = arg.toString();
								JSONObject jsonobj = new JSONObject(res);
								//弹窗 例如：维护公告
								if(jsonobj.getString("xsta").equals("33")) {																  
									postMessageDialog(33,jsonobj.getString("message"),jsonobj.getString("title"));			
								}
							} catch (Exception e) {
							}
						}
					}
				});
	}
	
	/**
	 * Sends a title and message to the handler. Code 33 is the value that shows the notice dialog.
	 */
	public final void postMessageDialog(int what, String message, String title) {
		Bundle data = new Bundle();
		data.putString("message", message);
		data.putString("title", title);
		Message msg = Message.obtain();
		msg.what = what;
		msg.setData(data);
		loginHandler.sendMessage(msg);
	}
	
	/**
	 * Lets any thread post a toast through the main-thread handler. The code chosen decides which
	 * case runs; for example, 3 is used for input errors and 5 for login failures.
	 */
	public final void postToast(int what, String toast) {
		Bundle data = new Bundle();
		data.putString("toast", toast);
		Message msg = Message.obtain();
		msg.what = what;
		msg.setData(data);
		loginHandler.sendMessage(msg);
	}

	/**
	 * Called once from onCreate. The DAO is created only when none exists yet.
	 */
	public final void initHandler() {
		loginHandler = new LoginHandler();
	     if(accountDao == null){
				accountDao = new AccountDatabase(this);
	     }
	}

	/**
	 * Two specific channel ids are matched: one turns on the type selector, the other fixes
	 * loginType to 2. Any other channel leaves both at their defaults.
	 */
	public final void applyChannelConfig() {
		String cId = PaymentDevice.getChanelFromXml(context);
		if (cId.equals("101359")) {
			isAgriChannel = true;
		} else if (cId.equals("101493")) {
			loginType = 2;
		}
	}
	//绑定控件
	public final void bindViews() {
		// All lookups and listeners are inside one try block. A failure at any step skips the rest
		// of the bindings and is only logged.
		try{

			autoRegistView = (TextView) findViewById(ResourceUtil.getId("tv_login_autoregist"));
			loginButton = (Button) findViewById(ResourceUtil.getId("btn_login_login"));
			titleLayout = (RelativeLayout) findViewById(ResourceUtil.getId("la_usercenter_title_login"));
			userText = (TextView)findViewById(ResourceUtil.getId("userTv"));
			registView = (TextView) findViewById(ResourceUtil.getId("tv_login_regist"));
			displayPassView = (ImageView) findViewById(ResourceUtil.getId("iv_login_display_pass"));
			userSelectArrow = (ImageView) findViewById(ResourceUtil.getId("iv_login_user_show_popwindow"));
			loginTypeArrow = (ImageView) findViewById(ResourceUtil.getId("iv_login_user_type"));
			loginTypeView = (TextView) findViewById(ResourceUtil.getId("tv_login_type"));
			userNameEdit = (EditText) findViewById(ResourceUtil.getId("et_login_user_name"));
			passwordEdit = (EditText) findViewById(ResourceUtil.getId("et_login_password"));
			titleView = (TextView) findViewById(ResourceUtil.getId("tv_top_title_login_new"));
			findPasswordView = (TextView) findViewById(ResourceUtil.getId("tv_login_find_password"));
			questionsView = (TextView) findViewById(ResourceUtil.getId("tv_questions"));
			questionsView.setOnClickListener(new ActionClickListener());
			xieyiView = (TextView) findViewById(ResourceUtil.getId("xieyiIv"));
			xieyiView.setOnClickListener(new ActionClickListener());

			privacyView = (TextView) findViewById(ResourceUtil.getId("privacyIv"));
			privacyView.setOnClickListener(new ActionClickListener());

			gameCenterView = (TextView) findViewById(ResourceUtil.getId("tv_gamecenter"));

			// For the channel flagged by applyChannelConfig, the type selector is shown and login
			// starts as type 1.
			if (isAgriChannel) {
				loginTypeArrow.setVisibility(View.VISIBLE);
				loginTypeView.setText("农行帐号");
				userNameEdit.setHint("农业银行帐号");
				loginType = 1;
			}

			xksLoginLayout = (LinearLayout) findViewById(ResourceUtil.getId("la_xks_login"));
			xksLoginButton = (Button) findViewById(ResourceUtil.getId("btn_xks_login"));
			xksLoginButton.setOnClickListener(new ActionClickListener());

			// The social-login block appears only when the channel config set type 2.
			if (loginType == 2){
				xksLoginLayout.setVisibility(View.VISIBLE);
			}
			if (!PaymentConstants.MMY_FIND_PASSWORD_IS_CAN_USE) { // 是否显示找回密码.
				findPasswordView.setVisibility(View.GONE);
			} else {
				findPasswordView.setVisibility(View.VISIBLE);
			}

			displayPassView.setOnClickListener(new ActionClickListener());
			userSelectArrow.setOnClickListener(new ActionClickListener());
			loginTypeArrow.setOnClickListener(new ActionClickListener());
			loginButton.setOnClickListener(new ActionClickListener());
			titleLayout.setOnClickListener(new ActionClickListener());
			userText.setOnClickListener(new ActionClickListener());
			registView.setOnClickListener(new ActionClickListener());
			autoRegistView.setOnClickListener(new ActionClickListener());
			findPasswordView.setOnClickListener(new ActionClickListener());
			passwordEdit.setOnEditorActionListener(new EditorActionHandler());
			// A long-press copies the last stored error text to the clipboard. Returning false
			// leaves the event unconsumed.
			titleView.setOnLongClickListener(new View.OnLongClickListener() {
				// 长按题目区域，复制错误信息到剪切版.
				@Override
				public boolean onLongClick(View v) {
					// 输出上次出错的错误原因到剪贴版.
					if (lastErrorMessage != null) {
						ClipboardUtil.copy(PaymentCenterLogin.this, lastErrorMessage);
					}
					return false;
				}
			});
			gameCenterView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Builds the version text off the UI thread. Empty or null channel parts are
					// skipped in the order channel, my, ad; for example, channel "c", empty my and
					// ad "a" gives "…,channel:c,ad:a".
					Runnable r = new Runnable() {

						@Override
						public void run() {
							String ch = PaymentDevice.getChanelFromXml(context);
							String ad = PaymentDevice.getAdChannel(context);
							String my = PaymentDevice.getMarketChannel(context);
							String o = "版本:"+PaymentConstants.SDK_VERSIONNAME+"-"+PaymentConstants.SDK_VERSIONCODE;
							if(ch != null && !ch.equals("")){
								o+=",channel:"+ch;
							}
							if(my != null && !my.equals("")){
								o+=",my:"+my;
							}
							if(ad != null && !ad.equals("")){
								o+=",ad:"+ad;
							}
							ClipboardUtil.copy(PaymentCenterLogin.this, o);
						}
					};
					TaskExecutor.getInstance().execute(r);
					return false;
				}
			});
		}catch(Exception e){
			PaymentLog.getInstance().E("PaymentCenterLogin", e);
		}
		
	}

	/**
	 * 自动获取过去登陆用户数据
	 */
	public final void fillLoginFields() {
		// Prefers the current logged-in user and also refreshes the userName and password
		// snapshots from it. Otherwise it fills only the edits from the first saved account.
		try{
			if (!TextUtils.isEmpty(PaymentConstants.MMY_APP_NAME)) {
				titleView.setText("登录  " + PaymentConstants.MMY_APP_NAME);
			}
			if (PaymentConstants.NOW_LOGIN_USER != null) {

				userName = PaymentConstants.NOW_LOGIN_USER.getName();
				password = PaymentConstants.NOW_LOGIN_USER.getPass();
				userNameEdit.setText(userName);
				passwordEdit.setText(password);
			}else {
				fillFirstAccount();
			}
		}catch(Exception e){
			PaymentLog.getInstance().E("PaymentCenterLogin", e);
		}
	}

	/**
	 * On first entry it shows the spinner and sends the request. If a request is already in
	 * flight, the user must confirm, and confirming clears the guard and sends another request.
	 */
	public final void startLogin() {
		if (!loggingIn) {
			loggingIn = true;
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setMessage("正在登录..");
			loadingDialog.show();
			requestLogin();
		} else {
			showConfirmDialog(new ConfirmDialog.ConfirmListener() {
				@Override
				public void onConfirm() {
					loggingIn = false;
					startLogin();
				}
			});
		}
	}

	/**
	 * 申请相关权限
	 */
	public final void requestPhonePermissions() {
		// Runtime permissions exist only from API 23. Request code 1 tags the result.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE}, 1);
		}
	}
	
	/**
	 * Finishes directly without calling super; back is also how the title bar closes the screen.
	 */
	@Override
	public void onBackPressed() {
		Log.e("PaymentLogin", "这是onBackPressed  finish了界面");
		finish();
	}
	

	/**
	 * The confirm dialog is dismissed first so it is not left attached to a finishing window. The
	 * process exits only after super.onDestroy when the notice dialog requested it.
	 */
	@Override
	public void onDestroy() {
		dismissConfirmDialog();
		super.onDestroy();
		if (exitOnDestroy) {
			System.exit(0);
		}
	}

	/**
	 * 显示二次确认对话框
	 */
	public final void showConfirmDialog(
			ConfirmDialog.ConfirmListener confirmListener) {
		// Any earlier confirm dialog is closed first, so at most one is held in confirmDialog.
		dismissConfirmDialog();
		confirmDialog = new ConfirmDialog(this);
		confirmDialog.setConfirmListener(confirmListener);
		confirmDialog.show();
	}

	/**
	 * 关闭二次确认对话框
	 */
	public final void dismissConfirmDialog() {
		// The reference is dropped even when the dialog was not showing.
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
		confirmDialog = null;
	}

	/**
	 * userName and password must be non-null. The name is measured in GBK bytes, where ASCII
	 * letters take one byte and CJK characters two, and must be between 2 and 16 bytes inclusive.
	 * "a" fails, "ab" passes, and nine CJK characters (18 bytes) fail. Any non-empty password
	 * passes. Each failure posts a code 3 toast and returns false.
	 */
	public final boolean validateInput() throws UnsupportedEncodingException {
		boolean valid = false;
		byte[] nameBytes = userName.getBytes("GBK");
		if (nameBytes.length == 0) {
			postToast(3, "用户名不能为空");
		} else if (nameBytes.length < 2 || nameBytes.length > 16) {
			postToast(3, "用户名长度应为3-15个字节");
		} else {
			// 获取密码长度.
			if (password.length() == 0) {
				postToast(3, "你忘了填写密码");
			} else valid = true;
		}
		return valid;
	}

	/**************************** 一键注册登录方式业务实现 *****************************/

	/**
	 * 一键注册
	 */
	public final void autoRegist() {
		// The caller has already shown the loading dialog. Success is sent as code 7; failure as
		// code 23 followed by a code 8 toast, both of which dismiss the spinner.
		AccountFactory.createFactory(this).autoRegist(new ResponseCallBack() {
			public void onFail(Object arg) {
				if (isFloatLogin) {
					PaymentConstants.MMY_IS_FLOAT_OPREATE = true;
				}
				if(arg!=null){
					lastErrorMessage = arg.toString();
				}
				try {
					JSONObject jsobj = new JSONObject();
					jsobj.put("login_state", "failed");

					Message msg = new Message();
					msg.what = 23;
					Bundle data = new Bundle();
					data.putString("loginError", jsobj.toString());
					data.putString("arg0", arg.toString());
					msg.setData(data);
					loginHandler.sendMessage(msg);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The toast text uses lastErrorMessage, which was updated just above only when arg
				// was non-null.
				postToast(8, "一键注册失败："+lastErrorMessage);
			}
			public void onSuccess(Object arg) {
				try {
					// The factory's reply is cast directly to JSONObject. A reply of another type
					// throws into the catch, which shows the generic registration failure toast.
					JSONObject jsonObject = (JSONObject) arg;
					if (jsonObject.getString("autoRegistCode").trim().equals(
							"success")) {
						if (isFloatLogin) {
							PaymentConstants.MMY_IS_FLOAT_OPREATE = true;
						}
						autoRegistName = jsonObject.getString("uname");
						String uid = jsonObject.getString("uid");
						String token = jsonObject.getString("token");
						String session = jsonObject.getString("session");
						JSONObject jsobj = new JSONObject();
						jsobj.put("login_state", "success");
						jsobj.put("uname", autoRegistName);
						jsobj.put("uid", uid);
						jsobj.put("token", token);
						jsobj.put("session", session);

						Message msg = Message.obtain();
						msg.what = 7;
						msg.obj = jsobj.toString();
						loginHandler.sendMessage(msg);

						//存储用户类型
						LoginFlagStore.getInstance(context).putString("user_type","auto");
					} else {
						if (isFloatLogin) { 
							PaymentConstants.MMY_IS_FLOAT_OPREATE = true;
						}
						JSONObject jsobj = new JSONObject();
						jsobj.put("login_state", "failed");
						String message = jsonObject.getString("message");
						jsobj.put("error", message);
						
						Message msg = new Message();
						msg.what = 23;
						Bundle data = new Bundle();
						data.putString("loginError", jsobj.toString());
						data.putString("arg0", arg.toString());
						msg.setData(data);
						loginHandler.sendMessage(msg);
						
						postToast(8, "注册失败："+message);
					}
				} catch (Exception e) {
					lastErrorMessage = e.toString();
					PaymentLog.getInstance().E("PaymentCenterLogin", e);
					postToast(8, "注册失败,请检查网络稍后再试");
				}
			}
		});
	}

	/**
	 * Option one selects type 1 and option two type 0. Each option flips typeListShown back and
	 * resets the arrow icon, so the state matches the closed popup.
	 */
	public final void showLoginTypePopup(View view) {
		LayoutInflater mInflater = ((Activity) context).getLayoutInflater();
		View parent = mInflater.inflate(
				ResourceUtil.getLayoutId("paycenter_popupwindow_logintype"), null);
		loginTypePopup = new PopupWindow(parent, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		loginTypePopup.setOutsideTouchable(true);

		TextView loginTypeOne = (TextView) parent.findViewById(ResourceUtil.getId("tv_logintye_one"));
		TextView loginTypeTwo = (TextView) parent.findViewById(ResourceUtil.getId("tv_logintye_two"));

		loginTypeOne.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loginTypeView.setText("农行帐号");
				userNameEdit.setHint("农业银行帐号登录");
				loginType = 1;
				typeListShown = !typeListShown;
				loginTypeArrow.setImageResource(ResourceUtil.getDrawableId("pay_down_arrow_normal"));
				loginTypePopup.dismiss();
			}
		});

		loginTypeTwo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loginTypeView.setText("木蚂蚁帐号");
				userNameEdit.setHint("木蚂蚁帐号登录");
				loginType = 0;
				typeListShown = !typeListShown;
				loginTypeArrow.setImageResource(ResourceUtil.getDrawableId("pay_down_arrow_normal"));
				loginTypePopup.dismiss();
			}
		});

		loginTypePopup.showAsDropDown(view);
	}

	/**
	 * Fetches the agreement and privacy links with no parameters. Only xsta "1" updates them; a
	 * reply without a data object throws inside the try and is logged. Failures are ignored.
	 */
	public final void loadPrivacyPolicy(){
		final String[] keys = new String[]{};
		final String[] values = new String[]{};
		RequestFactory.createRequestFactory().request(this, ApiUrls.AGREEMENT_URL, keys, values,
				new ResponseCallBack() {
					public void onFail(Object arg) {

					}

					public void onSuccess(Object arg) {
						try {
							String info = arg.toString();

							if (info != null) {
								JSONObject j1 = new JSONObject(info);
								if(j1.optString("xsta").equals("1")) {
									JSONObject data = j1.optJSONObject("data");
									privacyUrl = data.optString("privacy_url");
									xieyiUrl = data.optString("xieyi_url");
								}
							}
						} catch (Exception e) {
							PaymentLog.getInstance().E("PaymentCenterLogin", e);
						}
					}
				});
	}

	/**
	 * Opens the given link in the in-app browser. The title extra is the same fixed text whichever
	 * link is opened.
	 */
	public final void openMiniBrowser(String url) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.putExtra("title", "充值中心");
		intent.setClass(context, PaymentMiniBrowserActivity.class);
		startActivity(intent);
	}

	//处理回调
	@Override
	public void onActivityResult(int requestcode, int resultCode, Intent data) {
		// Social login returns here with request code 10005. Result 10000 with authData logs in as
		// type 2, using nickname as the username and memberid as the password, skipping
		// validateInput, and returns without calling super. Result 10001 only shows a cancel
		// toast.
		if (requestcode == 10005) {
			switch (resultCode) {
				case 10000:
					if (data != null) {
						try {
							Bundle extras = data.getExtras();
							String authData = extras.getString( "authData");
							JSONObject authDataJson = new JSONObject(authData);
							userName = authDataJson.getString("nickname");
							password = authDataJson.getString("memberid");
							loginType = 2;
							startLogin();
							return;
						}catch (JSONException e) {
							e.printStackTrace();
							return;
						}
					}
					break;
				case 10001:
					Toast.makeText(PaymentCenterLogin.this,"取消授权",Toast.LENGTH_SHORT).show();
					break;
			}
		}
		super.onActivityResult(requestcode, resultCode, data);
	}

}
