/*
 * User-center screen made of a one-tab indicator over a ScrollLayout holding a single
 * UsercenterLayout page. Tab clicks and screen-change events both go through switchTab. It
 * highlights the tab and, when the target differs from the layout's current screen, scrolls there
 * and records it in currentScreen. On every onResume while currentScreen is 0, and on switching to
 * page 0, loadVoucherBalance requests the logged-in user's voucher balance. It stores the balance
 * on PaymentConstants.NOW_LOGIN_USER and tells the page to redisplay it. onDestroy clears two
 * shared PaymentConstants collections.
 */
package com.pelvodex.paymentuserinfo;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.ResourceUtil;
import com.pelvodex.paymentmain.business.RequestFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.ui.ZeusBaseActivity;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentDevice;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentpay.ui.ScrollLayout;
import com.pelvodex.paymentuserinfo.ui.UsercenterLayout;
import com.pelvodex.ApiUrls;
import com.pelvodex.TabIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心界面
 */
public class PaymentCenterMain extends ZeusBaseActivity implements
        ScrollLayout.OnScreenChangeListener, View.OnTouchListener {

    /**context*/
    public Context context = null;
    /**标题布局*/
    public LinearLayout titleLayout = null;
    /**标题lable*/
    public TextView titleText = null;
    /**自定义滚动scrollLayout*/
    public ScrollLayout scrollLayout = null;
    /**自定义tab*/
    public TabIndicator tabs = null;
    /**tab title的名称*/
    public List<String> tabTitles = null;
    /**返回按钮*/
    public LinearLayout backLayout = null;
    /**用户中心布局*/
    public UsercenterLayout userCenterLayout;
    /**当前屏幕*/
    public int currentScreen = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
         super.onCreate(savedInstanceState);
         // Must come before setContentView; window features cannot be requested once content has
         // been added.
         this.requestWindowFeature(Window.FEATURE_NO_TITLE);
         setContentView(ResourceUtil.getLayoutId("paycenter_activity_usercenter"));
         this.context = this;
         // Titles are built first because initViews, through initTabs, hands this list to
         // TabIndicator.
         this.initTabTitles();
         this.initViews();
    }

    /**
     * 初始化内部使用的views
     *
     */
    public final void initViews() {
        this.initTitle();
        this.initTabs();

        // Clicking the top title area closes the screen.
        this.backLayout=(LinearLayout)findViewById(ResourceUtil.getId("la_top_title"));
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.scrollLayout = (ScrollLayout) findViewById(ResourceUtil.getId("sl_usercenter"));
        // The page is created in code and added as the layout's only screen, so screen index 0 is
        // this page.
        this.userCenterLayout = new UsercenterLayout(context);
        scrollLayout.addView(this.userCenterLayout);

        // Runs last because it needs tabs and scrollLayout to be assigned already.
        this.bindListeners();
    }

    /**
     * @param position 选择的tab（tab下标）
     *
     */
    public void switchTab(int position) {
        //改变tab风格
        this.tabs.setCurrentTab(position);

        // For a repeat call with that screen already shown, only the tab style changes: there is
        // no scroll, no currentScreen update and no balance reload.
        if (position!=scrollLayout.getCurScreen()) {//查看tab当前的位置,如果position和其当前位置不同就移动到position位置
            this.scrollLayout.smoothScrollToScreen(position);
            PaymentLog.getInstance().d("position : "+position);

            this.currentScreen = position;

            // Only screen 0 triggers a reload; any other index just scrolls.
            switch (currentScreen){
                case 0://查看当前位置如果是0：刷新抵价券的余额
                    loadVoucherBalance();

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onScreenChanged(int currentindex, int oldindex, Boolean isTabByManual, int action) {
        this.switchTab(currentindex);
    }

    /**
     * 刷新抵价券余额
     */
    public final void loadVoucherBalance() {
        // Keys and values pair by index: appkey with MMY_APPKEY, channelid with the channel read
        // from XML, and uid with the current user's uid; NOW_LOGIN_USER must be non-null here.
        String[] keys = {"appkey", "channelid", "uid"};
        String[] values = {PaymentConstants.MMY_APPKEY,
                PaymentDevice.getChanelFromXml(context),
                PaymentConstants.NOW_LOGIN_USER.getUid()};
        RequestFactory factory = RequestFactory.createRequestFactory();
        factory.request(context, ApiUrls.VOUCHER_BALANCE_URL, keys, values, new ResponseCallBack() {

            @Override
            public void onSuccess(Object obj) {
                // This request delivers a String body, which is parsed into JSON below.
                String result = (String) obj;
                Log.e("蚂蚁券",  " " + result);

                // A null or empty body is ignored, so the stored balance and the page stay as they
                // were.
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject jObject = new JSONObject(result);
                        String status = jObject.getString("status");
                        // Status "1" means the data field holds the balance; any other status
                        // resets the balance to "0". For example, {"status":"0"} shows 0 even if a
                        // balance was shown before.
                        if (status.equals("1")) {
                        	 Log.e("蚂蚁券",  " 44"+jObject);
                            // data is read as a string and parsed again into its own JSONObject.
                            JSONObject jdata=new JSONObject(jObject.getString("data"));
                            String voucher_amount = jdata.getString("voucher_amount");
                            // An empty voucher_amount leaves the earlier balance in place, though
                            // the page is still refreshed.
                            if (!TextUtils.isEmpty(voucher_amount)) {
                                PaymentConstants.NOW_LOGIN_USER.setVoucherBalance(voucher_amount+ "");
                            }
                        } else {
                            PaymentConstants.NOW_LOGIN_USER.setVoucherBalance(0
                                    + "");
                        }
                        // The refresh runs after either status branch, but not when a
                        // JSONException is thrown, for example when "status" or "voucher_amount"
                        // is missing.
                        userCenterLayout.setVoucherBalance();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    	 Log.e("蚂蚁券",  " 33"+e);
                    }
                }
            }

            // Failures are ignored, and the page keeps its last balance.
            @Override
            public void onFail(Object obj) {
            }
        });

    }

    /**
     * Tab点击事件
     *
     */
    public final class TabClickListener implements TabIndicator.OnTabClickListener {
        @Override
        public void onTabClick(int position, View tabView) {
            switchTab(position);
        }
    }

    /**
     * 初始化tab标题
     */
    public final void initTabTitles() {
        this.tabTitles = new ArrayList<String>();
        // One title gives one tab, matching the single page added in initViews.
        this.tabTitles.add("账户设置");
    }

    /**
     * 初始化tabs
     *
     */
    public final void initTabs() {
        View tabLayout = this.findViewById(ResourceUtil.getId("la_usercenter_tab"));
        this.tabs = new TabIndicator(this.context, tabLayout, this.tabTitles, ResourceUtil.getColorId("paycenter_dark_gray_text"),
                ResourceUtil.getColorId("paycenter_big_black"), ResourceUtil.getDrawableId("pay_tab_pressed"),
                PaymentConstants.TAB_NO_PAY_FLAG);
        // Starting on tab 0 matches the initial currentScreen of 0.
        this.tabs.setCurrentTab(0);
    }

    /**
     * 初始化标题部分
     *
     */
    public final void initTitle() {
        this.titleLayout = (LinearLayout) findViewById(ResourceUtil.getId("la_usercenter_title"));
        this.titleText = (TextView) this.titleLayout.findViewById(ResourceUtil.getId("tv_top_title"));
        this.titleText.setText("个人中心");
    }

    /**
     * 绑定相应的监听器
     *
     */
    public final void bindListeners() {
        this.tabs.setOnTabClickListener(new TabClickListener());
        this.scrollLayout.setOnScreenChangeListener(this);
        // onTouch below returns false, so the layout's own touch handling still receives every
        // event.
        this.scrollLayout.setOnTouchListener(this);
    }

    /**
     * 清理其他资源
     *
     */
    @Override
    public void onDestroy() {
        // Both collections are static shared state; each is cleared only if it exists.
        if (PaymentConstants.SOFT_INSTALLING!=null) {
            PaymentConstants.SOFT_INSTALLING.clear();
        }
        if (PaymentConstants.SOFT_INSTALLED_MAP!=null) {
            PaymentConstants.SOFT_INSTALLED_MAP.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        //当前为第一屏时刷新抵价券余额
        if(currentScreen == 0){
            loadVoucherBalance();
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
