package com.pelvodex.floats;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvodex.GameGiftDialog;
import com.pelvodex.ResourceUtil;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.paymentuserinfo.MmyGiftActivity;
import com.pelvodex.paymentuserinfo.WindowActivity;
import com.pelvodex.paymentuserinfo.dialog.GiftBagDialog;
import com.pelvodex.paymentuserinfo.vo.GiftBagDetailsActivity;

import mmy.FloatRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GiftCentreTest {

    private Activity game;
    private UserBean player;
    private FloatRoutes.Game gifts;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Mmy.start(game);
        player = Mmy.login(game);
        gifts = Mmy.game("");
    }

    static View row(ListView list, int row) throws InterruptedException {
        Mmy.await(() -> list.getChildCount() > row);
        return list.getChildAt(row);
    }

    static View find(View row, String id) {
        return row.findViewById(ResourceUtil.getId(id));
    }

    static String text(View row, String id) {
        return ((TextView) find(row, id)).getText().toString();
    }

    /** the placeholder colour a view shows */
    static boolean shows(Drawable drawable, String name) {
        return ((ColorDrawable) drawable).getColor() == ResourceUtil.context.getColor(ResourceUtil.getDrawableId(name));
    }

    static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) ResourceUtil.context.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** the gift centre's row of the game */
    static View gameRow(MmyGiftActivity centre, FloatRoutes.Game game) throws InterruptedException {
        Mmy.await(() -> centre.games.size() > 0);
        for (int i = 0; i < centre.games.size(); i++) {
            if (centre.games.get(i).getApkid().equals(game.apkid)) {
                return row(centre.listView, i);
            }
        }
        throw new AssertionError("game not listed");
    }

    @Test
    public void claimInTheWindowCopyInTheCentreAndClaimedGiftsShowAsClaimed() throws Exception {
        WindowActivity window = Robolectric.buildActivity(WindowActivity.class).setup().get();
        ListView bags = (ListView) window.giftBagLayout.getChildAt(0);
        find(row(bags, 0), "buttonTv").performClick();
        Mmy.await(() -> window.giftBagLayout.getChildCount() == 2);
        GiftBagDialog panel = (GiftBagDialog) window.giftBagLayout.getChildAt(1);
        String code = gifts.bags.get(0).codes.get(player.getUid());
        assertEquals("礼包码：" + code, panel.contentView.getText().toString());
        panel.buttonView.performClick();
        assertEquals(code, clipboard());
        assertEquals(1, window.giftBagLayout.getChildCount());
        Mmy.await(() -> text(bags.getChildAt(0), "buttonTv").equals("已领取"));

        find(bags.getChildAt(0), "relate").performClick();
        Intent details = shadowOf(window).getNextStartedActivity();
        GiftBagDetailsActivity detail = Robolectric.buildActivity(GiftBagDetailsActivity.class, details).setup().get();
        Mmy.await(() -> detail.findViewById(ResourceUtil.getId("contentTv")) != null);
        assertEquals("礼包码：" + code, text(detail.getWindow().getDecorView(), "contentTv"));

        MmyGiftActivity centre = Robolectric.buildActivity(MmyGiftActivity.class).setup().get();
        View gameRow = gameRow(centre, gifts);
        assertEquals("蚂蚁传奇", text(gameRow, "tv_game_name"));
        assertEquals("2", text(gameRow, "tv_gift_nums"));
        assertTrue(shows(((android.widget.ImageView) find(gameRow, "iv_gift_state")).getDrawable(), "mmy_gift_state_can_get"));
        gameRow.performClick();
        GameGiftDialog dialog = (GameGiftDialog) ShadowDialog.getLatestDialog();
        ListView codes = (ListView) dialog.findViewByName("lv_game_gift");
        Mmy.await(() -> dialog.adapter.getCount() == 2);
        assertEquals("蚂蚁传奇", dialog.nameView.getText().toString());
        assertEquals(code, text(row(codes, 0), "tv_exchange_code"));
        assertTrue(shows(find(row(codes, 0), "btn_copy").getBackground(), "mmy_game_gift_dialog_copy_false"));
        View copy = find(row(codes, 1), "btn_copy");
        assertTrue(shows(copy.getBackground(), "mmy_game_gift_dialog_copy"));
        copy.performClick();
        Mmy.await(() -> "复制成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(gifts.bags.get(1).codes.get(player.getUid()), clipboard());
        assertTrue(gifts.bags.get(1).claimed.contains(player.getUid()));
        assertTrue(shows(copy.getBackground(), "mmy_game_gift_dialog_copy_false"));
        find(dialog.getWindow().getDecorView(), "tv_close").performClick();
        assertFalse(dialog.isShowing());

        MmyGiftActivity again = Robolectric.buildActivity(MmyGiftActivity.class).setup().get();
        assertTrue(shows(((android.widget.ImageView) find(gameRow(again, gifts), "iv_gift_state")).getDrawable(), "mmy_gift_state_already_get"));
    }

    @Test
    public void aSecondClaimIsRefusedAndCopyingAGiftWithNoCodesLeftFails() throws Exception {
        FloatRoutes.Bag vip = gifts.bags.get(1);
        vip.claimed.add("another player"); // the only VIP code is taken
        WindowActivity window = Robolectric.buildActivity(WindowActivity.class).setup().get();
        View take = find(row((ListView) window.giftBagLayout.getChildAt(0), 0), "buttonTv");
        take.performClick();
        take.performClick(); // a second tap before the list shows it claimed
        Mmy.await(() -> "您已领取过该礼包".equals(ShadowToast.getTextOfLatestToast()));
        Mmy.await(() -> window.giftBagLayout.getChildCount() == 2);
        assertEquals(1, gifts.bags.get(0).claimed.size());

        MmyGiftActivity centre = Robolectric.buildActivity(MmyGiftActivity.class).setup().get();
        gameRow(centre, gifts).performClick();
        GameGiftDialog dialog = (GameGiftDialog) ShadowDialog.getLatestDialog();
        Mmy.await(() -> dialog.adapter.getCount() == 2);
        find(row((ListView) dialog.findViewByName("lv_game_gift"), 1), "btn_copy").performClick();
        Mmy.await(() -> "复制失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(vip.claimed.contains(player.getUid()));
    }

    @Test
    public void theGiftsDialogShownAgainForAGameWithNoGiftsListsNone() throws Exception {
        FloatRoutes.Game none = Mmy.routes().addGame("other", "蚂蚁跑酷", "com.mmy.run" + System.nanoTime(), "");
        MmyGiftActivity centre = Robolectric.buildActivity(MmyGiftActivity.class).setup().get();
        gameRow(centre, gifts).performClick();
        GameGiftDialog dialog = (GameGiftDialog) ShadowDialog.getLatestDialog();
        Mmy.await(() -> dialog.adapter.getCount() == 2);
        dialog.dismiss();
        dialog.setGameId(none.apkid);
        dialog.show();
        Mmy.await(() -> "蚂蚁跑酷".equals(dialog.nameView.getText().toString()));
        assertEquals(0, dialog.adapter.getCount());
    }
}
