/*
 * Shows the user center window: a header with the logged-in user's name and avatar, a row of tabs
 * over a ScrollLayout of pages, and logout and settings buttons. onCreate stretches the window and
 * binds the views. Binding also loads the user info, builds the pages and wires the clicks.
 * onCreate then sizes the content panel for the current orientation and locks that orientation;
 * onResume repeats the sizing and refreshes the gift bag page. Tab clicks and page swipes both
 * pass through selectTab, which scrolls when needed and recolors the tabs. The avatar is fetched
 * on a background executor and set on the main thread.
 */
package com.pelvodex.paymentuserinfo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.ResourceUtil;
import com.pelvodex.LoadingDialog;
import com.pelvodex.PaymentImageUtil;
import com.pelvodex.FloatMenu;
import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.ui.ZeusBaseActivity;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.paymentpay.ui.ScrollLayout;
import com.pelvodex.paymentuserinfo.ui.ActivityLayout;
import com.pelvodex.paymentuserinfo.ui.GiftBagLayout;
import com.pelvodex.paymentuserinfo.ui.OpenServiceLayout;
import com.pelvodex.TaskExecutor;

/**
 * 显示用户中心主界面
 */
public class WindowActivity extends ZeusBaseActivity implements
        ScrollLayout.OnScreenChangeListener, View.OnTouchListener {

	public boolean tabClicked;
	public ScrollLayout screenScroll = null;

	public RelativeLayout contentLayout, rootLayout;
	public RelativeLayout topLayout;
	public ImageView verticalImage, transverseImage, settingIcon,
			logoutIcon;
	/**
	 * Taken from contentLayout in bindViews; adjustLayoutForOrientation edits and reapplies this
	 * object, so it has to run after bindViews.
	 */
	public RelativeLayout.LayoutParams contentParams;
	public LinearLayout giftBagTab, activityTab, openServiceTab,
			introductionTab;
	public TextView giftBagText, activityText, openServiceText,
			introductionText, nameText;
	public ImageView giftBagIcon, activityIcon, openServiceIcon,
			introductionIcon, headImage;
	public View backView;
	public GiftBagLayout giftBagLayout;
	public ActivityLayout activityLayout;
	public OpenServiceLayout openServiceLayout;

	/**
	 * Static, so the last detected orientation is shared by all instances and survives recreation
	 * of the activity; it starts as true.
	 */
	public static boolean isLandscape = true;// 是否是横向

	/**
	 * Marks tab screen (0 gift bag, 1 activity, 2 open service, 3 introduction) with color #99CC33
	 * and a visible icon, and gives the other three #B4B6C4 and hidden icons. new Handler() binds
	 * to the calling thread's looper, here the UI thread, and the post defers the work until after
	 * the current event.
	 */
	public void selectTab(final int screen) {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A request for the screen already shown only recolors the tabs; any other index,
				// including one outside 0 to 3, scrolls first.
				if (screen != screenScroll.getCurScreen()) {
					screenScroll.smoothScrollToScreen(screen);
				}
				switch (screen) {
				case 0: // 礼包
					giftBagText.setTextColor(Color.parseColor("#99CC33"));
					giftBagIcon.setVisibility(View.VISIBLE);
					activityText.setTextColor(Color.parseColor("#B4B6C4"));
					activityIcon.setVisibility(View.INVISIBLE);
					openServiceText.setTextColor(Color.parseColor("#B4B6C4"));
					openServiceIcon.setVisibility(View.INVISIBLE);
					introductionText.setTextColor(Color.parseColor("#B4B6C4"));
					introductionIcon.setVisibility(View.INVISIBLE);
					break;
				case 1: // 活动
					giftBagText.setTextColor(Color.parseColor("#B4B6C4"));
					giftBagIcon.setVisibility(View.INVISIBLE);
					activityText.setTextColor(Color.parseColor("#99CC33"));
					activityIcon.setVisibility(View.VISIBLE);
					openServiceText.setTextColor(Color.parseColor("#B4B6C4"));
					openServiceIcon.setVisibility(View.INVISIBLE);
					introductionText.setTextColor(Color.parseColor("#B4B6C4"));
					introductionIcon.setVisibility(View.INVISIBLE);
					break;
				case 2: // 开服
					giftBagText.setTextColor(Color.parseColor("#B4B6C4"));
					giftBagIcon.setVisibility(View.INVISIBLE);
					activityText.setTextColor(Color.parseColor("#B4B6C4"));
					activityIcon.setVisibility(View.INVISIBLE);
					openServiceText.setTextColor(Color.parseColor("#99CC33"));
					openServiceIcon.setVisibility(View.VISIBLE);
					introductionText.setTextColor(Color.parseColor("#B4B6C4"));
					introductionIcon.setVisibility(View.INVISIBLE);
					break;
				case 3: // 简介
					giftBagText.setTextColor(Color.parseColor("#B4B6C4"));
					giftBagIcon.setVisibility(View.INVISIBLE);
					activityText.setTextColor(Color.parseColor("#B4B6C4"));
					activityIcon.setVisibility(View.INVISIBLE);
					openServiceText.setTextColor(Color.parseColor("#B4B6C4"));
					openServiceIcon.setVisibility(View.INVISIBLE);
					introductionText.setTextColor(Color.parseColor("#99CC33"));
					introductionIcon.setVisibility(View.VISIBLE);
					break;
				// An index outside 0 to 3 leaves the tab colors as they were.
				default:
					break;
				}
			}
		});
	}

	/**
	 * Keeps the tab highlight in step with the page after a swipe; the other arguments are
	 * ignored.
	 */
	@Override
	public void onScreenChanged(int screen, int oldScreen, Boolean needAsyncTask,
			int quantity) {
		selectTab(screen);
	}

	/**
	 * Landscape gives a panel 360dp wide and full height, with the transverse image and the
	 * window_bg_s background. Portrait gives a panel full width and 464dp tall, with the vertical
	 * image and window_bg. Each branch then requests the orientation it found, which locks the
	 * window there. For any other orientation, nothing changes and the previous isLandscape is
	 * returned.
	 */
	public boolean adjustLayoutForOrientation(Context context) {
		Configuration cfg;
		try {
			cfg = context.getResources().getConfiguration();
			if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				isLandscape = true;
				contentParams.width = FloatMenu.dipToPx(360, this);
				contentParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
				contentLayout.setLayoutParams(contentParams);
				verticalImage.setVisibility(View.GONE);
				transverseImage.setVisibility(View.VISIBLE);
				rootLayout.setBackgroundResource(ResourceUtil.getDrawableId("window_bg_s"));
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
				isLandscape = false;
				contentParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				contentParams.height = FloatMenu.dipToPx(464, this);
				contentLayout.setLayoutParams(contentParams);
				transverseImage.setVisibility(View.GONE);
				verticalImage.setVisibility(View.VISIBLE);
				rootLayout.setBackgroundResource(ResourceUtil.getDrawableId("window_bg"));
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} catch (Exception e) {
			// Any failure is only printed, and the method still returns the current isLandscape.
			e.printStackTrace();
		}
		return isLandscape;
	}

	public void closeWindow() {
		this.finish();
	}

	/**
	 * 初始化Layout
	 */
	public final void initLayouts() {
		// Pages are added in the order gift bag, activity, open service, the same order as tab
		// indexes 0, 1 and 2 in selectTab.
		giftBagLayout = new GiftBagLayout(this);
		screenScroll.addView(giftBagLayout);
		activityLayout = new ActivityLayout(this);
		screenScroll.addView(activityLayout);
		openServiceLayout = new OpenServiceLayout(this);
		screenScroll.addView(openServiceLayout);
		// Scroll listeners are attached only after the pages exist.
		bindScrollListeners();
	}

	/**
	 * 操作事件绑定
	 */
	public final void bindClickListeners() {
		// Each tab sets tabClicked and selects its own index; selectTab then handles both the
		// scroll and the recoloring.
		giftBagTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabClicked = true;
				selectTab(0);
			}
		});
		activityTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabClicked = true;
				selectTab(1);
			}
		});
		openServiceTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabClicked = true;
				selectTab(2);
			}
		});

		introductionTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabClicked = true;
				selectTab(3);
			}
		});

		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WindowActivity.this.finish();
			}
		});
		// An empty listener makes the top bar clickable, so taps on it are consumed there and do
		// nothing.
		topLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		logoutIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
		settingIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Settings opens PaymentCenterMain and closes this window rather than staying
				// underneath it.
				Intent intent = new Intent(WindowActivity.this,PaymentCenterMain.class);
                WindowActivity.this.startActivity(intent);
				WindowActivity.this.finish();
			}
		});
	}

	/**
	 * 初始化View
	 */
	public final void bindViews() {
		contentLayout = (RelativeLayout) findViewById(ResourceUtil.getId("relate"));
		rootLayout = (RelativeLayout) findViewById(ResourceUtil
				.getId("relativelayout"));
		topLayout = (RelativeLayout) findViewById(ResourceUtil
				.getId("top_relate"));
		verticalImage = (ImageView) findViewById(ResourceUtil
				.getId("img_vertical"));
		transverseImage = (ImageView) findViewById(ResourceUtil
				.getId("img_transverse"));
		// Kept as a field so adjustLayoutForOrientation can edit this same params object later.
		contentParams = (RelativeLayout.LayoutParams) contentLayout
				.getLayoutParams();

		giftBagTab = (LinearLayout) findViewById(ResourceUtil
				.getId("giftbagLinear"));
		activityTab = (LinearLayout) findViewById(ResourceUtil
				.getId("activityLinear"));
		openServiceTab = (LinearLayout) findViewById(ResourceUtil
				.getId("openserviceLinear"));
		introductionTab = (LinearLayout) findViewById(ResourceUtil
				.getId("introductionLinear"));

		giftBagText = (TextView) findViewById(ResourceUtil.getId("tv_giftbag"));
		activityText = (TextView) findViewById(ResourceUtil
				.getId("tv_activity"));
		openServiceText = (TextView) findViewById(ResourceUtil
				.getId("tv_openservice"));
		introductionText = (TextView) findViewById(ResourceUtil
				.getId("tv_Introduction"));
		nameText = (TextView) findViewById(ResourceUtil
				.getId("nameTv"));

		giftBagIcon = (ImageView) findViewById(ResourceUtil
				.getId("giftbagIv"));
		activityIcon = (ImageView) findViewById(ResourceUtil
				.getId("activitybagIv"));
		openServiceIcon = (ImageView) findViewById(ResourceUtil
				.getId("openserviceIv"));
		introductionIcon = (ImageView) findViewById(ResourceUtil
				.getId("introductionIv"));

		headImage = (ImageView) findViewById(ResourceUtil
				.getId("ivHead"));

		screenScroll = (ScrollLayout) findViewById(ResourceUtil
                .getId("sl_usercenter"));

		backView = findViewById(ResourceUtil.getId("view"));

		logoutIcon = (ImageView) findViewById(ResourceUtil
				.getId("loginOutIv"));
		settingIcon = (ImageView) findViewById(ResourceUtil
				.getId("setingIv"));

		// These three calls depend on the lookups above: showUserName uses nameText and headImage,
		// initLayouts uses screenScroll, and bindClickListeners uses the tabs and icons.
		showUserName();

		initLayouts();
		bindClickListeners();
	}

	/**
	 * 获取用户信息
	 */
	public final void showUserName() {
		try {
			// With no logged-in user this throws; the error is logged, the name view is left
			// unchanged, and the avatar load still starts.
			nameText.setText(PaymentConstants.NOW_LOGIN_USER.getName());
		} catch (Exception e) {
			PaymentLog.getInstance().E("UsercenterLayout", e);
		}
		loadAvatar();
	}

	/**
	 * 设置用户头像
	 */
	public final void loadAvatar() {
		Runnable getHead = new Runnable() {
			public void run() {
				try {
					// If no user is logged in, this line throws and the catch below only logs the
					// error.
					String avatarUrl = PaymentConstants.NOW_LOGIN_USER
							.getAvator()
							+ "&type=sdk";
					// Runs on TaskExecutor, off the main thread, because this loads the image.
					final Bitmap avatar = PaymentImageUtil.getInstance()
							.loadBitmap(avatarUrl);
					// A null bitmap leaves the head image as it is.
					if (avatar != null) {
						// Views must be changed on the main thread, so the rounding (radius 90)
						// and setImageBitmap are posted to its looper.
						Handler mHandler1 = new Handler(WindowActivity.this.getMainLooper());
						mHandler1.post(new Runnable() {
							public void run() {
								Bitmap bitmap = PaymentImageUtil.toRoundedCorner(avatar, 90f);
								headImage.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					PaymentLog.getInstance().E("UsercenterLayout", e);
				}
			}
		};
		TaskExecutor.getInstance().execute(getHead);

	}

	/**
	 * 注销操作，请求服务器
	 */
	public final void logout() {
		UserBean user = PaymentConstants.NOW_LOGIN_USER;
		// With no user, only a toast is shown. Otherwise a loading dialog is shown and passed
		// along with this activity to WindowLogoutCallback, which handles the server reply.
		if (user == null) {
			Toast.makeText(this, "你已经注销过了！", Toast.LENGTH_SHORT).show();
		} else {
			LoadingDialog loadDlg;
			loadDlg = new LoadingDialog(this);
			loadDlg.setMessage("正在注销。。");
			loadDlg.show();
			AccountFactory.createFactory(this).loginOut(user.getName(),
					new WindowLogoutCallback(this, loadDlg));
		}
	}

	/**
	 * 监听
	 */
	public final void bindScrollListeners() {
		// This activity receives page-change events for selectTab and touch events through
		// onTouch.
		screenScroll.setOnScreenChangeListener(this);
		screenScroll.setOnTouchListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(ResourceUtil
				.getLayoutId("activity_window"));
		// Makes the window fill the screen in both directions.
		this.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		bindViews();

        // Runs after bindViews because it changes contentParams and the views found there.
        adjustLayoutForOrientation(this);
	}

	@Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the first start sizes the layout twice. getData below needs
        // giftBagLayout, which initLayouts set during onCreate.
        adjustLayoutForOrientation(this);
		giftBagLayout.getData();
    }

	/**
	 * Returning false leaves each touch unconsumed, so the ScrollLayout still handles its own
	 * swiping.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
