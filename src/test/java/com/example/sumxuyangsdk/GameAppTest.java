package com.example.sumxuyangsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com._65.sdk.NewdfShangjingSplash;
import com.belvenor.sdk.PayParams;
import com.belvenor.sdk.UserExtraData;
import com.belvenor.sdk._65SDK;
import com.belvenor.sdk.utils.SharedPreferencesHelper;
import com.sum.wsdk.WanSplashActivity;
import com.sum.wsdk.WsdkManger;

import gameserver.GameServer;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The game app from its launcher, with the game's server stand-in on the port its config names. */
@RunWith(RobolectricTestRunner.class)
public class GameAppTest {

    private GameServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static GameServer startServer(String channelKey) throws Exception {
        return GameServer.start(new URL(_65SDK.getInstance().getSDKParams().getString("loginUrl")).getPort(), channelKey);
    }

    /** The launcher activity the manifest names (the channel splash), then the activity it opens. */
    static MainActivity launch() throws Exception {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> splashClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(splashClass, launcher).setup().get();
        assertTrue(splash instanceof NewdfShangjingSplash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WanSplashActivity.SPLASH_MILLIS));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** The app started with consent already given, logged in through the server stand-in. */
    static MainActivity loggedIn() throws Exception {
        SharedPreferencesHelper.getInstance().setShowPrivacyAgreeStatus(app(), true);
        MainActivity game = launch();
        await(() -> codes().contains(4) ? true : null);
        return game;
    }

