/*
 * Lists gift packs for a game, binding each row through a cached GiftBagViewHolder. Each bind sets
 * the count, the name and a content line whose last character is greyed, then styles the action
 * button by item status and routes its click to the OnGiftReceiveListener if one is set. Clicking
 * the row's container opens GiftBagDetailsActivity with the gift, apk and code ids as string
 * extras. setItems keeps the caller's list and triggers a redraw; a null list shows 0 rows.
 */
package com.pelvodex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.paymentuserinfo.bean.GameInfoBean;
import com.pelvodex.paymentuserinfo.vo.GiftBagDetailsActivity;

import java.util.List;

/**
 * 适配器
 */
public class GiftBagAdapter extends BaseAdapter {

    public List<GameInfoBean.ListBean> items;
    public Context context;
    /**
     * Optional; while null, button clicks do nothing.
     */
    public OnGiftReceiveListener listener;

    public GiftBagAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnGiftReceiveListener listener) {
        this.listener = listener;
    }

    public void setItems(List<GameInfoBean.ListBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * onReceive serves status 0 rows and onAlreadyReceived serves every other status.
     */
    public static interface OnGiftReceiveListener {
        public void onReceive(String gbid, String gbcodeid, String apkid);

        public void onAlreadyReceived(String gbid);
    }

    @Override
    public int getCount() {
        return (null != items && items.size() > 0) ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items.size() > i ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup root) {
        View vv = view;
        GiftBagViewHolder holder;
        // Read first so the click listeners below can capture it; i is expected to be below
        // getCount.
        final GameInfoBean.ListBean item = items.get(i);
        // Views are inflated and looked up only for a new row; recycled rows bring their holder in
        // the tag.
        if (view == null) {
            holder = new GiftBagViewHolder();
            vv = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("mmy_item_game_giftbag"),
                    root, false);
            holder.setButtonView((TextView) vv.findViewById(ResourceUtil.getId("buttonTv")));
            holder.setNumberView((TextView) vv.findViewById(ResourceUtil.getId("numberTV")));
            holder.setTitleView((TextView) vv.findViewById(ResourceUtil.getId("titleTv")));
            holder.setContentView((TextView) vv.findViewById(ResourceUtil.getId("contentTv")));
            holder.setRelateLayout((RelativeLayout) vv.findViewById(ResourceUtil.getId("relate")));
            vv.setTag(holder);
        } else {
            holder = (GiftBagViewHolder) vv.getTag();
        }
        // Prefixing "" turns numbers into text and a null name into the text "null".
        holder.getTitleView().setText("" + item.getNum());
        holder.getContentView().setText("" + item.getGbname());
        // Only the last character is greyed: content "abc" gets the span from index 2 to 3, so
        // just "c" changes; empty content gets no span, since its start would be -1.
        SpannableStringBuilder builder = new SpannableStringBuilder(item.getContent());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#8B8A8A"));
        if (item.getContent().length() > 0) {
            builder.setSpan(span, item.getContent().length() - 1, item.getContent().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        holder.getNumberView().setText(builder);
        // Status 0 is the only claimable state. Both branches reset text, color, background and
        // listener, so a recycled row never keeps the previous row's button state.
        if (item.getStatus() == 0) {
            holder.getButtonView().setClickable(true);
            holder.getButtonView().setText("领取");
            holder.getButtonView().setTextColor(Color.parseColor("#000000"));
            holder.getButtonView().setBackgroundResource(ResourceUtil.getDrawableId("jreceive_true"));
            holder.getButtonView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the gift id as text together with the code and apk ids.
                    if (listener != null)
                        listener.onReceive("" + item.getGbid(), item.getGbcodeid(), item.getApkid());
                }
            });
        } else {
            holder.getButtonView().setClickable(true);
            holder.getButtonView().setText("已领取");
            holder.getButtonView().setTextColor(Color.parseColor("#747379"));
            holder.getButtonView().setBackgroundResource(ResourceUtil.getDrawableId("receive_false"));
            holder.getButtonView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener receives the item's code, converted to text.
                    if (listener != null)
                        listener.onAlreadyReceived("" + item.getCode());
                }
            });
        }
        // The whole row opens the detail screen; each id is concatenated with "", so a null
        // becomes the text "null".
        holder.getRelateLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, GiftBagDetailsActivity.class).putExtra("gbid", "" + item.getGbid()).putExtra("apkid", "" + item.getApkid()).putExtra("gbcodeid", "" + item.getGbcodeid()));
            }
        });
        return vv;
    }


    //ViewHolder用于对控件的实例进行缓存

    /**
     * 缓存类
     */
    public static class GiftBagViewHolder {
        /**
         * Filled once per inflated row and reused with it.
         */
        public TextView titleView, buttonView, numberView, contentView;
        public RelativeLayout relateLayout;

        public RelativeLayout getRelateLayout() {
            return relateLayout;
        }

        public RelativeLayout setRelateLayout(RelativeLayout relateLayout) {
            this.relateLayout = relateLayout;
            return relateLayout;
        }

        public TextView getButtonView() {
            return buttonView;
        }

        public TextView setButtonView(TextView buttonView) {
            this.buttonView = buttonView;
            return buttonView;
        }

        public TextView getNumberView() {
            return numberView;
        }

        public TextView setNumberView(TextView numberView) {
            this.numberView = numberView;
            return numberView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView setTitleView(TextView titleView) {
            this.titleView = titleView;
            return titleView;
        }

        public TextView getContentView() {
            return contentView;
        }

        public TextView setContentView(TextView contentView) {
            this.contentView = contentView;
            return contentView;
        }
    }
}
