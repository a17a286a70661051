package com.pelvodex.paymentuserinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvodex.DomainConfig;
import com.pelvodex.ResourceUtil;
import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.util.PaymentConstants;

import java.util.function.BooleanSupplier;

import mmy.MmyService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user centre's screens against the MMY service stand-in: start, type, press, wait. */
@RunWith(RobolectricTestRunner.class)
public abstract class UserCenterTestBase {

    Application app;
    MmyService service;

    @Before
    public void startService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ResourceUtil.init(app);
        DomainConfig.init(app);
        service = MmyService.start(DomainConfig.spareSdkdomainApi);
    }

    /** signs a new account up through the account client; it becomes the signed-in user */
    MmyService.User signUp(String pass, boolean oneClick) {
        final boolean[] done = {false};
        ResponseCallBack cb = new ResponseCallBack() {
            public void onSuccess(Object o) { done[0] = true; }
            public void onFail(Object o) { done[0] = true; }
        };
        if (oneClick) {
            AccountFactory.createFactory(app).autoRegist(cb);
        } else {
            AccountFactory.createFactory(app).regist("u" + System.nanoTime() % 100000000, pass, "", cb);
        }
        waitFor(() -> done[0]);
        return service.users.get(PaymentConstants.NOW_LOGIN_USER.getUid());
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static View view(Activity a, String id) {
        return a.findViewById(ResourceUtil.getId(id));
    }

    static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    static void type(Activity a, String id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    static void click(Activity a, String id) {
        view(a, id).performClick();
    }

    /** presses OK on the confirm dialog on screen */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId("btn_confirm_ok")).performClick();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** idles the main looper until cond holds (background requests answer through it) */
    static void waitFor(BooleanSupplier cond) {
        assertTrue(poll(cond));
    }

    static boolean poll(BooleanSupplier cond) {
        for (int i = 0; i < 1000 && !cond.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return cond.getAsBoolean();
    }

    static void waitToast(String text) {
        poll(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
