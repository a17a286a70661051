/*
 * Turns a comma-separated string of payment-type codes into a fixed list of display labels, shown
 * as single-line text rows with one highlighted row. The list is built once in the constructor.
 * setSelectedIndex only stores the index that getView paints in the highlight colours, so callers
 * must refresh the list themselves after changing it.
 */
package com.pelvodex;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentScreenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PayTypeAdapter extends BaseAdapter{

		 public List<String> items = new ArrayList<String>();  
		 /**
		  * Defaults to 0, so the first row is highlighted until it is set; an index outside the
		  * list highlights no row.
		  */
		 public int selectedIndex;  
		 public Context context;  
		   
		 public PayTypeAdapter(Context context, String paytype) {  
		  this.context = context;  
		  // Tokens must match exactly because split does not trim: in "0, 10" the second token is
		  // " 10" and matches nothing. Codes 0 and 10 also need their PaymentConstants switch to
		  // be on. Labels follow the order of the checks below, not the input order.
		  List<String> codes = Arrays.asList(paytype.split(","));
		  if(PaymentConstants.IS_SHOW_ALIPAY&&codes.contains("0")){
			  items.add("支付宝");
		  }
		  
		  if(PaymentConstants.IS_SHOW_WECHAT_PAY&&codes.contains("10")){
			  items.add("微信支付");
		  }
		  if(codes.contains("43")){
			  items.add("蚂蚁券");
		  }
		  if(codes.contains("8")){
			  items.add("银行卡");
		  }
		  // Codes 8 and 13 add the same label, so "8,13" yields two identical rows.
		  if(codes.contains("13")){
			  items.add("银行卡");
		  }
		  // Unlike the other checks, this compares the whole string, so "4" adds a row but "4,8"
		  // does not.
		  if(paytype.equals("4")){
			  items.add("充值卡");
		  }
		  if(codes.contains("6")){
			  items.add("蚂蚁币");
		  }
		  if(codes.contains("12")) {
			  items.add("骏网卡");
		  }
		  if(codes.contains("14")) {
			  items.add("先玩后付");
		  }
		   if(codes.contains("15")) {
			   items.add("首充码");
		   }
		   if(codes.contains("16")) {
			   items.add("续充码");
		   }
		 }  
		   
		 public void setSelectedIndex(int index) {  
		  selectedIndex = index;  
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
		  return 0;  
		 }  
		   
		 @Override  
		 public View getView(int position, View convertView, ViewGroup parent) {  
		  // A new TextView is built on every call, and convertView is never reused.
		  TextView tv = new TextView(context);  
		  tv.setText(items.get(position));  
		  tv.setHeight(PaymentScreenUtil.dip2Px(context,48));  
		  tv.setTextSize(context.getResources().getDimension(ResourceUtil.getDimenId("textsize2")));  
		  tv.setGravity(Gravity.LEFT|Gravity.CENTER);  
		  tv.setPadding(PaymentScreenUtil.dip2Px(context, 15), 0, 0, 0);
		  if (position == selectedIndex) {  
			  tv.setTextColor(context.getResources().getColor(ResourceUtil.getColorId("paycenter_white")));  
			  tv.setBackgroundColor(context.getResources().getColor(ResourceUtil.getColorId("paycenter_pay_title_green")));  
		  } else {  
		   tv.setTextColor(Color.parseColor("#455061"));
		   tv.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		  }  
		  return tv;  
		 }  
		  
		}
