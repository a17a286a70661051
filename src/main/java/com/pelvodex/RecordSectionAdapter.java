package com.pelvodex;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentuserinfo.ui.PinnedHeaderListView;

/**
 * 记录按年份分组的适配器：每组第一行显示年份，列表顶部固定当前组的年份(布局 paycenter_list_section)；
 * flag 为 CHARGE_RECORD_FLAG 时一行显示支付方式，否则(消费记录)显示商品名
 */
public class RecordSectionAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter,
		AbsListView.OnScrollListener {

	public LayoutInflater inflater;
	public RecordListAdapter listAdapter;
	public int flag;

	public RecordSectionAdapter(LayoutInflater inflater, RecordListAdapter listAdapter, int flag) {
		this.inflater = inflater;
		this.listAdapter = listAdapter;
		this.flag = flag;
		// 记录增加后通知列表
		listAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	/**
	 * position 是否是一组的第一行
	 */
	public boolean isSectionStart(int position) {
		return position == 0 || !getItem(position).getSectionYear().equals(getItem(position - 1).getSectionYear());
	}

	@Override
	public int getCount() {
		return listAdapter.getCount();
	}

	@Override
	public ChargeRecordItem getItem(int position) {
		return listAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(ResourceUtil.getLayoutId("paycenter_record_list_item"), parent, false);
		}
		listAdapter.getView(position, view, parent);
		ChargeRecordItem item = getItem(position);
		TextView section = (TextView) view.findViewById(ResourceUtil.getId("tv_record_section"));
		if (isSectionStart(position)) {
			section.setText(item.getSectionYear() + "年");
			section.setVisibility(View.VISIBLE);
		} else {
			section.setVisibility(View.GONE);
		}
		ChargeRecordBean record = item.getRecord();
		String name = flag == PaymentConstants.CHARGE_RECORD_FLAG ? record.getPayName() : record.getProductName();
		((TextView) view.findViewById(ResourceUtil.getId("tv_record_name"))).setText(name);
		return view;
	}

	/**
	 * @return 0 不显示固定的年份, 1 年份固定在顶部, 2 下一组到了顶部, 年份随之上推
	 */
	@Override
	public int getPinnedState(int position) {
		if (position < 0 || position >= getCount()) {
			return 0;
		}
		if (position + 1 < getCount() && isSectionStart(position + 1)) {
			return 2;
		}
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		TextView year = (TextView) header.findViewById(ResourceUtil.getId("tv_record_section"));
		year.setText(getItem(position).getSectionYear() + "年");
		header.setAlpha(alpha / 255f);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 列表连同底部“查看更多”的条数，上拉加载用它判断是否到了底部
		((PinnedHeaderListView) view).itemCount = totalItemCount;
		((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
	}
}
