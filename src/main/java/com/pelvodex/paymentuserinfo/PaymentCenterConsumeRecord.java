/*
 * Activity that shows the current user's consumption records on two swipeable pages, this week and
 * this month. Each page is a pinned-header list that fetches further pages when the user pulls up.
 * loadRecords asks AccountFactory for one page, with type "1" for week and anything else for
 * month, and parses the JSON into ChargeRecordItem lists. It then posts a message code to
 * messageHandler, which updates the views on the main looper. The week load starts in onCreate,
 * and the first month page is requested only from the week handling paths.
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

import com.pelvodex.ResourceUtil;
import com.pelvodex.ChargeRecordBean;
import com.pelvodex.ChargeRecordItem;
import com.pelvodex.RecordListAdapter;
import com.pelvodex.RecordSectionAdapter;
import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.ui.ZeusBaseActivity;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentpay.ui.ScrollLayout;
import com.pelvodex.paymentuserinfo.ui.Loading;
import com.pelvodex.paymentuserinfo.ui.PinnedHeaderListView;
import com.pelvodex.TabIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for screen changes, touches, week load-more and clicks on the
 * top title layout.
 */
public class PaymentCenterConsumeRecord extends ZeusBaseActivity implements
		ScrollLayout.OnScreenChangeListener, View.OnTouchListener,
		PinnedHeaderListView.LoadMoreListener, View.OnClickListener {
	/**
	 * Assigned in onCreate before initViews; used for the inflater, TabIndicator and
	 * AccountFactory.
	 */
	public Context context = null;
	public LinearLayout topTitleLayout;
	public LinearLayout titleLayout = null;
	public TextView titleText = null;
	public ScrollLayout scrollLayout = null;
	public TabIndicator tabBar = null;
	public List<String> tabTitles = null;

	/**
	 * for week records
	 */
	public List<ChargeRecordItem> weekItems = new ArrayList<ChargeRecordItem>();
	/**
	 * Created in message case 1 around weekItems, the same list loadRecords appends to, so
	 * notifyDataSetChanged shows newly appended rows.
	 */
	public RecordListAdapter weekListAdapter;

	public PinnedHeaderListView weekListView;
	public RecordSectionAdapter weekSectionAdapter;

	/**
	 * Sent as the request page size and used as the divisor that detects a short, final page.
	 */
	public int weekPageSize = 10;
	public Loading weekLoading = null;
	public TextView weekTipText = null;
	public ImageView weekNoDataImage = null;

	/**
	 * for month pay records
	 */
	public List<ChargeRecordItem> monthItems = new ArrayList<ChargeRecordItem>();
	public RecordListAdapter monthListAdapter;

	public PinnedHeaderListView monthListView;
	public RecordSectionAdapter monthSectionAdapter;
	/**
	 * Message codes: 1, 2, 3 and 4 are week first page, more rows, error and null result; 11, 12,
	 * 13 and 14 are the same for month.
	 */
	public Handler messageHandler;

	public int monthPageSize = 10;
	public Loading monthLoading = null;
	public TextView monthTipText = null;
	public ImageView monthNoDataImage = null;

	/**
	 * Offset sent as the week request index; it stays 0 for the first load and is set to the
	 * adapter's row count before each load-more.
	 */
	public int weekRecordCount;

	public int monthRecordCount;
	/**
	 * Counts handled week outcomes in cases 1, 3 and 4; while it is 0 the month request has not
	 * yet been made from cases 3 or 4.
	 */
	public int loadAttempts;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event unconsumed, so ScrollLayout still gets it.
		return false;
	}

	@Override
	public void onLoadMore() {

		// With 10 rows shown, the next request is index "10" and page size "10", and success posts
		// code 2.
		weekRecordCount = weekListAdapter.getCount();
		weekPageSize = 10;
		loadRecords(2, "1");
	}

	@Override
	public void onClick(View v) {
		if (v == this.topTitleLayout) {
			this.finish();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The portrait lock is skipped on API level Build.VERSION_CODES.O only.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {

			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		}
		context = this;
		this.setContentView(ResourceUtil
				.getLayoutId("paycenter_activity_charge_record"));

		// tabTitles must exist before initViews, because initTabs passes them to TabIndicator.
		initTabTitles();
		initViews();

		// Bound to the main looper, so all view updates run on the main thread, whatever thread
		// the response callback posts from.
		messageHandler = new Handler(
				PaymentCenterConsumeRecord.this.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					weekListAdapter = new RecordListAdapter(weekItems);
					weekSectionAdapter = new RecordSectionAdapter(getLayoutInflater(),
							weekListAdapter, PaymentConstants.CONSUME_RECORD_FLAG);
					weekListView.setAdapter(weekSectionAdapter, 1);
					weekListView.setOnScrollListener(weekSectionAdapter);
					View header = getLayoutInflater().inflate(ResourceUtil.getLayoutId("paycenter_list_section"),
							weekListView, false);
					weekListView.setPinnedHeaderView(header);
					weekListView
							.setListViewListener(PaymentCenterConsumeRecord.this);
					// A first page with fewer than 10 rows, for example 7, turns pull-to-load off.
					if (weekListAdapter.getCount() < 10) {
						weekListView.setPullLoadEnable(false);
					} else {
						weekListView.setPullLoadEnable(true);
					}
					weekLoading.setVisibility(View.GONE);

					// Requests the first month page once the week list is set up.
					loadRecords(11, "2");
					loadAttempts++;
					break;

				case 2:
					weekListAdapter.notifyDataSetChanged();

					weekListView.stopLoadMore();
					weekLoading.setVisibility(View.GONE);
					if (weekItems.size() > 0) {
						// 20 rows with a page size of 10 leave remainder 0 and keep pull-up on; 23
						// rows leave 3 and turn it off.
						if (weekListAdapter.getCount() % weekPageSize != 0) {
							weekListView.setPullLoadEnable(false);
						}
					}
					break;
				case 3:
					weekTipText.setVisibility(View.VISIBLE);
					weekNoDataImage.setVisibility(View.VISIBLE);
					weekTipText.setText("数据加载错误!");
					// 停止加载更多
					weekListView.stopLoadMore();
					// 等待加载框
					weekLoading.setVisibility(View.GONE);
					// month records are requested only after the first week result
					if (loadAttempts == 0) {
						loadRecords(11, "2");
					}
					// Incremented so that later week errors do not request the month page again.
					loadAttempts++;

					break;
				case 11:
					monthListAdapter = new RecordListAdapter(monthItems);
					monthSectionAdapter = new RecordSectionAdapter(
							getLayoutInflater(), monthListAdapter,
							PaymentConstants.CONSUME_RECORD_FLAG);
					monthListView.setAdapter(monthSectionAdapter, 1);
					monthListView.setOnScrollListener(monthSectionAdapter);
					monthListView
							.setPinnedHeaderView(getLayoutInflater().inflate(
									ResourceUtil.getLayoutId("paycenter_list_section"),
									monthListView, false));
					// 上拉加载更多本月的消费记录
					monthListView.setListViewListener(new PinnedHeaderListView.LoadMoreListener() {
						@Override
						public void onLoadMore() {
							// The month offset is the current month row count, and success posts
							// code 12.
							monthRecordCount = monthListAdapter.getCount();
							loadRecords(12, "2");
						}
					});
					// Same threshold as the week list: under 10 rows means no pull-up.
					if (monthListAdapter.getCount() < 10) {
						monthListView.setPullLoadEnable(false);
					} else {
						monthListView.setPullLoadEnable(true);
					}
					monthLoading.setVisibility(View.GONE);
					break;

				case 12:
					monthListAdapter.notifyDataSetChanged();
					monthListView.stopLoadMore();
					monthLoading.setVisibility(View.GONE);
					if (monthItems.size() > 0) {
						// Same remainder rule as case 2, using monthPageSize.
						if (monthListAdapter.getCount() % monthPageSize != 0) {
							monthListView.setPullLoadEnable(false);
						}
					}
					break;

				case 13:
					monthTipText.setVisibility(View.VISIBLE);
					monthNoDataImage.setVisibility(View.VISIBLE);
					monthTipText.setText("数据加载错误!");
					// 停止加载更多
					monthListView.stopLoadMore();
					// 等待
					monthLoading.setVisibility(View.GONE);
					break;
				// Reached when the week request succeeds with a null object.
				case 4:
					weekListView.stopLoadMore();
					weekLoading.setVisibility(View.GONE);
					// The empty tip appears only when nothing has been loaded; with rows already
					// shown, loading just stops.
					if (weekItems == null || weekItems.size() <= 0) {
						weekTipText.setVisibility(View.VISIBLE);
						weekNoDataImage.setVisibility(View.VISIBLE);
						weekTipText.setText("这段时间还没有消费过哦~");
					}
					if (weekItems.size() > 0) {
						if (weekListAdapter.getCount() % weekPageSize != 0) {
							weekListView.setPullLoadEnable(false);
						}
					}
					// month records are requested only after the first week result
					if (loadAttempts == 0) {
						loadRecords(11, "2");
					}
					loadAttempts++;

					break;
				// Month counterpart of case 4, posted on a null month response.
				case 14:
					monthListView.stopLoadMore();
					monthLoading.setVisibility(View.GONE);
					if (monthItems == null || monthItems.size() <= 0) {
						monthTipText.setVisibility(View.VISIBLE);
						monthNoDataImage.setVisibility(View.VISIBLE);
						monthTipText.setText("这段时间还没有消费过哦~");
					}
					if (monthItems.size() > 0) {
						if (monthListAdapter.getCount() % monthPageSize != 0) {
							monthListView.setPullLoadEnable(false);
						}
					}
					break;
				default:
					// Unknown codes go to the default Handler behaviour.
					super.handleMessage(msg);
					break;
				}

			}
		};

		// 首次进入加载本周记录
		loadRecords(1, "1");
	}

	/**
	 * Picks the week or month offset and page size from type, then sends the request. messageWhat
	 * is posted only on full parse success; failure or a parse error posts 3 or 13, and a null
	 * result posts 4 or 14.
	 */
	public final void loadRecords(final int messageWhat, final String type) {
		String index = String.valueOf(weekRecordCount);
		String pageSize = String.valueOf(weekPageSize);
		if (!type.equals("1")) {
			index = String.valueOf(monthRecordCount);
			pageSize = String.valueOf(monthPageSize);
		}

		ResponseCallBack callBack = new ResponseCallBack() {
			@Override
			public void onFail(Object obj) {
				if (type.equals("1")) {
					messageHandler.sendEmptyMessage(3);
				} else {
					messageHandler.sendEmptyMessage(13);
				}
			}

			@Override
			public void onSuccess(Object obj) {
				if (obj == null) {
					if (type.equals("1")) {
						messageHandler.sendEmptyMessage(4);
					} else {
						messageHandler.sendEmptyMessage(14);
					}
					return;
				}

				// Expects a JSONObject holding a "result" array; every field read below except
				// productName is required.
				JSONObject jsonObject = (JSONObject) obj;
				try {
					JSONArray array = jsonObject.getJSONArray("result");
					PaymentLog.getInstance().i("出来了" + jsonObject.toString());
					int len = array.length();
					JSONObject objItem = null;
					for (int i = 0; i < len; i++) {
						// If any required field is missing, getString throws and the error code is
						// posted, but items already appended from this response stay in the list.
						objItem = (JSONObject) array.get(i);
						JSONObject mobileinfo = objItem
								.getJSONObject("mobileinfo");
						String year = objItem.getString("YEAR");
						ChargeRecordBean recordBean = new ChargeRecordBean();
						recordBean.setMoney(mobileinfo.getString("money"));
						// The date shown is MONTH and DAY joined by a dash; the year is stored
						// separately and also passed to ChargeRecordItem.
						recordBean.setDate(objItem.getString("MONTH")
								+ "-" + objItem.getString("DAY"));
						recordBean.setYear(year);
						recordBean.setOrderId(objItem.getString("orderid"));
						// productName is optional, so has() guards it instead of letting getString
						// throw.
						if (mobileinfo.has("productName")) {
							recordBean.setProductName(mobileinfo.getString("productName"));
						}
						recordBean.setTime(objItem.getString("TIME"));
						ChargeRecordItem item = new ChargeRecordItem(recordBean,
								year);
						if (type.equals("1")) {
							weekItems.add(item);
						} else {
							monthItems.add(item);
						}

					}
					// Posted once, after the whole array has been appended.
					messageHandler.sendEmptyMessage(messageWhat);
				} catch (JSONException e) {
					if (type.equals("1")) {
						messageHandler.sendEmptyMessage(3);
					} else {
						messageHandler.sendEmptyMessage(13);
					}
					e.printStackTrace();
				}
			}
		};

		// The request is made for the uid of PaymentConstants.NOW_LOGIN_USER.
		AccountFactory.createFactory(this.context).getPayRecord(
				PaymentConstants.NOW_LOGIN_USER.getUid(), type, index, pageSize,
				callBack);
	}

	/**
	 * Index 0 is the week tab and index 1 the month tab, matching the order in which initViews
	 * adds the pages.
	 */
	public final void initTabTitles() {
		tabTitles = new ArrayList<String>();
		tabTitles.add("本周内");
		tabTitles.add("本月内");
	}

	/**
	 * The title and tabs are set up before the pages, and bindListeners runs last because it needs
	 * tabBar and scrollLayout to be assigned.
	 */
	public final synchronized void initViews() {
		initTitle();
		initTabs();
		topTitleLayout = (LinearLayout) findViewById(ResourceUtil
				.getId("la_top_title"));
		topTitleLayout.setOnClickListener(this);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		scrollLayout = (ScrollLayout) findViewById(ResourceUtil
				.getId("sl_charge_record"));
		// The week page is added first, so it is screen 0.
		View view = inflater.inflate(ResourceUtil
				.getLayoutId("paycenter_charge_record_week"), null);
		scrollLayout.addView(view);

		weekListView = (PinnedHeaderListView) view
				.findViewById(ResourceUtil.getId("section_list_view"));
		// Ids are looked up inside each inflated page, so the two pages' identically named
		// loading, tip and image views stay separate.
		weekLoading = (Loading) view.findViewById(ResourceUtil
				.getId("loading_wait"));
		weekTipText = (TextView) view.findViewById(ResourceUtil.getId("tv_tip"));
		weekNoDataImage = (ImageView) view.findViewById(ResourceUtil.getId("img_no_data"));

		view = inflater.inflate(ResourceUtil.getLayoutId("paycenter_charge_record_month"),
				null);
		scrollLayout.addView(view);

		monthListView = (PinnedHeaderListView) view
				.findViewById(ResourceUtil.getId("section_list_view_month"));
		monthLoading = (Loading) view.findViewById(ResourceUtil
				.getId("loading_wait"));
		monthTipText = (TextView) view.findViewById(ResourceUtil.getId("tv_tip"));
		monthNoDataImage = (ImageView) view.findViewById(ResourceUtil.getId("img_no_data"));
		bindListeners();
	}

	public final void bindListeners() {
		tabBar.setOnTabClickListener(new TabSwitchListener());
		scrollLayout.setOnScreenChangeListener(this);
		scrollLayout.setOnTouchListener(this);
	}

	public final void initTabs() {
		View tabView = findViewById(ResourceUtil
				.getId("tab_charge_record"));

		int logo = ResourceUtil.getDrawableId("pay_tab_pressed");
		tabBar = new TabIndicator(this.context, tabView, tabTitles,
				ResourceUtil.getColorId("paycenter_dark_gray_text"),
				ResourceUtil.getColorId("paycenter_big_black"),
				logo, PaymentConstants.TAB_NO_PAY_FLAG);

		// Opens on the week tab.
		tabBar.setCurrentTab(0);
	}

	public final void initTitle() {
		titleLayout = (LinearLayout) findViewById(ResourceUtil
				.getId("la_usercenter_title"));
		titleText = (TextView) titleLayout.findViewById(ResourceUtil
				.getId("tv_top_title"));
		titleText.setText("消费记录");
	}

	/**
	 * Forwards tab clicks to scrollToPage so the scroll layout follows the tab bar.
	 */
	public final class TabSwitchListener implements TabIndicator.OnTabClickListener {
		public TabSwitchListener() {
		}

		@Override
		public void onTabClick(int position, View v) {
			scrollToPage(position);
		}

	}

	@Override
	public void onScreenChanged(int newScreen, int oldScreen, Boolean result,
			int sno) {
		// Swipes take the same path as tab clicks, so the tab highlight follows the page.
		scrollToPage(newScreen);
	}

	/**
	 * Always updates the tab highlight, but scrolls only when the target differs from the current
	 * screen, so a call that follows a swipe does not scroll again.
	 */
	public void scrollToPage(int newScreen) {

		tabBar.setCurrentTab(newScreen);

		if (newScreen != scrollLayout.getCurScreen()) {
			scrollLayout.smoothScrollToScreen(newScreen);
			PaymentLog.getInstance().d("position : " + newScreen);
		}
	}

}