    /** Every result the game received, as "code msg". */
    static List<String> results() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            out.add(item.msg.substring("result ".length()));
        }
        return out;
    }

    static List<Integer> codes() {
        List<Integer> out = new ArrayList<>();
        for (String r : results()) {
            out.add(Integer.valueOf(r.split(" ")[0]));
        }
        return out;
    }

    /** Runs the main looper until probe answers non-null (background requests included). */
    static <T> T await(Callable<T> probe) throws Exception {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out; results " + results() + ", toast " + ShadowToast.getTextOfLatestToast());
    }

    static String awaitToast(String text) throws Exception {
        return await(() -> text.equals(ShadowToast.getTextOfLatestToast()) ? text : null);
    }

    static <T extends View> T view(Dialog dialog, String name) {
        return dialog.findViewById(app().getResources().getIdentifier(name, "id", app().getPackageName()));
    }

    static PayParams order(String id, int price) {
        PayParams params = new PayParams();
        params.setOrderID(id);
        params.setPrice(price);
        params.setProductId("gem60");
        params.setProductName("60钻石");
        params.setExtension("ext");
        return params;
    }

    @Test
    public void startShowsTheGameLayoutAfterTheSplash() throws Exception {
        MainActivity game = launch();
        TextView tips = game.findViewById(app().getResources().getIdentifier("tipsTest", "id", app().getPackageName()));
        assertEquals("x7sy", tips.getText().toString());
    }

    @Test
    public void privacyConsentIsAskedOnceAndRemembered() throws Exception {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof xyPrivacyAgreementButtomDialog);
        assertTrue(((TextView) view(dialog, "xy_privacyandservice_content_tx")).getText().toString().startsWith("  感谢您使用本游戏"));
        assertEquals("<<服务协议>>", ((TextView) view(dialog, "xy_serviceagree_tx")).getText().toString());
        ((TextView) view(dialog, "xy_privacyagree_agree_tx")).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SharedPreferencesHelper.getInstance().getShowPrivacyAgreeStatus(app()));

        launch();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusingConsentClosesTheGame() throws Exception {
        MainActivity game = launch();
        ((TextView) view(ShadowDialog.getLatestDialog(), "xy_privacyagree_noagree_tx")).performClick();
        assertTrue(game.isFinishing());
        assertFalse(SharedPreferencesHelper.getInstance().getShowPrivacyAgreeStatus(app()));
    }

    @Test
    public void policyPagesOpenTheirAddressAndCloseOnBack() throws Exception {
        launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        String[] links = {"xy_privacyagree_tx", "xy_serviceagree_tx"};
        String[] urls = {"http://www.company.example/7kPrivacy.html",
                "http://apks.company.example/protocol/%E6%9C%8D%E5%8A%A1%E5%8D%8F%E8%AE%AE.html"};
        for (int i = 0; i < 2; i++) {
            ((TextView) view(consent, links[i])).performClick();
            Dialog page = ShadowDialog.getLatestDialog();
            assertTrue(page instanceof xyPrivacyButtomDialog);
            assertEquals(urls[i], shadowOf((WebView) view(page, "xy_userservice_content_tx")).getLastLoadedUrl());
            ((View) view(page, "xy_back_privacyserver_dialog_img")).performClick();
            assertFalse(page.isShowing());
            assertTrue(consent.isShowing());
        }
    }

    @Test
    public void channelInitReachesTheGame() throws Exception {
        SharedPreferencesHelper.getInstance().setShowPrivacyAgreeStatus(app(), true);
        launch();
        assertEquals("1 init success", await(() -> results().isEmpty() ? null : results().get(0)));
    }

    @Test
    public void loginGivesTheGameTheServersIds() throws Exception {
        server = startServer(WsdkManger.CHANNEL_KEY);
        loggedIn();
        JSONObject login = new JSONObject(results().get(1).substring(2));
        assertEquals("0", login.getString("code"));
        assertEquals("wsdk_player", login.getString("c_uid"));
        String uid = login.getString("s_uid");
        assertEquals(uid, _65SDK.getInstance().getUid());
        assertEquals(uid, SharedPreferencesHelper.getInstance().getUserUId(app()));
        assertEquals("wsdk_player", SharedPreferencesHelper.getInstance().getUserChannelId(app()));
        assertEquals(login.getString("accessToken"), SharedPreferencesHelper.getInstance().getChannelToken(app()));
    }

    @Test
    public void loginRefusedByTheServerOrTheChannel() throws Exception {
        server = startServer("another-game's-key");
        SharedPreferencesHelper.getInstance().setShowPrivacyAgreeStatus(app(), true);
        launch();
        awaitToast("登录失败，账号无法登录=channel token check failed");
        assertEquals(List.of(1), codes());

        WsdkManger.getInstance(app()).signIn(null);
        _65SDK.getInstance().login();
        assertEquals("5 login failed", await(() -> results().size() == 2 ? results().get(1) : null));
        assertEquals("0", SharedPreferencesHelper.getInstance().getUserUId(app()));
    }

    @Test
    public void payGoesThroughTheServerToTheChannel() throws Exception {
        server = startServer(WsdkManger.CHANNEL_KEY);
        loggedIn();
        _65SDK.getInstance().pay(order("o-1", 6));
        assertEquals("11 pay failed", await(() -> results().size() == 3 ? results().get(2) : null));
        WsdkManger.getInstance(app()).setPaid(true);
        _65SDK.getInstance().pay(order("o-2", 6));
        assertEquals("10 pay success", await(() -> results().size() == 4 ? results().get(3) : null));
    }

    @Test
    public void payRefusedByCheckPayOrCreateOrder() throws Exception {
        server = startServer(WsdkManger.CHANNEL_KEY);
        WsdkManger.getInstance(app()).signIn(null);
        SharedPreferencesHelper.getInstance().setShowPrivacyAgreeStatus(app(), true);
        launch();
        await(() -> codes().contains(5) ? true : null);
        _65SDK.getInstance().pay(order("o-1", 6));
        awaitToast("当前已经禁止支付,请联系客服");

        WsdkManger.getInstance(app()).signIn("wsdk_player");
        _65SDK.getInstance().login();
        await(() -> codes().contains(4) ? true : null);
        _65SDK.getInstance().pay(order("o-1", 6));
        await(() -> codes().contains(11) ? true : null);
        _65SDK.getInstance().pay(order("o-1", 6));
        awaitToast("创建订单失败,请重新下单");
    }

    @Test
    public void roleReportReachesChannelAndServer() throws Exception {
        server = startServer(WsdkManger.CHANNEL_KEY);
        loggedIn();
        UserExtraData role = new UserExtraData();
        role.setServerID(3);
        role.setServerName("一区");
        role.setRoleID("r-7");
        role.setRoleName("关羽");
        role.setRoleLevel("9");
        _65SDK.getInstance().submitExtraData(role);
        assertEquals("3/一区/r-7/关羽/9", WsdkManger.getInstance(app()).getRoleInfo().toString());
        assertEquals("3/一区/r-7/关羽/9", await(() -> server.roleOf(_65SDK.getInstance().getUid())));

        role.setServerID(0); // a server named by a string id
        role.setServerIDStr("s2");
        _65SDK.getInstance().submitExtraData(role);
        assertEquals("s2/一区/r-7/关羽/9", WsdkManger.getInstance(app()).getRoleInfo().toString());
        await(() -> "s2/一区/r-7/关羽/9".equals(server.roleOf(_65SDK.getInstance().getUid())) ? true : null);
    }

    @Test
    public void payHandsTheGamesRoleAndServerToTheChannel() throws Exception {
        server = startServer(WsdkManger.CHANNEL_KEY);
        loggedIn();
        PayParams params = order("o-1", 6);
        params.setServerId("9");
        params.setServerName("九区");
        params.setRoleId("r-9");
        params.setRoleName("赵云");
        _65SDK.getInstance().pay(params);
        await(() -> codes().contains(11) ? true : null);
        assertEquals("9/九区/r-9/赵云", WsdkManger.getInstance(app()).getPayInfor().toString());
    }

    @Test
    public void switchAccountSignsTheGameInAsTheNewAccount() throws Exception {
        server = startServer(WsdkManger.CHANNEL_KEY);
        WsdkManger.getInstance(app()).signIn("alice");
        loggedIn();
        String alice = _65SDK.getInstance().getUid();
        WsdkManger.getInstance(app()).switchAccount(null);
        assertEquals(List.of(1, 4, 9, 36), await(() -> codes().size() == 4 ? codes() : null));
        assertEquals(alice, SharedPreferencesHelper.getInstance().getUserUId(app()));

        WsdkManger.getInstance(app()).switchAccount("bob");
        assertEquals(List.of(1, 4, 9, 36, 8, 35, 4), await(() -> codes().size() == 7 ? codes() : null));
        JSONObject login = new JSONObject(results().get(6).substring(2));
        assertEquals("bob", login.getString("c_uid"));
        String bob = login.getString("s_uid");
        assertNotEquals(alice, bob);
        assertEquals(bob, _65SDK.getInstance().getUid());
        assertEquals(bob, SharedPreferencesHelper.getInstance().getUserUId(app()));
        assertEquals("bob", SharedPreferencesHelper.getInstance().getUserChannelId(app()));
        _65SDK.getInstance().pay(order("o-1", 6));
        await(() -> codes().contains(11) ? true : null);
        assertEquals(bob, server.ownerOf("o-1"));
    }

    @Test
    public void logoutSignsTheGameInAgain() throws Exception {
        server = startServer(WsdkManger.CHANNEL_KEY);
        loggedIn();
        _65SDK.getInstance().logout();
        assertEquals(List.of(1, 4, 8, 35, 4), await(() -> codes().size() == 5 ? codes() : null));
    }

    @Test
    public void loginWithTheServerUnreachableShowsTheFailure() throws Exception {
        SharedPreferencesHelper.getInstance().setShowPrivacyAgreeStatus(app(), true);
        launch();
        awaitToast("login fail, login result is null");
        assertEquals(List.of(1), codes());
    }

    @Test
    public void failedLogoutAndSwitchReachTheGame() throws Exception {
        WsdkManger.getInstance(app()).signIn(null);
        SharedPreferencesHelper.getInstance().setShowPrivacyAgreeStatus(app(), true);
        launch();
        await(() -> codes().contains(5) ? true : null);
        _65SDK.getInstance().logout();
        assertEquals(List.of(1, 5, 9, 36), await(() -> codes().size() == 4 ? codes() : null));
        WsdkManger.getInstance(app()).switchAccount(null);
        assertEquals(List.of(1, 5, 9, 36, 9, 36), await(() -> codes().size() == 6 ? codes() : null));
    }

    @Test
    public void backAsksTheChannelsExitDialogOrTheGamesOwn() throws Exception {
        SharedPreferencesHelper.getInstance().setShowPrivacyAgreeStatus(app(), true);
        MainActivity game = launch();
        game.onBackPressed();
        assertEquals("WSDK: 退出游戏?", click(AlertDialog.BUTTON_POSITIVE));
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        WsdkManger.getInstance(app()).setHasExitDialog(false);
        game = launch();
        game.onBackPressed();
        assertEquals("是否退出游戏？", click(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(game.isFinishing());
        game.onBackPressed();
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
    }

    /** Clicks a button of the latest AlertDialog; answers the dialog's message. */
    static String click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(dialog).getMessage().toString();
    }
}
