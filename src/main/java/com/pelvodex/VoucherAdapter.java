/*
 * Shows a list of VoucherItem entries in rows built from the paycenter_detail_roll_item layout.
 * The list is kept by reference, so getCount and getView always read its current contents, and a
 * caller that changes it has to refresh the list view. Each row's views are found once and kept in
 * a VoucherViewHolder on the row's tag. Rows show price, start price, number and expiry time with
 * fixed Chinese labels. The remaining days appear either as a count or as an expired label.
 */
package com.pelvodex;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class VoucherAdapter  extends BaseAdapter{

		/**
		 * ItemList
		 */
		public List<VoucherItem> items;

		/**
		 * Item布局载体
		 */
		public LayoutInflater inflater = null;

		public VoucherAdapter(Context context, List<VoucherItem> item) {
			this.items = item;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			VoucherViewHolder holder = null;
			// Logs the item at error level on every bind, which also calls its toString.
			Log.e("蚂蚁券明细", 88+"  "+items.get(position));
			// Inflated rows store their holder as the tag; recycled rows take it back instead of
			// searching the layout again.
			if (convertView == null) {
				holder = new VoucherViewHolder();
				
				convertView = inflater.inflate(ResourceUtil
						.getLayoutId("paycenter_detail_roll_item"),
						null);
				
				 holder.setPriceText((TextView)convertView.findViewById(ResourceUtil.getId("detail_roll_price")));
				 holder.setStartPriceText((TextView)convertView.findViewById(ResourceUtil.getId("start_price_tv")));
				 holder.setNumberText((TextView)convertView.findViewById(ResourceUtil.getId("detail_roll_number_tv")));
				 holder.setExpirationText((TextView)convertView.findViewById(ResourceUtil.getId("roll_expiration_time_tv")));
				 holder.setResidueTimeText((TextView)convertView.findViewById(ResourceUtil.getId("detail_roll_residue_time_tv")));
				 
				convertView.setTag(holder);
			} else {
				holder = (VoucherViewHolder) convertView.getTag();
			}
			 Log.e("蚂蚁券明细", 77+"  "+items.get(position).getPrice());
			 holder.getPriceText().setText(items.get(position).getPrice()); //金额
			 // The start price, number and expiry time are joined with fixed labels, so number 3
			 // shows "蚂蚁券：3".
			 holder.getStartPriceText().setText(items.get(position).getStartPrice()+"蚂蚁券");
			 holder.getNumberText().setText("蚂蚁券："+items.get(position).getNumber());
			 holder.getExpirationText().setText("过期时间："+items.get(position).getExpirationTime());
			 
			 // Only the exact string "0" shows the expired label; any other value, such as "5",
			 // shows "剩 5 天".
			 if (items.get(position).getRemainingDays().equals("0")) {
				 holder.getResidueTimeText().setText("已 过 期");
			}else {
				 holder.getResidueTimeText().setText("剩 "+items.get(position).getRemainingDays()+" 天");
			}
			
		
			
			
			return convertView;
		}

		/**
		 * 蚂蚁券明细
		 */
		public static class VoucherViewHolder{

			public TextView priceText ;// 金额
			
			
			public TextView startPriceText ;
			
			
			public TextView numberText ;// 蚂蚁券
			
			
			public TextView expirationText ;// 过期时间
			
			
			public TextView residueTimeText ;// 剩余天数
		

			public TextView getPriceText() {
				return priceText;
			}

			/**
			 * Each setter stores the view and also returns it.
			 */
			public TextView setPriceText(TextView priceText) {
				this.priceText = priceText;
				return priceText;
			}

			public TextView getStartPriceText() {
				return startPriceText;
			}

			public TextView setStartPriceText(TextView startPriceText) {
				this.startPriceText = startPriceText;
				return startPriceText;
			}

			public TextView getNumberText() {
				return numberText;
			}

			public TextView setNumberText(TextView numberText) {
				this.numberText = numberText;
				return numberText;
			}

			public TextView getExpirationText() {
				return expirationText;
			}

			public TextView setExpirationText(TextView expirationText) {
				this.expirationText = expirationText;
				return expirationText;
			}

			public TextView getResidueTimeText() {
				return residueTimeText;
			}

			public TextView setResidueTimeText(TextView residueTimeText) {
				this.residueTimeText = residueTimeText;
				return residueTimeText;
			}

		

			

		}

}
