package com.pelvodex;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.pelvodex.paymentmain.util.PaymentScreenUtil;
import com.pelvodex.paymentuserinfo.floatmenu.FloatMenuView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {

    private final List<String> events = new ArrayList<>();

    private static void touch(FloatMenu menu, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        menu.logoView.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void tapOpensMenuBesideLogoItemReportsAndClosesDragDocksToNearSide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<MenuItem> items = new ArrayList<>();
        for (String title : new String[] {"账户", "礼包"}) {
            items.add(new MenuItem(title, 0, 0, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        }
        FloatMenu menu = new FloatMenu.Builder().setContext(activity).setDraggable(true).setMenuItems(items)
                .setDefaultLocation(FloatMenu.LEFT).create(new FloatMenuView.OnMenuItemClickListener() {
                    public void onItemClick(int position, String title) { events.add(position + ":" + title); }
                    public void dismiss() { events.add("dismiss"); }
                });
        menu.show();
        assertNotNull(menu.logoView.getParent());
        assertEquals(0, menu.logoParams.x);

        touch(menu, MotionEvent.ACTION_DOWN, 10, 100);
        touch(menu, MotionEvent.ACTION_UP, 11, 100);
        assertTrue(menu.menuShown);
        assertNotNull(menu.menuView.getParent());
        assertEquals(menu.logoParams.width, menu.menuParams.x);

        menu.menuView.getChildAt(1).performClick();
        assertEquals("[dismiss, 1:礼包]", events.toString());
        assertNull(menu.menuView.getParent());

        int y = menu.logoParams.y;
        touch(menu, MotionEvent.ACTION_DOWN, 10, 100);
        touch(menu, MotionEvent.ACTION_MOVE, 300, 200);
        touch(menu, MotionEvent.ACTION_UP, 300, 200);
        assertFalse(menu.menuShown);
        assertEquals(FloatMenu.RIGHT, menu.location);
        assertEquals(PaymentScreenUtil.getScreenWidth(activity) - menu.logoParams.width, menu.logoParams.x);
        assertEquals(y + 100, menu.logoParams.y);

        menu.hide();
        assertNull(menu.logoView.getParent());
    }
}
