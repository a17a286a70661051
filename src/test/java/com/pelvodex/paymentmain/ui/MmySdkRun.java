package com.pelvodex.paymentmain.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pelvodex.DomainConfig;
import com.pelvodex.paymentmain.business.ILoginCallback;
import com.pelvodex.paymentmain.business.ILogoutCallback;
import com.pelvodex.paymentmain.business.ITradeCallback;
import com.pelvodex.paymentmain.business.InitCallBack;
import com.pelvodex.paymentmain.ui.pay.MMYInstance;

import mmy.MmyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A game hosting the MMY SDK against the MMY service stand-in; prints what the SDK shows and what the
 * game receives (README, "MMY SDK"):  mvn -B -q test -Dtest=MmySdkRun
 */
@RunWith(RobolectricTestRunner.class)
public class MmySdkRun {

    private static void say(String line) {
        System.out.println("[mmy sdk] " + line);
    }

    private static Intent started(Activity game) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 500 && intent == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(game).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void run() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        DomainConfig.init(game);
        MmyService.start(DomainConfig.spareSdkdomainApi);

        // the game sets its callbacks, then initialises the SDK with its app key
        PaymentCenterInstance sdk = PaymentCenterInstance.getInstance(game);
        sdk.setInitCallBack(new InitCallBack() {
            public void initSuccess(String msg) { say("game receives initSuccess: " + msg); }
            public void initFail(String msg) { say("game receives initFail: " + msg); }
        });
        sdk.setLoginCallBack(new ILoginCallback() {
            public void onLoginSuccess(String json) { say("game receives onLoginSuccess: " + json); }
            public void onLoginFail(String json, String reason) { say("game receives onLoginFail: " + reason); }
        });
        sdk.setLogoutCallback(new ILogoutCallback() {
            public void onLogoutSuccess(String msg) { say("game receives onLogoutSuccess: " + msg); }
            public void onLogoutFail(String msg) { say("game receives onLogoutFail: " + msg); }
        });
        sdk.setTradeCallback(new ITradeCallback() {
            public void onTradeSuccess(String orderId, String name, String price) { say("game receives onTradeSuccess " + orderId); }
            public void onTradeFail(String orderId, String msg) { say("game receives onTradeFail " + orderId + ": " + msg); }
            public void onTradeCancel(String orderId) { say("game receives onTradeCancel " + orderId); }
        });
        say("game calls initial(\"demo-appkey\", \"Demo Game\")");
        sdk.initial("demo-appkey", "Demo Game");

        say("game calls go2Login");
        sdk.go2Login(game);
        say("SDK opens " + started(game).getComponent().getShortClassName());

        say("game pays 6 yuan for 60 gold through MMYInstance");
        MMYInstance.getMMYInstance().pay(game, "60金币", "6", "60 gold");
        Intent pay = started(game);
        say(pay != null ? "SDK opens " + pay.getComponent().getShortClassName() + " with pay types " + pay.getStringExtra("payType")
                : "SDK shows: " + ShadowToast.getTextOfLatestToast());
    }
}
