// Stand-in for the UnionPay payment plugin's tab bar (com.unionpay.mobile.android.upwidget.h):
// one title view per tab, each with its index as tag and a TabClickListener, as the plugin joins them;
// the chosen tab's content shows, the others hide. A tab with a query (d) is asked for, when l(h),
// through the listeners in n(h), while its content shows the waiting text.
package com.unionpay.mobile.android.upwidget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.TabClickListener;

import java.util.ArrayList;

public class h extends LinearLayout {

    public static class Tab {
        public final String title;
        public final LinearLayout c;
        public final String d;

        public Tab(String title, LinearLayout content, String query) {
            this.title = title;
            c = content;
            d = query;
        }
    }

    private final Tab[] tabs;
    private final boolean query;
    private final ArrayList<View.OnClickListener> listeners = new ArrayList<>();
    private int current;

    public h(Context context, Tab[] tabs, boolean query) {
        super(context);
        this.tabs = tabs;
        this.query = query;
        for (int i = 0; i < tabs.length; i++) {
            TextView title = new TextView(context);
            title.setText(tabs[i].title);
            title.setTag(Integer.valueOf(i));
            title.setOnClickListener(new TabClickListener(this));
            addView(title);
        }
        c(this, 0);
    }

    public static int a(h bar) {
        return bar.current;
    }

    public static void c(h bar, int index) {
        bar.current = index;
        for (int i = 0; i < bar.tabs.length; i++) {
            bar.tabs[i].c.setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }

    public static boolean l(h bar) {
        return bar.query;
    }

    public static Tab[] m(h bar) {
        return bar.tabs;
    }

    public static ArrayList<View.OnClickListener> n(h bar) {
        return bar.listeners;
    }

    public static void a(h bar, LinearLayout content, String text) {
        TextView waiting = new TextView(bar.getContext());
        waiting.setText(text);
        content.removeAllViews();
        content.addView(waiting);
    }

    /** Lays the bar out again once a tab's content changed. */
    public static void o(h bar) {
        bar.requestLayout();
    }
}
