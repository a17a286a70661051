/*
 * Feeds a list of banks from two parallel arrays into rows built from the paycenter_item_bank
 * layout. names supplies the labels and ids supplies the icon resources. getCount uses
 * names.length, so ids must be at least as long. The row at selectIndex shows the ra_bank_select
 * layout and every other row hides it. The adapter never changes selectIndex itself, so a caller
 * that changes it has to refresh the list to see the mark move.
 */
package com.pelvodex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PayBankAdapter extends BaseAdapter {
	/**
	 * 银行名称
	 */
	public String[] names = null;
	/**
	 * 银行图标
	 */
	public int[] ids = null;
	/**
	 * 被选中的位置
	 */
	public int selectIndex = 0;
	/**
	 * 布局载体
	 */
	public LayoutInflater inflater = null;

	public PayBankAdapter(Context context, String[] names, int[] ids) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.names = names;
		this.ids = ids;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BankViewHolder view = null;
		// Rows are inflated once and their child views are kept in a BankViewHolder stored as the
		// tag, so recycled rows reuse that holder instead of searching the layout again. Layout
		// and view ids are looked up by name through ResourceUtil.
		if (convertView == null) {
			view = new BankViewHolder();
			convertView = inflater.inflate(ResourceUtil
					.getLayoutId("paycenter_item_bank"),
					null);
			TextView bankText = (TextView) convertView
					.findViewById(ResourceUtil.getId("tv_pay_bank"));
			view.setText(bankText);
			
			ImageView bankIcon = (ImageView) convertView
					.findViewById(ResourceUtil.getId("iv_pay_bank_icon"));
			view.setIcon(bankIcon);
			
			RelativeLayout selectLayout=(RelativeLayout)convertView
					.findViewById(ResourceUtil.getId("ra_bank_select"));
			view.setSelectLayout(selectLayout);
			
			
			convertView.setTag(view);
		} else {
			view = (BankViewHolder) convertView.getTag();
		}
		/**
		 * 支付银行名称
		 */

		view.getText().setText(names[position]);
		/**
		 * 显示银行名字
		 */
		view.getText().setText(names[position]);
		/**
		 * 显示银行icons
		 */
		view.getIcon().setImageResource(ids[position]);
		// Hidden first because a recycled row may still show the mark from the position it held
		// before.
		view.getSelectLayout().setVisibility(View.GONE);
		if(selectIndex==position){
			view.getSelectLayout().setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Holds the label, icon and selection-mark views of one row, found once when the row is
	 * inflated.
	 */
	public class BankViewHolder {
		public TextView text;// 银行名字
		public ImageView icon;// 银行icon
		public RelativeLayout selectLayout;
		/**
		 * 选中标记布局
		 * @return
		 */
		public RelativeLayout getSelectLayout() {
			return selectLayout;
		}
		public void setSelectLayout(RelativeLayout icon) {
			this.selectLayout = icon;
		}
		/**
		 * 银行icon
		 * @return
		 */
		public ImageView getIcon() {
			return icon;
		}
		public void setIcon(ImageView icon) {
			this.icon = icon;
		}
		/**
		 * 银行名称
		 * @return
		 */
		public TextView getText() {
			return text;
		}
		public void setText(TextView text) {
			this.text = text;
		}
	}
}
