package com.pelvodex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserActionBroadcastReceiverTest {

    @Test
    public void logoutClosesRegisteredScreenOtherActionDoesNot() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        UserActionBroadcastReceiver.register(screen);

        UserActionBroadcastReceiver.sendLoginOrOutMsgToFinishActivity(
                UserActionBroadcastReceiver.ACTION_LOGIN_OUT, screen, "tom");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());

        UserActionBroadcastReceiver.sendLoginOrOutMsgToFinishActivity(
                UserActionBroadcastReceiver.ACTION_LOGOUT, screen, "tom");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
