/*
 * Feeds a list of RollRecord objects to a list view, one row per element. getView inflates a row
 * layout only when no recycled view is offered, keeps the row's four text views in a ViewHolder
 * stored as the view tag, and on every call fills them from the record at that position.
 */
package com.pelvodex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class RollRecordAdapter extends BaseAdapter {
	public LayoutInflater inflater = null;
	public List<RollRecord> items;

	public RollRecordAdapter(Context context, List<RollRecord> items) {
		this.items = items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The list is held by reference, so its current size is reported; a null list makes this
		// throw.
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids do not stay with a record if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so layout parameters on the layout's root element are
			// ignored.
			convertView = inflater.inflate(ResourceUtil.getLayoutId("paycenter_roll_record_item"),
					null);
			holder.setRollPrice((TextView) convertView.findViewById(ResourceUtil.getId("record_roll_price")));
			holder.setStartPrice((TextView) convertView.findViewById(ResourceUtil.getId("start_price_tv")));
			holder.setRollNumber((TextView) convertView.findViewById(ResourceUtil.getId("record_roll_number_tv")));
			holder.setExpirationTime((TextView) convertView.findViewById(ResourceUtil.getId("roll_expiration_time_tv")));

			// The tag carries the holder so recycled rows skip the findViewById lookups above.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.getRollPrice().setText(this.items.get(position).getRollPrice());
		holder.getStartPrice().setText(items.get(position).getStartPrice());
		// Number and use time are shown after fixed label text, while the two price fields are set
		// as they are.
		holder.getRollNumber().setText("蚂蚁券："+this.items.get(position).getRollNumber());
		holder.getExpirationTime().setText("使用时间："+items.get(position).getUseTime());
		return convertView;
	}

	/**
	 * Caches one row's views; each setter also returns the view it stored.
	 */
	public static class ViewHolder {
		public TextView rollPrice;
		public TextView startPrice;
		public TextView rollNumber;
		public TextView expirationTime;

		public TextView getRollPrice() {
			return this.rollPrice;
		}

		public TextView setRollPrice(TextView rollPrice) {
			this.rollPrice = rollPrice;
			return rollPrice;
		}

		public TextView getStartPrice() {
			return this.startPrice;
		}

		public TextView setStartPrice(TextView startPrice) {
			this.startPrice = startPrice;
			return startPrice;
		}

		public TextView getRollNumber() {
			return this.rollNumber;
		}

		public TextView setRollNumber(TextView rollNumber) {
			this.rollNumber = rollNumber;
			return rollNumber;
		}

		public TextView getExpirationTime() {
			return this.expirationTime;
		}

		public TextView setExpirationTime(TextView expirationTime) {
			this.expirationTime = expirationTime;
			return expirationTime;
		}

	}
}
