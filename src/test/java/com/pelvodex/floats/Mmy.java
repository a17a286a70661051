package com.pelvodex.floats;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.pelvodex.DomainConfig;
import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.business.ILogoutCallback;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.vo.UserBean;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mmy.FloatRoutes;
import mmy.MmyService;

/** What the float-area tests share: the game's start of the SDK, a signed-in player, waiting for answers. */
class Mmy {

    /** what the game's ILogoutCallback heard */
    static final List<String> gameHeard = new ArrayList<>();

    static final String FORUM = "http://127.0.0.1/forum";

    /**
     * The game starts the SDK as a game does (getInstance, setLogoutCallback, initial), with the service stand-in
     * running and the game's forum on.
     */
    static MmyService start(Activity game) throws Exception {
        DomainConfig.init(game);
        MmyService service = MmyService.start(DomainConfig.spareSdkdomainApi);
        FloatRoutes.installed.forumUrl = FORUM;
        PaymentConstants.NOW_LOGIN_USER = null;
        gameHeard.clear();
        PaymentCenterInstance center = PaymentCenterInstance.getInstance(game);
        center.setLogoutCallback(new ILogoutCallback() {
            public void onLogoutSuccess(String userName) { gameHeard.add("logout:" + userName); }
            public void onLogoutFail(String message) { gameHeard.add("fail:" + message); }
        });
        center.initial("key" + System.nanoTime(), "游戏");
        await(() -> PaymentConstants.MMY_FORUM_IS_CAN_USE);
        return service;
    }

    static FloatRoutes routes() {
        return FloatRoutes.installed;
    }

    /** A player signs up, which signs them in. */
    static UserBean login(Activity game) throws Exception {
        AccountFactory.createFactory(game).regist("p" + System.nanoTime() % 10000000, "secret1", "", new ResponseCallBack() {
            public void onSuccess(Object result) {}
            public void onFail(Object result) {}
        });
        await(() -> PaymentConstants.NOW_LOGIN_USER != null);
        return PaymentConstants.NOW_LOGIN_USER;
    }

    /** A game with two gift bags (10 codes and 1 code), an event and a server opening, for the game now started. */
    static FloatRoutes.Game game(String downurl) throws Exception {
        FloatRoutes.Game game = routes().addGame(PaymentConstants.MMY_APPKEY, "蚂蚁传奇", "com.mmy.ant" + System.nanoTime(), downurl);
        game.bag("新手礼包", "金币x100", "2030-01-01", 10);
        game.bag("VIP礼包", "钻石x10", "2030-02-01", 1);
        game.events.put(MmyService.obj("title", "开服冲级", "rule", "30级领奖", "pic", "", "start_time", "06-01", "end_time", "06-30"));
        game.openings.put(MmyService.obj("name", "双线1服", "time", "2030-01-01 10:00"));
        return game;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 20, 20);
        touch(view, MotionEvent.ACTION_UP, 21, 20);
    }
}
