/*
 * Backs a list view with activity entries: setItems stores the list and triggers a redraw, and
 * getView inflates or reuses a row, caching its four text views in an ActivityViewHolder kept as
 * the row's tag. Row text and the picture are not set during getView itself but in a task posted
 * 100 ms later on a new Handler, so a row first appears with whatever its freshly inflated or
 * recycled views already show.
 */
package com.pelvodex;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvodex.paymentuserinfo.bean.ActivityBean;

import java.util.List;

/**
 * 适配器
 */
public class ActivityListAdapter extends BaseAdapter {
    public List<ActivityBean.DataBean> items;
    public Activity activity;

    public ActivityListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up on the next redraw;
     * passing null makes getCount report 0 rows.
     */
    public void setItems(List<ActivityBean.DataBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (null != items && items.size() > 0) ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // An index at or past the end returns null instead of throwing.
        return items.size() > i ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup root) {
        View vv = view;
        ActivityViewHolder holder;
        // Read before the view is prepared so the posted task below can capture it; i is expected
        // to be below getCount.
        final ActivityBean.DataBean item = items.get(i);

        // A null view means no recycled row: the layout is inflated with attachToRoot false so the
        // list attaches it itself, and each child is looked up once.
        if (view == null) {
            holder = new ActivityViewHolder();
            vv = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId("mmy_item_game_activity"),
                    root, false);
            holder.setTimeView((TextView) vv.findViewById(ResourceUtil.getId("timeTv")));
            holder.setRuleView((TextView) vv.findViewById(ResourceUtil.getId("ruleTv")));
            holder.setTitleView((TextView) vv.findViewById(ResourceUtil.getId("titleTv")));
            holder.setContentView((TextView) vv.findViewById(ResourceUtil.getId("contentTv")));
            vv.setTag(holder);

        } else {
            // A recycled row carries the holder stored as its tag above, so the findViewById
            // lookups are not repeated.
            holder = (ActivityViewHolder) vv.getTag();
        }
        //异步任务进行数据的渲染
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs about 100 ms later on the thread that created the Handler, the calling UI
                // thread here; concatenating with "" turns a null title or rule into the text
                // "null".
                holder.getTitleView().setText(item.getTitle() + "");
                // With start 10:00 and end 12:00 this reads 发放时间：10:00 - 12:00.
                holder.getTimeView().setText("发放时间：" + item.getStartTime() + " - " + item.getEndTime());
                holder.getRuleView().setText(item.getRule() + "");
                //异步任务加载图片
                ImageUtil.load(item.getPic()).into(holder.getContentView());
            }
        }, 100);
        return vv;
    }


    //ViewHolder用于对控件的实例进行缓存

    /**
     * 缓存类
     */
    public static class ActivityViewHolder {
        /**
         * Filled once when a row is inflated; each setter returns the view it stores.
         */
        public TextView titleView, timeView, ruleView, contentView;

        public TextView getTimeView() {
            return timeView;
        }

        public TextView setTimeView(TextView timeView) {
            this.timeView = timeView;
            return timeView;
        }

        public TextView getRuleView() {
            return ruleView;
        }

        public TextView setRuleView(TextView ruleView) {
            this.ruleView = ruleView;
            return ruleView;
        }

        public TextView getContentView() {
            return contentView;
        }

        public TextView setContentView(TextView contentView) {
            this.contentView = contentView;
            return contentView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView setTitleView(TextView titleView) {
            this.titleView = titleView;
            return titleView;
        }
    }
}
