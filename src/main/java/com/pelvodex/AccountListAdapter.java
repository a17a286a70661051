package com.pelvodex;

import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.paymentmain.business.UserDataFactory;
import com.pelvodex.paymentmain.util.PaymentScreenUtil;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.paymentuserinfo.PaymentCenterLogin;

import java.util.List;

/**
 * 登录页已登录过的账号下拉列表: 点一行选中该账号(消息 12), 点删除去掉该账号(消息 11)
 */
public class AccountListAdapter extends BaseAdapter {

	public final Context context;
	public final List<UserBean> accounts;

	public AccountListAdapter(Context context, List<UserBean> accounts) {
		this.context = context;
		this.accounts = accounts;
	}

	@Override
	public int getCount() {
		return accounts == null ? 0 : accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UserBean user = accounts.get(position);
		int padding = PaymentScreenUtil.dip2Px(context, 10);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(padding, padding, padding, padding);
		TextView nameView = new TextView(context);
		nameView.setText(user.getName());
		row.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		ImageView deleteView = new ImageView(context);
		deleteView.setImageResource(android.R.drawable.ic_delete);
		row.addView(deleteView);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(12, user);
			}
		});
		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				accounts.remove(user);
				UserDataFactory.createDataControllerFactory(context).deleteUser(user, 6);
				send(11, null);
			}
		});
		return row;
	}

	public final void send(int what, UserBean user) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = user;
		PaymentCenterLogin.loginHandler.sendMessage(msg);
	}
}
