/*
 * Shows the logged-in user's charge records in two swipeable pages, one for this week and one for
 * this month. Each page is a pinned-header list fed by a section adapter that wraps a list adapter
 * over a shared record list. loadRecords fetches one page through AccountFactory and appends the
 * parsed items to the week or month list. It reports back only by sending a numeric message to the
 * main-thread handler built in onCreate, which then builds or refreshes adapters and toggles
 * pull-to-load. The first week load is started in onCreate, and the handler starts the first month
 * load once the week's first result arrives, so the two requests run one after the other.
 */
package com.pelvodex.paymentuserinfo;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.ChargeRecordBean;
import com.pelvodex.ChargeRecordItem;
import com.pelvodex.RecordListAdapter;
import com.pelvodex.RecordSectionAdapter;
import com.pelvodex.ResourceUtil;
import com.pelvodex.TabIndicator;
import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.ui.ZeusBaseActivity;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.paymentpay.ui.ScrollLayout;
import com.pelvodex.paymentuserinfo.ui.Loading;
import com.pelvodex.paymentuserinfo.ui.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付用户信息管理界面，使用带分组的ListView来展示充值的记录。
 * 充值记录分为两个页签，分别是本周和本月的充值记录
 * @see ZeusBaseActivity
 */
public class PaymentCenterChargeRecord extends ZeusBaseActivity implements ScrollLayout.OnScreenChangeListener,
                View.OnTouchListener, PinnedHeaderListView.LoadMoreListener, View.OnClickListener {

    /**
     * 本周 本月按钮标签的点击事件的处理程序
     * 点击标签时，切换ScrollLayout显示相应的视图
     */
    public final class TabClickHandler implements TabIndicator.OnTabClickListener {
        @Override
        public void onTabClick(int position, View view) {
            // Tapping a tab goes through the same switchScreen path as a swipe, so the tab
            // highlight and the visible page stay in step.
            switchScreen(position);
        }
    }

    /**
     * 标题栏
     */
    public LinearLayout titleBar;

    /**
     * 主线程使用的Handler，通过发送不同的消息类型来激活不同的处理流程
     */
    public Handler handler;

    /**
     * 当前界面的Context
     */
    public Context context = null;

    /**
     * 窗体标题
     */
    public LinearLayout titleLayout = null;

    /**
     * 窗体主标题
     */
    public TextView titleText = null;

    /**
     * 自定义封装的ScrollLayout，可以左右滑动翻页
     */
    public ScrollLayout scrollLayout = null;

    /**
     * 页签指示器
     */
    public TabIndicator tabIndicator = null;

    /**
     * 页签标题，分别是本周和本月
     */
    public List<String> tabTitles = null;

    /**
     * 本周的充值记录封装对象集合
     */
    public List<ChargeRecordItem> weekRecords = new ArrayList<ChargeRecordItem>();

    /**
     * 本周的充值记录的列表适配器
     */
    public RecordListAdapter weekListAdapter;

    /**
     * 显示本周充值记录的ListView对象，可以上拉加载更多和分组显示，通过setAdapter方法设置adapter
     */
    public PinnedHeaderListView weekListView;

    /**
     * 本周充值记录的分组适配器，包装列表适配器后设置给ListView来展示
     */
    public RecordSectionAdapter weekSectionAdapter;

    /**
     * 周充值记录数据的页长
     */
    public int weekPageSize = 10;

    /**
     * 周充值记录加载的记录数，通过这个来确定获取下一页的起始索引
     */
    public int weekLoadedCount;

    /**
     * 数据加载的提示控件
     */
    public Loading weekLoading = null;

    /**
     * 周充值数据为空或出错的时候的提示框
     */
    public TextView weekTipView = null;

    /**
     * 周充值记录为空或出错的时候的提示图片
     */
    public ImageView weekNoDataImage = null;

    /**
     * 本月充值的记录对象集合
     */
    public List<ChargeRecordItem> monthRecords = new ArrayList<ChargeRecordItem>();

    /**
     * 本月充值记录的列表适配器
     */
    public RecordListAdapter monthListAdapter;

    /**
     * 本月充值记录的列表显示控件，可以上拉加载更多和分组显示，通过setAdapter方法设置adapter
     */
    public PinnedHeaderListView monthListView;

    /**
     * 本月充值记录的分组适配器，包装列表适配器后设置给ListView来展示
     */
    public RecordSectionAdapter monthSectionAdapter;

    /**
     * 本月信息的加载指示器
     */
    public Loading monthLoading = null;

    /**
     * 用于显示本月充值记录为空或者其他提示的信息
     */
    public TextView monthTipView = null;

    /**
     * 用于显示本月充值记录为空或者其他提示的图片
     */
    public ImageView monthNoDataImage = null;

    /**
     * 本月充值的记录数
     */
    public int monthLoadedCount;

    /**
     * 本月充值的记录页长
     */
    public int monthPageSize = 10;

    /**
     * 本周数据的处理次数，通过这个来确定是否是第一次加载
     */
    public int loadCount;

    /**
     * 上拉加载更多本周的充值记录
     */
    @Override
    public void onLoadMore() {
        // The number of records already shown becomes the offset of the next request: after a
        // first page of 10, the next request starts at 10. weekPageSize is reset here because
        // loadRecords reads both values when it runs.
        weekLoadedCount = weekListAdapter.getCount();
        weekPageSize = 10;
        // Message 2 makes the handler only notify the existing week adapter and recheck
        // pull-to-load, instead of building a new adapter as message 1 does.
        loadRecords(2, "1");
    }

    /**
     * 通过点击标签或滑动屏幕的方式来切换标签，实际是切换视图ScrollLayout的屏幕
     */
    public void switchScreen(int position) {
        // The tab highlight is always updated, but the scroll only runs when the target differs
        // from the current screen. After a swipe, onScreenChanged lands here with the screen
        // already shown, so no second scroll starts.
        tabIndicator.setCurrentTab(position);
        if (position != scrollLayout.getCurScreen()) {
            scrollLayout.smoothScrollToScreen(position);
            PaymentLog.getInstance().d("position : " + position);
        }
    }

    @Override
    public void onScreenChanged(int current, int preCurSeq, Boolean lastPosition, int lastLoadSeq) {
        // The swipe path: the new screen index is passed on so the tab indicator follows the page.
        switchScreen(current);
    }

    /**
     * 查询充值记录，加载本月或者本周的充值记录
     * @param loadedMessage 加载成功后发送给主线程的消息类型
     * @param loadUrlType  "1"加载本周，其他加载本月
     */
    public final synchronized void loadRecords(final int loadedMessage, final String loadUrlType) {
        // The current user is read when the call is made, and its uid is used below, so a
        // logged-in user must be set before any load starts.
        UserBean currentUser = PaymentConstants.NOW_LOGIN_USER;
        // The week offset and page size are the defaults. Any type other than "1" switches to the
        // month pair, so "2" and any other string both mean month.
        String loadedCount = String.valueOf(weekLoadedCount);
        String pageSize = String.valueOf(weekPageSize);
        if (!loadUrlType.equals("1")) {
            loadedCount = String.valueOf(monthLoadedCount);
            pageSize = String.valueOf(monthPageSize);
        }
        AccountFactory accountFactory = AccountFactory.createFactory(context);
        // The outcome reaches the UI only as handler messages. Failure sends 3 for week or 13 for
        // month, a null success sends 4 or 14, and parsed data sends loadedMessage. The offset and
        // page size are passed as strings.
        accountFactory.getChargeRecord(currentUser.getUid(), loadUrlType, loadedCount, pageSize,
                        new ResponseCallBack() {
                            @Override
                            public void onFail(Object json) {
                                if (loadUrlType.equals("1")) {
                                    handler.sendEmptyMessage(3);
                                } else {
                                    handler.sendEmptyMessage(13);
                                }
                            }

                            @Override
                            public void onSuccess(Object json) {
                                if (json == null) {
                                    if (loadUrlType.equals("1")) {
                                        handler.sendEmptyMessage(4);
                                    } else {
                                        handler.sendEmptyMessage(14);
                                    }
                                } else {
                                    JSONObject jo = (JSONObject) json;
                                    try {
                                        // Each element of "result" becomes one item appended to
                                        // the week or month list. An empty array appends nothing
                                        // but still sends loadedMessage.
                                        JSONArray data = jo.getJSONArray("result");
                                        int reCount = data.length();
                                        for (int i = 0; i < reCount; i++) {
                                            JSONObject tempItem = (JSONObject) data.get(i);
                                            String year = tempItem.getString("YEAR");
                                            ChargeRecordBean tempRecord = new ChargeRecordBean();
                                            tempRecord.setMoney(tempItem.getString("money"));
                                            // The date is built as MONTH-DAY, so MONTH "05" and
                                            // DAY "12" give "05-12". YEAR is stored separately and
                                            // is also passed as the item's second constructor
                                            // argument.
                                            tempRecord.setDate(tempItem.getString("MONTH") + "-" +
                                                            tempItem.getString("DAY"));
                                            tempRecord.setYear(year);
                                            tempRecord.setOrderId(tempItem.getString("orderid"));
                                            tempRecord.setPayName(tempItem.getString("payname"));
                                            tempRecord.setTime(tempItem.getString("TIME"));

                                            ChargeRecordItem item = new ChargeRecordItem(tempRecord, year);
                                            if (loadUrlType.equals("1")) {
                                                weekRecords.add(item);
                                            } else {
                                                monthRecords.add(item);
                                            }

                                        }
                                        // 通知主线程数据已加载完成
                                        handler.sendEmptyMessage(loadedMessage);

                                    } catch (JSONException e) {
                                        // A JSON parse error is reported with the same messages as
                                        // a request failure (3 or 13). Items parsed before the
                                        // error stay in the list.
                                        if (loadUrlType.equals("1")) {
                                            handler.sendEmptyMessage(3);
                                        } else {
                                            handler.sendEmptyMessage(13);
                                        }
                                        e.printStackTrace();
                                    }

                                }

                            }

                        });
    }

    /**
     * 初始化布局的TAB标签信息
     */
    public final void initTabs() {
        // context and tabTitles must be set before this runs, which is why onCreate assigns
        // context and calls initTabTitles before initViews.
        View view = this.findViewById(ResourceUtil.getId("tab_charge_record"));
        tabIndicator = new TabIndicator(context, view, tabTitles,
                        ResourceUtil.getColorId("paycenter_dark_gray_text"),
                        ResourceUtil.getColorId("paycenter_big_black"),
                        ResourceUtil.getDrawableId("pay_tab_pressed"),
                        PaymentConstants.TAB_NO_PAY_FLAG);
        // Tab 0 is the week tab, matching the week view being added to scrollLayout first.
        tabIndicator.setCurrentTab(0);
    }

    /**
     * 初始化窗体标题，即显示充值记录
     */
    public final void initTitle() {
        titleLayout = (LinearLayout) findViewById(ResourceUtil.getId("la_usercenter_title"));
        titleText = (TextView) titleLayout.findViewById(ResourceUtil.getId("tv_top_title"));
        titleText.setText("充值记录");
    }

    /**
     * 添加需要使用到的Tab标签到集合中tabTitles
     */
    public final void initTabTitles() {
        tabTitles = new ArrayList<String>();
        tabTitles.add("本周内");
        tabTitles.add("本月内");
    }

    /**
     * 初始化页面的显示控件视图，并且绑定必要的监听事件
     */
    public final void initViews() {
        initTitle();
        initTabs();
        // The title bar works as a back control: onClick finishes the activity when it is tapped.
        titleBar = (LinearLayout) (findViewById(ResourceUtil.getId("la_top_title")));
        titleBar.setOnClickListener(this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        scrollLayout = (ScrollLayout) this.findViewById(ResourceUtil.getId("sl_charge_record"));
        int layoutId = ResourceUtil.getLayoutId("paycenter_charge_record_week");
        // The week view is added first and becomes screen 0, and the month view becomes screen 1.
        // This matches the tab order in tabTitles, which switchScreen relies on when it uses one
        // index for both.
        View weekView = inflater.inflate(layoutId, null);
        scrollLayout.addView(weekView);
        weekListView = (PinnedHeaderListView) weekView.findViewById(ResourceUtil
                        .getId("section_list_view"));
        // Both page layouts use the same ids for the loading, tip and image views. Looking them up
        // through each inflated view keeps the week and month widgets separate.
        weekLoading = (Loading) weekView.findViewById(ResourceUtil.getId("loading_wait"));
        weekTipView = (TextView) weekView.findViewById(ResourceUtil.getId("tv_tip"));
        weekNoDataImage = (ImageView) weekView.findViewById(ResourceUtil.getId("img_no_data"));

        // The month list uses its own id, section_list_view_month, unlike the week list.
        int monthLayout = ResourceUtil.getLayoutId("paycenter_charge_record_month");
         View monthView = inflater.inflate(monthLayout, null);
         scrollLayout.addView(monthView);

        // 本月相关组件
        monthListView = (PinnedHeaderListView) monthView.findViewById(ResourceUtil
                        .getId("section_list_view_month"));
        monthLoading = (Loading) monthView.findViewById(ResourceUtil.getId("loading_wait"));
        monthTipView = (TextView) monthView.findViewById(ResourceUtil.getId("tv_tip"));
        monthNoDataImage = (ImageView) monthView.findViewById(ResourceUtil.getId("img_no_data"));

        // 绑定监听事件
        bindListeners();
    }

    /**
     * 来绑定页面的监听事件
     */
    public final void bindListeners() {
        // This needs tabIndicator and scrollLayout, so it runs only at the end of initViews.
        tabIndicator.setOnTabClickListener(new TabClickHandler());
        scrollLayout.setOnScreenChangeListener(this);
        scrollLayout.setOnTouchListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the title bar is registered with this listener, and a tap on it closes the page.
        if (view == titleBar) {
            finish();
        }
    }

    /**
     * 创建页面的方法
     * 1、初始化标签和视图; 2、先加载本周的充值记录，完成后由主线程接着加载本月的充值记录
     * @see ZeusBaseActivity#onCreate(Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置窗体无标题，系统会默认有个标题栏的
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置不能旋转
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // Portrait is requested on every SDK level except Build.VERSION_CODES.O.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // context is assigned before initViews because initTabs and the layout inflater use it.
        context = this;
        // This call comes after requestWindowFeature, which Android only accepts before content is
        // added.
        setContentView(ResourceUtil.getLayoutId("paycenter_activity_charge_record"));
        initTabTitles();
        // 初始化视图
        initViews();
        // 主要的处理流程
        handler = new Handler(this.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages 1, 2, 3 and 4 are the week results: first page, more loaded, failure
                // and null response. Messages 11, 12, 13 and 14 are the same four results for the
                // month page.
                switch (msg.what) {
                    // 本周数据首次加载完成，接着加载本月的数据
                    case 1:
                        // The first week page has arrived. The adapters are built here once over
                        // weekRecords, and later pages only notify them.
                        weekListAdapter = new RecordListAdapter(weekRecords);

                        weekSectionAdapter = new RecordSectionAdapter(getLayoutInflater(), weekListAdapter, PaymentConstants.CHARGE_RECORD_FLAG);
                        weekListView.setAdapter(weekSectionAdapter, 1);
                        weekListView.setOnScrollListener(weekSectionAdapter);
                        weekListView.setPinnedHeaderView(getLayoutInflater().inflate(
                                        ResourceUtil.getLayoutId("paycenter_list_section"),
                                        weekListView, false));

                        weekListView.setListViewListener(PaymentCenterChargeRecord.this);
                        // Pull-to-load is offered only if the first page was full. For example, 7
                        // records disable it and 10 enable it. The check uses the literal 10,
                        // which equals the starting weekPageSize.
                        if (weekListAdapter.getCount() < 10) {
                            weekListView.setPullLoadEnable(false);
                        } else {
                            weekListView.setPullLoadEnable(true);
                        }
                        weekLoading.setVisibility(View.GONE);
                        // The month load is chained only after the week's first result. loadCount
                        // becomes at least 1, so later week messages 3 and 4, which can come from
                        // load-more, do not start the month load again.
                        loadRecords(11, "2");
                        loadCount++;
                        break;
                    // 本周没有数据
                    case 4:
                        weekListView.stopLoadMore();
                        weekLoading.setVisibility(View.GONE);
                        // weekRecords is created with the field, so the empty-list check decides
                        // whether the "no records" tip is shown.
                        if (weekRecords == null || weekRecords.size() <= 0) {
                            weekTipView.setVisibility(View.VISIBLE);
                            weekNoDataImage.setVisibility(View.VISIBLE);
                            weekTipView.setText("这段时间还没有冲过值哦~");
                        }
                        // After a null response to load-more, pull-to-load is switched off when
                        // the count is not a whole number of pages. The size check keeps
                        // weekListAdapter from being used when nothing was ever loaded.
                        if (weekRecords.size() > 0) {
                            if (weekListAdapter.getCount() % weekPageSize != 0) {
                                weekListView.setPullLoadEnable(false);
                            }
                        }
                        // loadCount is 0 only when the first week load ended here without data, so
                        // the month load still starts once.
                        if (loadCount == 0) {
                            loadRecords(11, "2");
                        }
                        loadCount++;
                        break;
                    // A week failure shows the error tip over the list and stops any load-more
                    // spinner.
                    case 3:
                        weekTipView.setVisibility(View.VISIBLE);
                        weekNoDataImage.setVisibility(View.VISIBLE);

                        weekTipView.setText("数据加载错误!");
                        weekListView.stopLoadMore();
                        weekLoading.setVisibility(View.GONE);
                        if (loadCount == 0) {
                            loadRecords(11, "2");
                        }
                        loadCount++;
                        break;
                    case 11:
                        // The first month page has arrived, and the month adapters are built over
                        // monthRecords just as the week ones are.
                        monthListAdapter = new RecordListAdapter(monthRecords);

                        monthSectionAdapter = new RecordSectionAdapter(getLayoutInflater(), monthListAdapter, PaymentConstants.CHARGE_RECORD_FLAG);
                        monthListView.setAdapter(monthSectionAdapter, 1);
                        monthListView.setOnScrollListener(monthSectionAdapter);
                        monthListView.setPinnedHeaderView(getLayoutInflater().inflate(
                                        ResourceUtil.getLayoutId("paycenter_list_section"),
                                        monthListView, false));
                        // 上拉加载更多本月的充值记录
                        monthListView.setListViewListener(new PinnedHeaderListView.LoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // The month offset is the count already shown. monthPageSize is
                                // not reset here, unlike the week path.
                                monthLoadedCount = monthListAdapter.getCount();
                                loadRecords(12, "2");
                            }
                        });
                        // This compares against monthPageSize, which is 10 unless changed, so a
                        // first page under 10 records hides pull-to-load.
                        if (monthListAdapter.getCount() < monthPageSize) {
                            monthListView.setPullLoadEnable(false);
                        } else {
                            monthListView.setPullLoadEnable(true);
                        }
                        monthLoading.setVisibility(View.GONE);
                        break;
                    // 加载完更多本周的记录后再把记录添加进来
                    case 2:
                        // After more week records, pull-to-load stays on only while the count is a
                        // multiple of the page size. For example, 20 records keep it on (20 % 10 =
                        // 0), while 25 turn it off.
                        weekListAdapter.notifyDataSetChanged();
                        weekListView.stopLoadMore();
                        if (weekRecords.size() > 0) {
                            if (weekListAdapter.getCount() % weekPageSize != 0) {
                                weekListView.setPullLoadEnable(false);
                            }
                        }
                        break;
                    // 本月没有数据
                    case 14:
                        // The month null response mirrors case 4 but chains no further load.
                        monthListView.stopLoadMore();
                        monthLoading.setVisibility(View.GONE);
                        if (monthRecords == null || monthRecords.size() <= 0) {
                            monthTipView.setVisibility(View.VISIBLE);
                            monthNoDataImage.setVisibility(View.VISIBLE);
                            monthTipView.setText("这段时间还没有冲过值哦~");
                        }

                        if (monthRecords.size() > 0) {
                            if (monthListAdapter.getCount() % monthPageSize != 0) {
                                monthListView.setPullLoadEnable(false);
                            }
                        }
                        break;
                    case 12:
                        // The month adapter is notified before the page check, so getCount already
                        // includes the newly appended records.
                        monthListAdapter.notifyDataSetChanged();
                        if (monthRecords.size() > 0) {
                            if (monthListAdapter.getCount() % monthPageSize != 0) {
                                monthListView.setPullLoadEnable(false);
                            }
                        }
                        monthListView.stopLoadMore();
                        break;
                    // A month failure shows the error tip and hides the loading view. Nothing is
                    // retried.
                    case 13:
                        monthTipView.setVisibility(View.VISIBLE);
                        monthNoDataImage.setVisibility(View.VISIBLE);
                        monthTipView.setText("数据加载错误!");
                        monthListView.stopLoadMore();
                        monthLoading.setVisibility(View.GONE);
                        break;
                    default:
                        // Unknown message codes fall through to the default Handler behaviour.
                        super.handleMessage(msg);
                }
            }
        };
        // 先加载本周，加载完本周后接着加载本月，这个时候也是调用loadRecords()
        // 加载本周充值记录
        loadRecords(1, "1");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so ScrollLayout and its children still get
        // the event.
        return false;
    }

}
