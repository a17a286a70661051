package com.pelvodex.paymentpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.pelvodex.DomainConfig;
import com.pelvodex.ResourceUtil;
import com.pelvodex.paymentmain.business.AccountBiz;
import com.pelvodex.paymentmain.business.ITradeCallback;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;
import com.pelvodex.paymentmain.ui.PaymentPayContro;
import com.pelvodex.paymentmain.util.PaymentConstants;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mmy.MmyService;
import mmy.PayRoutes;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The pay screens' tests: the MMY service stand-in, a signed-in player, the pay screen opened from the game's
 * pay call, and what the game's ITradeCallback was told ("success|fail|cancel orderId ...").
 */
public abstract class PayScreenTest {

    private static int users;

    protected Application app;
    protected MmyService service;
    protected final List<String> trades = new ArrayList<>();

    @Before
    public void startService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DomainConfig.init(app);
        service = MmyService.start(DomainConfig.spareSdkdomainApi);
        // a device names its networks; Robolectric's carry no type name
        for (NetworkInfo info : app.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        PaymentCenterInstance.getInstance(app).setTradeCallback(new ITradeCallback() {
            public void onTradeSuccess(String orderId, String productName, String productPrice) {
                trades.add("success " + orderId + " " + productName + " " + productPrice);
            }
            public void onTradeFail(String orderId, String message) {
                trades.add("fail " + orderId + " " + message);
            }
            public void onTradeCancel(String orderId) {
                trades.add("cancel " + orderId);
            }
        });
    }

    @After
    public void resetService() {
        PayRoutes.payChannels = "0,10,43,6,14,15";
        PayRoutes.alipayDiscount = 1;
    }

    /** signs a new player up, which signs him in; his account at the service */
    protected MmyService.User login() throws Exception {
        PaymentConstants.NOW_LOGIN_USER = null;
        AccountBiz.getInstance(app).regist("payer" + (++users) + "_" + System.nanoTime() % 100000, "secret1", "",
                new ResponseCallBack() {
                    public void onSuccess(Object result) {
                    }
                    public void onFail(Object result) {
                    }
                });
        idleUntil(() -> PaymentConstants.NOW_LOGIN_USER != null);
        return service.users.get(PaymentConstants.NOW_LOGIN_USER.getUid());
    }

    /** the game's pay call for 60 金币 at price with the service offering channels; the pay screen it opens */
    protected ActivityController<MMYPayMain> pay(String channels, String price) throws Exception {
        PayRoutes.payChannels = channels;
        PaymentPayContro.getInstance().pay(app, "60金币", price, "60 金币");
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MMYPayMain.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(MMYPayMain.class, started[0]).setup();
    }

    /** picks the pay type named name in the pay screen's list; its pay view */
    protected static View choose(MMYPayMain main, String name) {
        for (int i = 0; i < main.payTypeAdapter.getCount(); i++) {
            if (name.equals(main.payTypeAdapter.getItem(i))) {
                main.payTypeList.performItemClick(null, i, i);
            }
        }
        View layout = main.payLayouts.get(name);
        assertNotNull(name, layout);
        return layout;
    }

    protected static <T extends View> T view(View parent, String id) {
        T found = parent.findViewById(ResourceUtil.getId(id));
        assertNotNull(id, found);
        return found;
    }

    /** runs the main looper until cond holds (background HTTP answers), 5 s at most */
    protected static void idleUntil(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** lets the main looper's clock run on by seconds */
    protected static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
