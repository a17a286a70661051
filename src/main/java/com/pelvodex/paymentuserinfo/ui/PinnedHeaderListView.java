/*
 * A ListView with two added behaviours: a group header pinned over the top rows, and a "load more"
 * footer triggered by pulling up or clicking. Upward drags past the last item grow the footer's
 * bottom margin. Releasing starts loading if the margin exceeds 50 px, then a Scroller animates
 * the margin back, and computeScroll applies it frame by frame. The pinned header is measured in
 * onMeasure, laid out in onLayout and drawn over the children in dispatchDraw, with its offset and
 * alpha chosen from the adapter's pinned state. The static adapterType, shared by all instances,
 * decides how setAdapter treats the adapter.
 */
package com.pelvodex.paymentuserinfo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.pelvodex.paymentpay.ui.ListViewFooter;

/**
 * 带分组标题的listview
 * <p/>
 * Description：获得实例的时候需要通过setAdapter（）方法设置两个参数,
 * 第一个是adapter
 * 第二个是adapter的类型,如果带分组adapter的话,使用 1 ,否则按普通listview adapter处理
 */

public class PinnedHeaderListView extends ListView {

    /**
     * Set by setAdapter when adapterType is 1, or by setmAdapter; configureHeaderView uses it
     * whenever a pinned header view is present.
     */
    public PinnedHeaderAdapter headerAdapter;
    public View pinnedHeaderView;
    public boolean pinnedHeaderVisible;
    public int headerWidth;
    public int headerHeight;
    public Scroller scroller;

    public ListViewFooter footerView;
    public BaseAdapter baseAdapter;
    /**
     * -1 means no reference point yet; onTouchEvent then takes the current raw Y.
     */
    public float lastTouchY = -1;

    public boolean pullLoadEnabled; // 是否可以加载更多
    public boolean pullLoading; // 是否正在加载
    /**
     * Static, so setAdapter(adapter, type) on one list changes how every instance treats its next
     * setAdapter call.
     */
    public static int adapterType = 1;
    /**
     * Not assigned in this class; the footer logic compares the last visible position with
     * itemCount - 1.
     */
    public int itemCount;  //集合大小
    /**
     * Keeps repeated setAdapter calls from adding the footer more than once.
     */
    public boolean footerAdded = false;

    public LoadMoreListener listViewListener;


    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PinnedHeaderListView(Context context) {
        super(context);
        initViews(context);
    }

    public final void initViews(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        footerView = new ListViewFooter(context);

    }

