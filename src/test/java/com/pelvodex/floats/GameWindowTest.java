package com.pelvodex.floats;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.paymentuserinfo.PaymentCenterMain;
import com.pelvodex.paymentuserinfo.WindowActivity;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import mmy.MmyService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameWindowTest {

    private MmyService service;
    private UserBean player;
    private HttpServer avatars;

    @Before
    public void setUp() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        service = Mmy.start(game);
        player = Mmy.login(game);
        Mmy.game("");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(6, 6, BufferedImage.TYPE_INT_ARGB), "png", png);
        avatars = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        avatars.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        avatars.start();
        // the address the sign-in answer gives (xavatar)
        player.setAvator("http://127.0.0.1:" + avatars.getAddress().getPort() + "/avatar?uid=" + player.getUid());
    }

    @After
    public void tearDown() {
        avatars.stop(0);
    }

    /** the text of the row's view, once the list shows its rows */
    static String text(ListView list, int row, String id) throws InterruptedException {
        Mmy.await(() -> list.getChildCount() > row);
        View view = list.getChildAt(row).findViewById(com.pelvodex.ResourceUtil.getId(id));
        return ((TextView) view).getText().toString();
    }

    @Test
    public void windowShowsPlayerGiftsEventsAndOpeningsSwitchesTabsAndOpensSettings() throws Exception {
        WindowActivity window = Robolectric.buildActivity(WindowActivity.class).setup().get();
        assertEquals(player.getName(), window.nameText.getText().toString());
        Mmy.await(() -> window.headImage.getDrawable() != null);

        ListView gifts = (ListView) window.giftBagLayout.getChildAt(0);
        assertEquals("新手礼包", text(gifts, 0, "contentTv"));
        assertEquals("领取", text(gifts, 0, "buttonTv"));
        assertEquals("VIP礼包", text(gifts, 1, "contentTv"));
        Mmy.await(() -> window.activityLayout.adapter.getCount() == 1 && window.openServiceLayout.services.size() == 1);
        assertEquals("开服冲级", window.activityLayout.adapter.items.get(0).getTitle());
        assertEquals("双线1服", window.openServiceLayout.services.get(0).get("name"));

        window.activityTab.performClick();
        Mmy.await(() -> window.screenScroll.getCurScreen() == 1);
        assertEquals(Color.parseColor("#99CC33"), window.activityText.getCurrentTextColor());
        assertEquals(View.VISIBLE, window.activityIcon.getVisibility());
        assertEquals(View.INVISIBLE, window.giftBagIcon.getVisibility());

        window.settingIcon.performClick();
        assertEquals(PaymentCenterMain.class.getName(), shadowOf(window).getNextStartedActivity().getComponent().getClassName());
        assertTrue(window.isFinishing());
    }

    @Test
    public void windowLogoutSignsOutTellsTheGameAndCloses() throws Exception {
        WindowActivity window = Robolectric.buildActivity(WindowActivity.class).setup().get();
        window.logoutIcon.performClick();
        Mmy.await(() -> PaymentConstants.NOW_LOGIN_USER == null);
        assertNull(service.users.get(player.getUid()).session);
        assertEquals("[logout:" + player.getName() + "]", Mmy.gameHeard.toString());
        assertEquals("您已成功注销", ShadowToast.getTextOfLatestToast());
        assertTrue(window.isFinishing());
    }
}
