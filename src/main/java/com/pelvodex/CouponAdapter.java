package com.pelvodex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentpay.vo.CouponBean;

import java.util.List;

/**
 * List adapter for coupons. Each row's button reflects the coupon status and toggles selection
 * through OnCouponClickListener.
 */
public class CouponAdapter extends BaseAdapter {
    public Context context = null;
    public List<CouponBean.DataBean.ListBean> coupons;
    public LayoutInflater inflater = null;
    public OnCouponClickListener listener;

    public CouponAdapter(Context context, List<CouponBean.DataBean.ListBean> coupons) {
        this.context = context;
        this.coupons = coupons;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static class ViewHolder {
        public TextView titleView;
        public TextView timeView;
        public TextView actionView;
    }

    public void setListener(OnCouponClickListener listener) {
        this.listener = listener;
    }

    public void setCoupons(List<CouponBean.DataBean.ListBean> coupons) {
        this.coupons = coupons;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list can be set after construction.
        return coupons != null && coupons.size() > 0 ? coupons.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // A row is inflated only when convertView is null; reused rows get their holder back
            // from the tag.
            convertView = inflater.inflate(ResourceUtil.getLayoutId("mycoupon_item"), null);
            holder.titleView = (TextView) convertView.findViewById(ResourceUtil.getId("tv_title"));
            holder.timeView = (TextView) convertView.findViewById(ResourceUtil.getId("tv_time"));
            holder.actionView = (TextView) convertView.findViewById(ResourceUtil.getId("tv_btn"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CouponBean.DataBean.ListBean coupon = coupons.get(position);
        holder.titleView.setText(coupon.getTitle() + "");
        holder.timeView.setText("有效期至：" + coupon.getEndTime());
        final ViewHolder finalHolder = holder;
        String status = coupon.getStatus();
        // Status: "0" usable, "1" used, "2" expired
        switch (status) {
            case "0":
                holder.actionView.setBackgroundResource(ResourceUtil.getDrawableId("coupon_btn_true"));
                if (coupon.isSelected() == false) {
                    holder.actionView.setText("使用");
                } else {
                    holder.actionView.setText("取消使用");
                }
               // The listener is set again on every bind because a reused row may show a different
               // coupon.
               holder.actionView.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both amounts are parsed on each click, so a non-numeric value
                                // throws NumberFormatException. For example, a price of "10.00"
                                // and a coupon of "15" gives 15 > 10, so the selection is refused
                                // with a toast.
                                float p = Float.parseFloat(PaymentConstants.PRODUCT_PRICE);
                                float c = Float.parseFloat(coupon.getAmount());
                                // Without a listener neither the label nor the selection changes,
                                // so the two stay in step.
                                if (listener != null) {
                                    if (coupon.isSelected() == false) {
                                        if (c > p) {
                                            Toast.makeText(context, "优惠券大于支付金额，无法使用", Toast.LENGTH_SHORT).show();
                                            return;
                                        } else {
                                            finalHolder.actionView.setText("取消使用");
                                        }
                                    } else {
                                        finalHolder.actionView.setText("使用");
                                    }
                                    // The flag is flipped before the callback, so the listener
                                    // sees the new state.
                                    coupon.setSelected(!coupon.isSelected());
                                    listener.onCouponSelected(coupon);
                                }

                            }
                        }
                );
                break;
            case "1":
                holder.actionView.setText("已使用");
                holder.actionView.setBackgroundResource(ResourceUtil.getDrawableId("coupon_btn_false"));
                // Used and expired rows drop the listener, so a reused row cannot keep a usable
                // coupon's click handler.
                holder.actionView
                        .setOnClickListener(null);
                break;
            case "2":
                holder.actionView.setText("已过期");
                holder.actionView.setBackgroundResource(ResourceUtil.getDrawableId("coupon_btn_false"));
                holder.actionView
                        .setOnClickListener(null);
                break;
        }
        return convertView;
    }

    public interface OnCouponClickListener {
        void onCouponSelected(CouponBean.DataBean.ListBean coupon);
    }
}
