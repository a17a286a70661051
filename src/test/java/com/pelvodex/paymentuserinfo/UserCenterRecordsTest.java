package com.pelvodex.paymentuserinfo;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pelvodex.DomainConfig;
import com.pelvodex.ResourceUtil;
import com.pelvodex.paymentuserinfo.ui.PinnedHeaderListView;

import java.util.Calendar;

import mmy.MmyService;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

/** Charge and consume records, and the mini browser. */
public class UserCenterRecordsTest extends UserCenterTestBase {

    private static int rows(PinnedHeaderListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static String row(PinnedHeaderListView list, String id) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(ResourceUtil.getId(id))).getText().toString();
    }

    /** 12 paid orders in the last hours and 3 of 20 days ago: charges, or purchases */
    private void orders(MmyService.User u, boolean charge) {
        for (int i = 0; i < 15; i++) {
            MmyService.Order o = new MmyService.Order();
            o.id = u.uid + (charge ? "c" : "p") + i;
            o.uid = u.uid;
            o.money = "6";
            o.payName = "支付宝";
            o.productName = "月卡";
            o.paid = true;
            o.charge = charge;
            o.time.add(Calendar.HOUR_OF_DAY, i < 12 ? -i : -24 * 20);
            service.orders.put(o.id, o);
        }
    }

    /** the first page of each tab, then the next one on load-more, never the empty tip */
    private void pages(PinnedHeaderListView week, PinnedHeaderListView month, TextView weekTip, TextView monthTip, String name) {
        waitFor(() -> rows(month) == 10);
        assertEquals(10, rows(week));
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "年", row(week, "tv_record_section"));
        assertEquals(name, row(week, "tv_record_name"));
        week.footerView.performClick();
        waitFor(() -> rows(week) == 12);
        month.footerView.performClick();
        waitFor(() -> rows(month) == 15);
        assertEquals(View.GONE, weekTip.getVisibility());
        assertEquals(View.GONE, monthTip.getVisibility());
    }

    @Test
    public void chargeAndConsumeRecordsShowWeekAndMonthBySectionAndPageOnLoadMore() {
        MmyService.User u = signUp("secret1", false);
        orders(u, true);
        orders(u, false);
        PaymentCenterChargeRecord charge = open(PaymentCenterChargeRecord.class);
        assertEquals("充值记录", text(charge, "tv_top_title"));
        pages(charge.weekListView, charge.monthListView, charge.weekTipView, charge.monthTipView, "支付宝");
        PaymentCenterConsumeRecord consume = open(PaymentCenterConsumeRecord.class);
        pages(consume.weekListView, consume.monthListView, consume.weekTipText, consume.monthTipText, "月卡");
    }

    @Test
    public void consumeLoadMorePastTheLastPageStopsEachFooterAndLeavesTheMonthAsItWas() {
        MmyService.User u = signUp("secret1", false);
        for (int i = 0; i < 20; i++) { // two full pages this week, and so this month
            MmyService.Order o = new MmyService.Order();
            o.id = u.uid + "p" + i;
            o.uid = u.uid;
            o.money = "6";
            o.productName = "月卡";
            o.paid = true;
            o.time.add(Calendar.HOUR_OF_DAY, -i);
            service.orders.put(o.id, o);
        }
        PaymentCenterConsumeRecord consume = open(PaymentCenterConsumeRecord.class);
        PinnedHeaderListView week = consume.weekListView, month = consume.monthListView;
        waitFor(() -> rows(month) == 10 && rows(week) == 10);
        Object monthRecords = consume.monthListAdapter;
        week.footerView.performClick();
        waitFor(() -> rows(week) == 20 && !week.pullLoading);
        week.footerView.performClick(); // nothing more this week
        waitFor(() -> !week.pullLoading);
        month.footerView.performClick();
        waitFor(() -> rows(month) == 20 && !month.pullLoading);
        month.footerView.performClick(); // nothing more this month
        waitFor(() -> !month.pullLoading);
        assertSame(monthRecords, consume.monthListAdapter);
        assertEquals(20, rows(month));
    }

    @Test
    public void noRecordsShowTheEmptyTipAndAnUnreachableServiceTheErrorTip() {
        signUp("secret1", false);
        PaymentCenterChargeRecord charge = open(PaymentCenterChargeRecord.class);
        waitFor(() -> charge.monthTipView.getVisibility() == View.VISIBLE);
        assertEquals("这段时间还没有冲过值哦~", charge.weekTipView.getText().toString());
        assertEquals(View.GONE, charge.weekLoading.getVisibility());
        DomainConfig.setUDomain("http://127.0.0.1:1");
        PaymentCenterConsumeRecord consume = open(PaymentCenterConsumeRecord.class);
        waitFor(() -> consume.monthTipText.getVisibility() == View.VISIBLE);
        assertEquals("数据加载错误!", consume.weekTipText.getText().toString());
        assertEquals("数据加载错误!", consume.monthTipText.getText().toString());
    }

    @Test
    public void miniBrowserOpensTheAddressAndBackGoesThroughHistoryThenCloses() {
        String url = service.base + "/ucenter";
        PaymentMiniBrowserActivity browser = open(PaymentMiniBrowserActivity.class,
                new android.content.Intent(app, PaymentMiniBrowserActivity.class).putExtra("url", url).putExtra("title", "用户中心"));
        assertEquals("用户中心", text(browser, "tv_top_title"));
        ShadowWebView page = Shadows.shadowOf(browser.webView.webView);
        assertEquals(url, page.getLastLoadedUrl());
        assertEquals(View.GONE, browser.titleBar.getVisibility());
        browser.webView.showTitleButton.performClick();
        assertEquals(View.VISIBLE, browser.titleBar.getVisibility());
        page.pushEntryToHistory(url);
        page.pushEntryToHistory(service.base + "/charge");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        browser.dispatchKeyEvent(back);
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(browser.isFinishing());
        browser.dispatchKeyEvent(back);
        assertTrue(browser.isFinishing());
    }
}
