package com.pelvodex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 充值/消费记录的列表适配器：持有记录，填写一行(布局 paycenter_record_list_item)里日期、时间、金额与订单号；
 * 由 RecordSectionAdapter 包装后按年份分组显示
 */
public class RecordListAdapter extends BaseAdapter {

	public List<ChargeRecordItem> items;

	public RecordListAdapter(List<ChargeRecordItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ChargeRecordItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					ResourceUtil.getLayoutId("paycenter_record_list_item"), parent, false);
		}
		ChargeRecordBean record = getItem(position).getRecord();
		((TextView) view.findViewById(ResourceUtil.getId("tv_record_date"))).setText(record.getDate());
		((TextView) view.findViewById(ResourceUtil.getId("tv_record_time"))).setText(record.getTime());
		((TextView) view.findViewById(ResourceUtil.getId("tv_record_money"))).setText(record.getMoney() + "元");
		((TextView) view.findViewById(ResourceUtil.getId("tv_record_orderid"))).setText("订单号：" + record.getOrderId());
		return view;
	}
}
