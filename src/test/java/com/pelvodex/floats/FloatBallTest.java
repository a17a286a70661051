package com.pelvodex.floats;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelvodex.FloatMenu;
import com.pelvodex.FloatMenuController;
import com.pelvodex.LoadingDialog;
import com.pelvodex.ResourceUtil;
import com.pelvodex.UserCenterFloat;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentScreenUtil;
import com.pelvodex.paymentmain.view.MmyFloatWindow;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.paymentuserinfo.PaymentCenterCodeLogin;
import com.pelvodex.paymentuserinfo.PaymentCenterMain;
import com.pelvodex.paymentuserinfo.PaymentMiniBrowserActivity;

import java.util.Arrays;

import mmy.MmyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

    private Activity game;
    private MmyService service;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        service = Mmy.start(game);
    }

    private Intent started() {
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void floatBallAsksForOverlayDragsExpandsAndOpensCentreLoginAndForum() throws Exception {
        UserBean player = Mmy.login(game);
        UserCenterFloat ball = (UserCenterFloat) PaymentCenterInstance.getInstance(game).createFloat();
        ShadowSettings.setCanDrawOverlays(false);
        ball.show();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(game).getNextStartedActivityForResult().intent.getAction());
        assertNull(ball.floatView.getParent());
        ShadowSettings.setCanDrawOverlays(true);
        ball.show();
        assertNotNull(ball.floatView.getParent());

        Mmy.touch(ball.floatView, MotionEvent.ACTION_DOWN, 10, 10);
        Mmy.touch(ball.floatView, MotionEvent.ACTION_MOVE, 40, 200);
        Mmy.touch(ball.floatView, MotionEvent.ACTION_UP, 40, 200);
        assertEquals(30, ball.getX());
        assertEquals(190 - ball.statusBarHeight, ball.getY());
        assertFalse(ball.expanded);

        Mmy.tap(ball.floatView);
        assertTrue(ball.expanded);
        assertEquals(View.VISIBLE, ball.forumButton.getVisibility());
        assertEquals(PaymentScreenUtil.dip2Px(game, 70 + 180), ball.layoutParams.width);
        ball.ucenterButton.performClick();
        assertEquals(PaymentCenterMain.class.getName(), started().getComponent().getClassName());
        assertFalse(ball.expanded);

        Mmy.tap(ball.floatView);
        ball.forumButton.performClick();
        Intent forum = started();
        assertEquals(PaymentMiniBrowserActivity.class.getName(), forum.getComponent().getClassName());
        assertEquals(Mmy.FORUM, forum.getStringExtra("url"));
        assertEquals("游戏论坛", forum.getStringExtra("title"));

        PaymentConstants.NOW_LOGIN_USER = null;
        Mmy.tap(ball.floatView);
        ball.ucenterButton.performClick();
        Intent login = started();
        assertEquals(PaymentCenterCodeLogin.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isFloatLogin", false));
        ball.close();
        assertNull(ball.floatView.getParent());
    }

    @Test
    public void switchAccountFromTheBallLogsOutAndTellsTheGameARefusalShowsTheServiceMessage() throws Exception {
        UserBean player = Mmy.login(game);
        ShadowSettings.setCanDrawOverlays(true);
        UserCenterFloat ball = (UserCenterFloat) PaymentCenterInstance.getInstance(game).createFloat();
        ball.show();
        MmyService.User account = service.users.get(player.getUid());
        account.session = "signed in elsewhere";
        Mmy.tap(ball.floatView);
        ball.changeAccountButton.performClick();
        LoadingDialog waiting = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在注销。。", waiting.messageView.getText().toString());
        Mmy.await(() -> !waiting.isShowing());
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
        assertSame(player, PaymentConstants.NOW_LOGIN_USER);
        assertTrue(Mmy.gameHeard.isEmpty());

        account.session = player.getSession();
        Mmy.tap(ball.floatView);
        ball.changeAccountButton.performClick();
        Mmy.await(() -> PaymentConstants.NOW_LOGIN_USER == null);
        assertNull(account.session);
        assertNull(PaymentConstants.SESSIONID);
        assertEquals("[logout:" + player.getName() + "]", Mmy.gameHeard.toString());
        assertEquals("您已成功注销", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twinFloatWindowOpensCentreAndForumAndSwitchesAccount() throws Exception {
        UserBean player = Mmy.login(game);
        ShadowSettings.setCanDrawOverlays(true);
        MmyFloatWindow window = new MmyFloatWindow(game);
        window.show();
        assertNotNull(window.float_view.getParent());
        for (String image : new String[]{"iv_ucenter_float_logo", "iv_ucenter_float_ucenter", "iv_ucenter_float_change_account", "iv_ucenter_float_luntan"}) {
            assertNotNull(image, ((ImageView) window.float_view.findViewById(ResourceUtil.getId(image))).getDrawable());
        }
        assertNotNull(window.ra_ucenter_float_long.getBackground());
        Mmy.tap(window.float_view);
        assertTrue(window.isShowMenu);
        assertEquals(PaymentScreenUtil.dip2Px(game, 70 + 180), window.params.width);
        window.ra_ucenter_float_ucenter.performClick();
        assertEquals(PaymentCenterMain.class.getName(), started().getComponent().getClassName());

        Mmy.tap(window.float_view);
        window.ra_ucenter_float_luntan.performClick();
        assertEquals(Mmy.FORUM, started().getStringExtra("url"));

        Mmy.tap(window.float_view);
        window.ra_ucenter_float_change_account.performClick();
        Mmy.await(() -> PaymentConstants.NOW_LOGIN_USER == null);
        assertNull(service.users.get(player.getUid()).session);
        assertEquals("[logout:" + player.getName() + "]", Mmy.gameHeard.toString());
    }

    @Test
    public void floatMenuItemsOpenAccountGiftsAndForumAndLogOut() throws Exception {
        UserBean player = Mmy.login(game);
        FloatMenuController controller = new FloatMenuController(game);
        FloatMenu menu = controller.floatMenu;
        String[] opened = new String[3];
        for (int item = 0; item < 3; item++) {
            controller.showFloatMenu();
            Mmy.tap(menu.logoView);
            menu.menuView.getChildAt(item).performClick();
            Intent intent = started();
            opened[item] = intent.getComponent().getShortClassName() + " " + intent.getStringExtra("url");
        }
        assertEquals(Arrays.asList("com.pelvodex.paymentuserinfo.PaymentCenterMain null",
                "com.pelvodex.paymentuserinfo.MmyGiftActivity null",
                "com.pelvodex.paymentuserinfo.PaymentMiniBrowserActivity " + Mmy.FORUM), Arrays.asList(opened));

        controller.showFloatMenu();
        Mmy.tap(menu.logoView);
        menu.menuView.getChildAt(3).performClick();
        Mmy.await(() -> PaymentConstants.NOW_LOGIN_USER == null);
        assertNull(service.users.get(player.getUid()).session);
        assertEquals("[logout:" + player.getName() + "]", Mmy.gameHeard.toString());
        assertNull(menu.logoView.getParent());

        controller.showFloatMenu();
        Mmy.tap(menu.logoView);
        menu.menuView.getChildAt(3).performClick();
        assertEquals("你已经注销过了！", ShadowToast.getTextOfLatestToast());
        Mmy.tap(menu.logoView);
        menu.menuView.getChildAt(1).performClick();
        assertEquals(PaymentCenterCodeLogin.class.getName(), started().getComponent().getClassName());
    }
}
