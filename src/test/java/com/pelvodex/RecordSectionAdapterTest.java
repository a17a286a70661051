package com.pelvodex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentuserinfo.ui.PinnedHeaderListView;
import com.pelvodex.paymentuserinfo.ui.ScrollTabView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordSectionAdapterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ChargeRecordItem> items = new ArrayList<>();

    @Before
    public void setUp() {
        ResourceUtil.init(app);
        add("2025", "7001");
        add("2025", "7002");
        add("2024", "6001");
    }

    private void add(String year, String orderId) {
        ChargeRecordBean bean = new ChargeRecordBean();
        bean.setYear(year);
        bean.setOrderId(orderId);
        bean.setMoney("6");
        bean.setPayName("支付宝");
        bean.setProductName("月卡");
        items.add(new ChargeRecordItem(bean, year));
    }

    private String text(View row, String id) {
        return ((TextView) row.findViewById(ResourceUtil.getId(id))).getText().toString();
    }

    @Test
    public void groupsRecordsByYearAndNamesThemByKind() {
        RecordSectionAdapter charge = new RecordSectionAdapter(LayoutInflater.from(app),
                new RecordListAdapter(items), PaymentConstants.CHARGE_RECORD_FLAG);
        // the year stays pinned inside a group, is pushed up before the next one, and is gone past the list
        assertEquals(1, charge.getPinnedState(0));
        assertEquals(2, charge.getPinnedState(1));
        assertEquals(1, charge.getPinnedState(2));
        assertEquals(0, charge.getPinnedState(3));

        FrameLayout parent = new FrameLayout(app);
        View first = charge.getView(0, null, parent);
        View second = charge.getView(1, null, parent);
        assertEquals("2025年", text(first, "tv_record_section"));
        assertEquals(View.GONE, second.findViewById(ResourceUtil.getId("tv_record_section")).getVisibility());
        assertEquals("2024年", text(charge.getView(2, second, parent), "tv_record_section"));
        assertEquals("支付宝", text(first, "tv_record_name"));
        assertEquals("订单号：7001", text(first, "tv_record_orderid"));

        RecordSectionAdapter consume = new RecordSectionAdapter(LayoutInflater.from(app),
                new RecordListAdapter(items), PaymentConstants.CONSUME_RECORD_FLAG);
        assertEquals("月卡", text(consume.getView(0, null, parent), "tv_record_name"));
    }

    @Test
    public void loadMoreFromTheFooterAddsRowsToTheShownList() {
        RecordListAdapter records = new RecordListAdapter(items);
        PinnedHeaderListView list = new PinnedHeaderListView(app);
        list.setAdapter(new RecordSectionAdapter(LayoutInflater.from(app), records,
                PaymentConstants.CHARGE_RECORD_FLAG), 1);
        final int[] loads = {0};
        list.setListViewListener(new PinnedHeaderListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        list.setPullLoadEnable(true);
        list.footerView.performClick();
        assertEquals(1, loads[0]);
        assertTrue(list.pullLoading);

        add("2024", "6002");
        records.notifyDataSetChanged();
        list.stopLoadMore();
        assertEquals(4 + 1, list.getCount()); // rows and the footer
        assertFalse(list.pullLoading);

        list.setPullLoadEnable(false);
        assertEquals(0, list.footerView.contentView.getLayoutParams().height);
        list.footerView.performClick();
        assertEquals(1, loads[0]);
    }

    /** a list of the records shown on a screen, its footer pulling load-more into loads[0] */
    private PinnedHeaderListView shown(List<ChargeRecordItem> records, final int[] loads) {
        PinnedHeaderListView list = new PinnedHeaderListView(app);
        RecordSectionAdapter adapter = new RecordSectionAdapter(LayoutInflater.from(app), new RecordListAdapter(records),
                PaymentConstants.CHARGE_RECORD_FLAG);
        list.setAdapter(adapter, 1);
        list.setOnScrollListener(adapter);
        list.setListViewListener(new PinnedHeaderListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        list.setPullLoadEnable(true);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static void touch(View view, int action, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** the finger pulls the list's footer up past the load threshold and lets go */
    private static void pullUp(PinnedHeaderListView list) {
        touch(list, MotionEvent.ACTION_DOWN, 3000);
        touch(list, MotionEvent.ACTION_MOVE, 2800);
        touch(list, MotionEvent.ACTION_MOVE, 2600);
        touch(list, MotionEvent.ACTION_UP, 2600);
    }

    @Test
    public void pullingTheFooterAgainWhileItLoadsAsksForMoreOnce() {
        int[] loads = {0};
        PinnedHeaderListView list = shown(items, loads);
        pullUp(list);
        assertEquals(1, loads[0]);
        pullUp(list);
        assertEquals(1, loads[0]);
        list.stopLoadMore();
        pullUp(list);
        assertEquals(2, loads[0]);
    }

    @Test
    public void eachListPullsItsOwnFooterWhateverTheOtherListHolds() {
        List<ChargeRecordItem> more = new ArrayList<>(items);
        more.addAll(items);
        int[] weekLoads = {0};
        int[] monthLoads = {0};
        PinnedHeaderListView week = shown(items, weekLoads);
        PinnedHeaderListView month = shown(more, monthLoads);
        pullUp(week);
        pullUp(month);
        assertEquals(1, weekLoads[0]);
        assertEquals(1, monthLoads[0]);
    }

    @Test
    public void aTabInTheScrollingTabBarGetsItsTap() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollTabView tabs = new ScrollTabView(screen, null);
        Button tab = new Button(app);
        final int[] taps = {0};
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taps[0]++;
            }
        });
        tabs.addView(tab, new FrameLayout.LayoutParams(200, 100));
        screen.setContentView(tabs);
        shadowOf(Looper.getMainLooper()).idle();
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0);
        MotionEvent up = MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, 50, 0);
        tabs.dispatchTouchEvent(down);
        tabs.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, taps[0]);
    }
}
