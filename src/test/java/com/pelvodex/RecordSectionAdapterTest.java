package com.pelvodex;

import static org.junit.Assert.*;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentuserinfo.ui.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
}
