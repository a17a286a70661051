package com.pelvodex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.unionpay.mobile.android.widgets.ae;
import com.unionpay.mobile.android.widgets.ao;
import com.unionpay.mobile.android.widgets.t;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnionPayInputTest {

    @Test
    public void cardNumberIsGroupedInFoursAsTypedUpTo23Chars() {
        EditText edit = t.c(new ae(RuntimeEnvironment.getApplication()).r0);
        for (char c : "62220212345678901234".toCharArray()) {
            edit.append(String.valueOf(c));
        }
        assertEquals("6222 0212 3456 7890 123", edit.getText().toString());
        // deleting a space takes the digit before it and groups again
        edit.getText().delete(4, 5);
        assertEquals("6220 2123 4567 8901 23", edit.getText().toString());
        assertEquals(3, edit.getSelectionStart());
    }

    @Test
    public void countdownSendsTheSecondsLeftThenTheEnd() throws Exception {
        List<String> seen = new ArrayList<>();
        ao button = new ao(RuntimeEnvironment.getApplication()) {
            @Override
            public boolean handleMessage(Message msg) {
                seen.add(msg.what + ":" + msg.arg1);
                return super.handleMessage(msg);
            }
        };
        new CountdownThread(button, 1).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("0:1", "1:0"), seen);
        assertTrue(button.isEnabled());

        // interrupted: the end message at once
        seen.clear();
        CountdownThread countdown = new CountdownThread(button, 60);
        countdown.start();
        countdown.interrupt();
        countdown.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("0:60", "1:0"), seen);
    }

    @Test
    public void clearButtonShowsOnlyWhileFocusedWithText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        t field = new t(activity);
        EditText other = new EditText(activity);
        LinearLayout root = new LinearLayout(activity);
        root.addView(field);
        root.addView(other);
        activity.setContentView(root);
        List<Boolean> partFocus = new ArrayList<>();
        field.left = partFocus::add;
        EditText edit = t.c(field);
        View clear = t.a(field);

        edit.setText("6222");
        assertEquals(View.GONE, clear.getVisibility());
        edit.requestFocus();
        assertEquals(View.VISIBLE, clear.getVisibility());
        edit.setText("");
        assertEquals(View.GONE, clear.getVisibility());
        edit.append("6");
        assertEquals(View.VISIBLE, clear.getVisibility());
        other.requestFocus();
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals(Arrays.asList(true, false), partFocus);
    }
}