    /**
     * 设置上拉加载更多控件的显示效果
     *
     * @param enable true：显示上拉加载更多，false：不显示.
     */
    public void setPullLoadEnable(boolean enable) {
        // Footer states passed here: 0 while idle, 1 once pulled beyond 50 px, 2 while loading.
        pullLoadEnabled = enable;
        if (!pullLoadEnabled) {
            footerView.hide();
            footerView.setOnClickListener(null);
        } else {
            pullLoading = false;
            footerView.show();
            footerView.setState(0);
            // both "pull up" and "click" will invoke load more.
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    public void stopLoadMore() {
        // Acts only while a load is running, so a repeated call changes nothing.
        if (pullLoading) {
            pullLoading = false;
            footerView.setState(0);
        }
    }


    public final void startLoadMore() {
        // A second pull or click during a load does not call onLoadMore again.
        if (pullLoading) {
            return;
        }
        pullLoading = true;
        footerView.setState(2);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    public final void resetFooterMargin() {
        int bottomMargin = footerView.getBottomMargin();
        if (bottomMargin > 0) {
            // Animates the margin from its current value to 0 over 400 ms; e.g. a margin of 80
            // scrolls by -80.
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin,
                    400);
            invalidate();
        }
    }

    public final void pullFooter(float deltaY) {
        // The drag distance is added to the current margin. State 1 is chosen above 50 px only
        // while loading is enabled and idle, but the margin is applied in every case. setSelection
        // keeps the last item in view as the footer grows.
        int bottomMargin = footerView.getBottomMargin() + (int) deltaY;
        if (pullLoadEnabled && !pullLoading) {
            if (bottomMargin > 50) {
                footerView.setState(1);
            } else {
                footerView.setState(0);
            }
        }
        footerView.setBottomMargin(bottomMargin);
        this.setSelection(itemCount - 1);
    }

    public static interface LoadMoreListener {
        public void onLoadMore();
    }

    public interface PinnedHeaderAdapter {
        int getPinnedState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }


    @Override
    public void computeScroll() {
        // While the scroller runs, each frame copies its current Y into the footer margin and
        // requests another frame.
        if (scroller.computeScrollOffset()) {
            this.footerView.setBottomMargin(scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The header is drawn after the children so that it overlays the top rows.
        super.dispatchDraw(canvas);
        if (pinnedHeaderVisible) {
            drawChild(canvas, pinnedHeaderView, getDrawingTime());
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedHeaderView != null) {
            // Uses the size cached in onMeasure and re-evaluates the header for the first visible
            // row after each layout.
            pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastTouchY == -1)
            lastTouchY = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // An upward finger movement gives a negative delta. The footer changes only while
                // the last item is visible and either the finger moves up or the footer is already
                // out, so a downward drag can shrink it. A damping of 1.8 means a 90 px upward
                // drag adds 50 px of margin.
                final float deltaY = ev.getRawY() - lastTouchY;
                lastTouchY = ev.getRawY();
                if (getLastVisiblePosition() == itemCount - 1 && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
                    // 最后一项的时候，继续上拉，显示footer
                    pullFooter((-deltaY) / 1.8f);
                }
                break;
            // Any other action, such as up or cancel, ends the drag. At the end of the list, a
            // pull beyond 50 px starts loading and the margin springs back.
            default:  //其他的情况
                lastTouchY = -1; // reset
                int adapterType = PinnedHeaderListView.adapterType;
                int lastItemPosition = itemCount - 1;

                if (getLastVisiblePosition() == lastItemPosition) {
                    if (pullLoadEnabled && (footerView
                            .getBottomMargin() > 50)) {
                        startLoadMore();
                    }
                    resetFooterMargin();
                }
                break;
        }
        // The event always continues to ListView for normal scrolling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeaderView != null) {
            measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = pinnedHeaderView.getMeasuredWidth();
            headerHeight = pinnedHeaderView.getMeasuredHeight();
        }
    }

    public void configureHeaderView(int position) {
        if (pinnedHeaderView == null) {
            return;
        }

        // The adapter returns 0 to hide the header, 1 to pin it fully opaque at the top, or 2 to
        // push it up as the next group arrives; other values leave visibility as it was.
        int state = headerAdapter.getPinnedState(position);
        switch (state) {
            case 0: // 不显示分组标题
                pinnedHeaderVisible = false;
                break;
            case 1: // 分组标题固定在顶部
                headerAdapter.configurePinnedHeader(pinnedHeaderView, position, 255);
                if (pinnedHeaderView.getTop() != 0) {
                    pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
                }
                pinnedHeaderVisible = true;
                break;
            case 2: // 分组标题随下一组上推
                // With headerHeight 60 and a first-child bottom of 45, y = -15 and alpha =
                // 255*45/60 = 191, so the header slides up 15 px and fades; at a bottom of 60 or
                // more it stays at 0, opaque. The local headerHeight is the current height, while
                // the layout uses the measured field.
                int bottom = getChildAt(0).getBottom();
                int headerHeight = pinnedHeaderView.getHeight();
                int y;
                int alpha;
                if (bottom < headerHeight) {
                    y = (bottom - headerHeight);
                    alpha = 255 * (headerHeight + y) / headerHeight;
                } else {
                    y = 0;
                    alpha = 255;
                }
                headerAdapter.configurePinnedHeader(pinnedHeaderView, position, alpha);
                if (pinnedHeaderView.getTop() != y) {
                    pinnedHeaderView.layout(0, y, headerWidth, this.headerHeight + y);
                }
                pinnedHeaderVisible = true;
                break;
        }
    }

    public void setPinnedHeaderView(View view) {
        pinnedHeaderView = view;

        if (pinnedHeaderView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    public void setListViewListener(LoadMoreListener l) {
        listViewListener = l;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!footerAdded) {
            footerAdded = true;
            // The footer goes in before super.setAdapter on the first call only.
            addFooterView(footerView);
        }
        if (adapterType == 1) {
            // With type 1 the adapter must implement PinnedHeaderAdapter, otherwise it must be a
            // BaseAdapter; a mismatch makes the cast throw.
            this.headerAdapter = (PinnedHeaderAdapter) adapter;
            super.setAdapter(adapter);
        } else {
            baseAdapter = (BaseAdapter) adapter;
            super.setAdapter(adapter);
        }
    }

    public void setAdapter(ListAdapter adapter, int type) {
        // Writes the shared static type before delegating.
        adapterType = type;
        setAdapter(adapter);
    }


    public void setmAdapter(PinnedHeaderAdapter adapter) {
        this.headerAdapter = adapter;
    }
}
