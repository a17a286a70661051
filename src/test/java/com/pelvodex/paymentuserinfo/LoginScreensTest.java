package com.pelvodex.paymentuserinfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvodex.AccountDatabase;
import com.pelvodex.ChannelEncoder;
import com.pelvodex.DomainConfig;
import com.pelvodex.LoginFlagStore;
import com.pelvodex.ResourceUtil;
import com.pelvodex.SpUtils;
import com.pelvodex.paymentmain.business.ILoginCallback;
import com.pelvodex.paymentmain.business.ILogoutCallback;
import com.pelvodex.paymentmain.business.IVerificationCallback;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentServerInterface;
import com.pelvodex.paymentmain.vo.UserBean;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import mmy.LoginRoutes;
import mmy.MmyService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The MMY login, registration, real-name and consent screens, from go2Login, against the service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    private static final String APPKEY = "login-test";
    private Application app;
    private MmyService service;
    /** what reached the game: "success {json}", "fail {json}", "verified {json}", "logout", "agree" */
    private final List<String> game = new ArrayList<>();
    private final String phone = "139" + (10000000 + new Random().nextInt(89999999));

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DomainConfig.init(app);
        service = MmyService.start(DomainConfig.spareSdkdomainApi);
        PaymentConstants.MMY_APPKEY = APPKEY;
        PaymentConstants.NOW_LOGIN_USER = null;
        PaymentConstants.ALL_LOGIN_ACCOUNT = new ArrayList<>();
        PaymentCenterInstance center = PaymentCenterInstance.getInstance(app);
        center.setLoginCallBack(new ILoginCallback() {
            public void onLoginSuccess(String json) { game.add("success " + json); }
            public void onLoginFail(String json, String reason) { game.add("fail " + json); }
        });
        center.setVerificationCallback(new IVerificationCallback() {
            public void onVerificationSuccess(String json) { game.add("verified " + json); }
            public void onVerificationFail(String message) { game.add("not verified " + message); }
        });
        center.setJurisdictionCallback(() -> game.add("agree"));
    }

    @After
    public void tearDown() {
        LoginRoutes.stopped.remove(APPKEY);
        LoginRoutes.forceRealName.remove(APPKEY);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        for (int i = 0; i < 500 && !(ok = done.getAsBoolean()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("waited too long", ok);
    }

    private void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** the next screen a screen opened, once it has (the system's permission requests passed over) */
    private Intent awaitStarted() throws InterruptedException {
        Intent[] started = new Intent[1];
        await(() -> {
            do {
                started[0] = shadowOf(app).getNextStartedActivity();
            } while (started[0] != null && started[0].getComponent() == null);
            return started[0] != null;
        });
        return started[0];
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View view(Activity screen, String name) {
        return screen.findViewById(ResourceUtil.getId(name));
    }

    private static void type(Activity screen, String name, String text) {
        ((EditText) view(screen, name)).setText(text);
    }

    private static void click(Activity screen, String name) {
        assertTrue(view(screen, name).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PaymentCenterCodeLogin go2Login() throws InterruptedException {
        ShadowToast.reset();
        assertTrue(PaymentCenterInstance.getInstance(app).go2Login(app));
        return open(PaymentCenterCodeLogin.class, awaitStarted());
    }

    /** SMS login of phone from the login screen: code sent, typed and the login pressed */
    private PaymentCenterCodeLogin smsLogin() throws InterruptedException {
        PaymentCenterCodeLogin login = go2Login();
        type(login, "et_login_phone", phone);
        click(login, "sendCode");
        awaitToast("验证码已发送");
        type(login, "et_code", service.codes.get(phone));
        click(login, "btn_login_login");
        return login;
    }

    private JSONObject lastSuccess() throws Exception {
        String last = game.get(game.size() - 1);
        assertTrue(last, last.startsWith("success "));
        return new JSONObject(last.substring(8));
    }

    private PaymentCenterLogin openPasswordLogin() throws InterruptedException {
        click(go2Login(), "tv_login_user_pass");
        return open(PaymentCenterLogin.class, awaitStarted());
    }

    @Test
    public void smsCodeLoginReachesTheGameAndStoresTheUser() throws Exception {
        PaymentCenterCodeLogin login = go2Login();
        type(login, "et_login_phone", "1390000");
        click(login, "sendCode");
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());

        type(login, "et_login_phone", phone);
        click(login, "sendCode");
        TextView send = (TextView) view(login, "sendCode");
        assertEquals("59", send.getText().toString());
        assertFalse(send.isClickable());
        awaitToast("验证码已发送");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新发送", send.getText().toString());
        assertTrue(send.isClickable());

        type(login, "et_code", "000000");
        click(login, "btn_login_login");
        awaitToast("验证码错误");
        assertTrue(game.get(0).startsWith("fail "));

        type(login, "et_code", service.codes.get(phone));
        click(login, "btn_login_login");
        Intent verify = awaitStarted();
        String uid = lastSuccess().getString("uid");
        assertEquals(service.userNamed(lastSuccess().getString("uname")).uid, uid);
        assertEquals(VerificationActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(uid, verify.getStringExtra("uid"));
        assertTrue(login.isFinishing());
        assertEquals(uid, PaymentConstants.NOW_LOGIN_USER.getUid());
        assertEquals(phone, SpUtils.getPreference(app, "login_phone", ""));
        assertEquals(phone, new AccountDatabase(app).findUser("uid=?", new String[] {ChannelEncoder.encode(uid)}).getPhone());
        await(() -> PaymentServerInterface.USER_CENTER_WEB_URL.equals(service.base + "/ucenter"));
    }

    @Test
    public void passwordLoginWithASavedAccount() throws Exception {
        String name = "pw" + phone.substring(5);
        LoginRoutes.addUser(service, name, "secret9", "");
        PaymentConstants.ALL_LOGIN_ACCOUNT.add(saved("someone", "x"));
        PaymentConstants.ALL_LOGIN_ACCOUNT.add(saved(name, "secret9"));
        PaymentCenterLogin login = openPasswordLogin();
        assertEquals("someone", ((EditText) view(login, "et_login_user_name")).getText().toString());

        click(login, "iv_login_user_show_popwindow");
        login.accountListView.getAdapter().getView(1, null, login.accountListView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(name, ((EditText) view(login, "et_login_user_name")).getText().toString());
        assertEquals("secret9", ((EditText) view(login, "et_login_password")).getText().toString());

        click(login, "btn_login_login");
        assertEquals(VerificationActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals(name, lastSuccess().getString("uname"));
        assertEquals("secret9", PaymentConstants.NOW_LOGIN_USER.getPass());
    }

    private static UserBean saved(String name, String pass) {
        UserBean user = new UserBean();
        user.setName(name);
        user.setPass(pass);
        return user;
    }

    @Test
    public void passwordLoginChecksTheInputAndShowsTheServiceRefusal() throws Exception {
        PaymentCenterLogin login = openPasswordLogin();
        click(login, "btn_login_login");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        type(login, "et_login_user_name", "a-name-far-too-long");
        type(login, "et_login_password", "whatever");
        click(login, "btn_login_login");
        assertEquals("用户名长度应为3-15个字节", ShadowToast.getTextOfLatestToast());

        type(login, "et_login_user_name", "nobody" + phone.substring(6));
        click(login, "btn_login_login");
        awaitToast("用户名或密码错误");
        assertTrue(game.get(0).startsWith("fail "));
        assertNull(PaymentConstants.NOW_LOGIN_USER);

        String name = "pw" + phone.substring(5); // a refused login can be tried again
        LoginRoutes.addUser(service, name, "whatever", "");
        type(login, "et_login_user_name", name);
        click(login, "btn_login_login");
        awaitStarted();
        assertEquals(name, lastSuccess().getString("uname"));
    }

    @Test
    public void oneClickRegistrationMakesAnAccountAndLogsIn() throws Exception {
        PaymentCenterLogin login = openPasswordLogin();
        click(login, "tv_login_autoregist");
        assertEquals(VerificationActivity.class.getName(), awaitStarted().getComponent().getClassName());
        JSONObject made = lastSuccess();
        assertEquals(made.getString("uname"), service.users.get(made.getString("uid")).name);
        assertEquals(made.getString("uid"), PaymentConstants.NOW_LOGIN_USER.getUid());
        assertEquals("auto", LoginFlagStore.getInstance(app).getString("user_type", ""));
        assertEquals(made.getString("uid"), PaymentConstants.ALL_LOGIN_ACCOUNT.get(0).getUid());

        PaymentConstants.NOW_LOGIN_USER = null; // the game starts again
        PaymentConstants.ALL_LOGIN_ACCOUNT = new ArrayList<>();
        PaymentCenterInstance.getInstance(app).findUserInfo();
        await(() -> PaymentConstants.NOW_LOGIN_USER != null);
        assertEquals(made.getString("uid"), PaymentConstants.NOW_LOGIN_USER.getUid());
        assertEquals(service.users.get(made.getString("uid")).pass, PaymentConstants.NOW_LOGIN_USER.getPass());
    }

    @Test
    public void severalAccountsOnAPhoneArePickedFrom() throws Exception {
        MmyService.User before = LoginRoutes.addUser(service, "old" + phone.substring(6), "secret1", phone);
        MmyService.User other = LoginRoutes.addUser(service, "new" + phone.substring(6), "secret2", phone);
        LoginRoutes.lastLogin.put(before.uid, "2024-01-01 10:00:00");
        smsLogin();
        Intent started = awaitStarted();
        assertEquals(phone, started.getStringExtra("phone"));
        PaymentCenterAccountNumberLogin pick = open(PaymentCenterAccountNumberLogin.class, started);
        await(() -> pick.otherListView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, pick.loggedListView.getVisibility());
        assertEquals(View.VISIBLE, view(pick, "btn_login_login").getVisibility());
        assertEquals(before.uid, pick.selectedUid);

        View row = pick.otherListView.getChildAt(0);
        assertEquals("用户名：" + other.name, ((TextView) row.findViewById(ResourceUtil.getId("userTv"))).getText().toString());
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(other.uid, pick.selectedUid);

        click(pick, "btn_login_login");
        assertEquals(VerificationActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals(other.uid, lastSuccess().getString("uid"));
        assertEquals(other.uid, PaymentConstants.NOW_LOGIN_USER.getUid());
    }

    @Test
    public void aRefusedPickShowsTheServiceMessage() throws Exception {
        LoginRoutes.addUser(service, "one" + phone.substring(6), "secret1", phone);
        LoginRoutes.addUser(service, "two" + phone.substring(6), "secret2", phone);
        smsLogin();
        PaymentCenterAccountNumberLogin pick = open(PaymentCenterAccountNumberLogin.class, awaitStarted());
        await(() -> pick.selectedUid != null);
        service.users.remove(pick.selectedUid);
        click(pick, "btn_login_login");
        awaitToast("用户不存在");
        assertNull(pick.loadingDialog);
        assertTrue(game.get(game.size() - 1).startsWith("fail "));
    }

    @Test
    public void registrationOpensBindPhoneAndRefusesATakenName() throws Exception {
        LoginRoutes.addUser(service, "taken" + phone.substring(7), "secret1", "");
        PaymentCenterLogin login = openPasswordLogin();
        click(login, "tv_login_regist");
        PaymentCenterRegist regist = open(PaymentCenterRegist.class, awaitStarted());
        assertTrue(login.isFinishing());

        type(regist, "et_regist_user_name", "ab");
        type(regist, "et_regist_password", "secret1");
        click(regist, "btn_regist_regist");
        assertEquals("用户名长度应为3-15个字节", ShadowToast.getTextOfLatestToast());
        type(regist, "et_regist_user_name", "taken" + phone.substring(7));
        type(regist, "et_regist_password", "12345");
        click(regist, "btn_regist_regist");
        assertEquals("密码长度应为6位以上", ShadowToast.getTextOfLatestToast());
        type(regist, "et_regist_password", "secret1");
        click(regist, "btn_regist_regist");
        awaitToast("注册失败>>用户名已存在");

        String name = "reg" + phone.substring(6);
        type(regist, "et_regist_user_name", name);
        click(regist, "btn_regist_regist");
        assertEquals(PaymentCenterBindPhone.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals(name, lastSuccess().getString("uname"));
        assertEquals(name, PaymentConstants.NOW_LOGIN_USER.getName());
        assertNotNull(service.userNamed(name));
    }

    @Test
    public void forcedVerificationBlocksBackRefusesABadIdAndLogsOut() throws Exception {
        LoginRoutes.forceRealName.add(APPKEY);
        smsLogin();
        VerificationActivity verify = open(VerificationActivity.class, awaitStarted());
        assertEquals(View.GONE, view(verify, "bt_new_cancel_verification").getVisibility());
        assertEquals(View.GONE, view(verify, "ll_back_onclick").getVisibility());
        verify.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(verify.isFinishing());

        type(verify, "edt_new_name_verification", "张三");
        type(verify, "edt_new_code_verification", "11010119900307123");
        click(verify, "bt_new_sure1_verification");
        awaitToast("身份证号码不正确");
        assertFalse(verify.isFinishing());

        String uid = PaymentConstants.NOW_LOGIN_USER.getUid();
        PaymentCenterInstance.getInstance(app).setLogoutCallback(new ILogoutCallback() {
            public void onLogoutSuccess(String name) { game.add("logout"); }
            public void onLogoutFail(String message) { game.add("logout failed"); }
        });
        verify.logout();
        await(verify::isFinishing);
        assertEquals("您已成功注销", ShadowToast.getTextOfLatestToast());
        assertEquals("logout", game.get(game.size() - 1));
        assertNull(PaymentConstants.NOW_LOGIN_USER);
        assertNull(service.users.get(uid).session);
    }

    @Test
    public void verificationPassesAValidNameAndId() throws Exception {
        smsLogin();
        VerificationActivity verify = open(VerificationActivity.class, awaitStarted());
        assertEquals(View.VISIBLE, view(verify, "bt_new_cancel_verification").getVisibility());
        click(verify, "bt_new_sure1_verification");
        assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());

        type(verify, "edt_new_name_verification", "张三");
        type(verify, "edt_new_code_verification", "110101199003071234");
        click(verify, "bt_new_sure1_verification");
        await(verify::isFinishing);
        String uid = PaymentConstants.NOW_LOGIN_USER.getUid();
        assertTrue(PaymentConstants.NOW_LOGIN_USER.isAuthenticated());
        assertEquals(uid, new JSONObject(game.get(game.size() - 1).substring(9)).getString("uid"));
        assertEquals("张三", service.users.get(uid).cname);
    }

    @Test
    public void consentIsRememberedAndReachesTheGame() throws Exception {
        PaymentCenterInstance center = PaymentCenterInstance.getInstance(app);
        center.checkFloatPermission();
        JurisdictionActivity consent = open(JurisdictionActivity.class, awaitStarted());
        consent.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(consent.isFinishing());
        click(consent, "yesIv");
        assertTrue(consent.isFinishing());
        assertEquals(Boolean.TRUE, SpUtils.getPreference(app, "isFirst", Boolean.FALSE));

        center.checkFloatPermission();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(List.of("agree", "agree"), game);
    }

    @Test
    public void stoppedGameShowsTheNoticeOnTheLoginScreen() throws Exception {
        LoginRoutes.stopped.put(APPKEY, "服务器维护中");
        PaymentCenterCodeLogin login = go2Login();
        await(() -> login.dialog != null);
        assertTrue(login.dialog.isShowing());
        assertEquals("停服公告", ((TextView) login.dialog.findViewById(ResourceUtil.getId("tv_paycenter_bad_dialog_title"))).getText());
        assertEquals("服务器维护中", ((TextView) login.dialog.findViewById(ResourceUtil.getId("tv_paycenter_bad_dialog_content"))).getText());
    }

    @Test
    public void agreementLinksAndQuestionsOpenTheirPages() throws Exception {
        PaymentCenterCodeLogin login = go2Login();
        await(() -> login.privacyUrl != null);
        click(login, "xieyiIv");
        Intent page = awaitStarted();
        assertEquals(PaymentMiniBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(service.base + "/agreement/user", page.getStringExtra("url"));
        PaymentMiniBrowserActivity browser = open(PaymentMiniBrowserActivity.class, page);
        URL loaded = new URL(shadowOf(browser.webView.webView).getLastLoadedUrl());
        assertEquals(200, ((HttpURLConnection) loaded.openConnection()).getResponseCode());
        click(login, "privacyIv");
        assertEquals(service.base + "/agreement/privacy", awaitStarted().getStringExtra("url"));
        click(login, "tv_questions");
        assertEquals(PaymentCenterQuestion.class.getName(), awaitStarted().getComponent().getClassName());
    }
}
