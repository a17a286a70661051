package com.pelvodex;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvodex.paymentmain.util.PaymentScreenUtil;
import com.pelvodex.paymentpay.vo.CodeBean;

import java.util.List;

/**
 * 首充码/续充码格子: 码与面值, 选中的高亮; 点击交给 OnItemClickListener
 */
public class CodeAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		void onItemClick(View v, int position);
	}

	public Context context;
	public List<CodeBean.CodesBean> codes;
	public OnItemClickListener listener;

	public CodeAdapter(Context context, List<CodeBean.CodesBean> codes) {
		this.context = context;
		this.codes = codes;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return codes == null ? 0 : codes.size();
	}

	@Override
	public Object getItem(int position) {
		return codes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		CodeBean.CodesBean code = codes.get(position);
		tv.setText(code.getCode() + "\n" + code.getPrice() + "元");
		tv.setGravity(Gravity.CENTER);
		int padding = PaymentScreenUtil.dip2Px(context, 8);
		tv.setPadding(padding, padding, padding, padding);
		tv.setTextColor(code.isSelected() ? Color.WHITE : Color.parseColor("#455061"));
		tv.setBackgroundColor(code.isSelected() ? Color.parseColor("#3cb371") : Color.TRANSPARENT);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(v, position);
				}
			}
		});
		return tv;
	}
}
