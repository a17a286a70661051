/*
 * Shows a draggable floating ball as an overlay window that expands into a bar with user-center,
 * switch-account and forum buttons. initViews inflates the view and builds the window layout
 * params, show adds the window and close removes it. A touch listener drags the window and treats
 * a near-stationary release as a toggle. toggleExpanded then resizes the window, first sliding it
 * left when the bar would not fit and sliding it back after collapsing. The sliding runs on
 * background threads that post step messages to FloatHandler, while the expanded, moving and
 * snapping flags coordinate these phases.
 */
package com.pelvodex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.ui.usercenter.PaymentFloatInteface;
import com.pelvodex.paymentmain.util.PaymentAnimation;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentScreenUtil;
import com.pelvodex.paymentmain.util.PaymentToast;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.paymentuserinfo.PaymentCenterCodeLogin;
import com.pelvodex.paymentuserinfo.PaymentCenterMain;
import com.pelvodex.paymentuserinfo.PaymentMiniBrowserActivity;

import java.lang.reflect.Method;

public class UserCenterFloat implements View.OnClickListener, PaymentFloatInteface {
	public WindowManager windowManager;
	public Context context;
	/**
	 * Both sizes are 70dp in pixels. The collapsed window uses two thirds of them, and the
	 * expanded window adds barWidth to the width.
	 */
	public int floatWidth;
	public int floatHeight;
	public WindowManager.LayoutParams layoutParams;
	public View floatView;
	public Context resourceContext;
	public LinearLayout longBar; // 包裹着三个按钮
	public RelativeLayout circleView; // 实际上是一个带有背景的椭圆
	public View ucenterButton, changeAccountButton, forumButton, innerView; // 贴的是背景
																				// 用来做缩放的
	public Handler handler;
	/**
	 * expanded flips on each toggle. moving records that the window slid left to open and must
	 * slide back. snapping is true while it slides back and blocks dragging.
	 */
	public boolean expanded, moving, snapping; // 是否改变的标记
	/**
	 * The x where the window stood before sliding left; the slide-back thread stops once
	 * layoutParams.x reaches it.
	 */
	public int targetX; // 吸附时x的终值
	public int barWidth; // 当前增加的长度
	/**
	 * Reused on every user-center click, so an isFloatLogin extra, once put, stays on later
	 * launches too.
	 */
	public Intent launchIntent = new Intent();
	/**
	 * -1 means not yet read; the first ACTION_DOWN fills it, and every drag subtracts it from y.
	 */
	public int statusBarHeight = -1; // 状态栏高度
	public float downRawX, downRawY; // 记录手指触摸时的坐标,上划来之后大小会变, 抬起的距离有偏差.

	public UserCenterFloat(Context context) {
		this.context = context;
		this.resourceContext = context;
		initViews();
	}

	/** 加载Drawable资源 */
	public final Drawable loadDrawable(int mipmapId) {
		// Uses the theme-less Resources.getDrawable(int), reading from resourceContext, which the
		// constructor sets to the same context.
		return resourceContext.getResources().getDrawable(mipmapId);
	}

	/** 初始化所有控件和属性 */
	@SuppressLint("NewApi")
	public final void initViews() {
		floatWidth = PaymentScreenUtil.dip2Px(context, 70);
		floatHeight = PaymentScreenUtil.dip2Px(context, 70);
		// Window type by API level: TYPE_SYSTEM_ALERT below 23, TYPE_TOAST on 23 to 25,
		// TYPE_APPLICATION_OVERLAY from 26.
		int floatType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; // 6.0以下
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PaymentLog.getInstance().i("这里需要android6.0的浮窗");
			// 6.0美化浮窗
			floatType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_TOAST;
			LayoutInflater mInflater = LayoutInflater.from(resourceContext);
			// try-with-resources closes the XmlResourceParser after inflating; an exception here
			// is only printed.
			try (XmlResourceParser parser = resourceContext
					.getResources()
					.getLayout(ResourceUtil.getLayoutId("paycenter_layout_float"))) {
				floatView = mInflater.inflate(parser, null, false);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			longBar = (LinearLayout) floatView
					.findViewById(ResourceUtil.getId("ra_ucenter_float_long"));
			longBar.setBackground(loadDrawable(ResourceUtil
					.getDrawableId("pay_ucenter_float_out_long_bg")));
			ucenterButton = floatView
					.findViewById(ResourceUtil.getId("ra_ucenter_float_ucenter"));
			circleView = (RelativeLayout) floatView
					.findViewById(ResourceUtil.getId("ra_ucenter_float_circle"));
			circleView.setBackground(loadDrawable(ResourceUtil
					.getDrawableId("pay_ucenter_float_out_bg")));
			changeAccountButton = floatView
					.findViewById(ResourceUtil.getId("ra_ucenter_float_change_account"));
			forumButton = floatView
					.findViewById(ResourceUtil.getId("ra_ucenter_float_luntan"));
			innerView = floatView
					.findViewById(ResourceUtil.getId("ra_ucenter_float_inner"));

			innerView.setBackground(loadDrawable(ResourceUtil
					.getDrawableId("pay_ucenter_float_inner_bg")));

			ImageView ucenterButtonIV = (ImageView) floatView
					.findViewById(ResourceUtil.getId("iv_ucenter_float_ucenter"));
			ucenterButtonIV.setImageDrawable(loadDrawable(ResourceUtil
					.getDrawableId("pay_float_ucenter_image_style")));
			ImageView changeAccountIV = (ImageView) floatView
					.findViewById(ResourceUtil
							.getId("iv_ucenter_float_change_account"));
			changeAccountIV.setImageDrawable(loadDrawable(ResourceUtil
					.getDrawableId("pay_float_change_account_image_style")));
			ImageView forumIV = (ImageView) floatView
					.findViewById(ResourceUtil.getId("iv_ucenter_float_luntan"));
			forumIV.setImageDrawable(loadDrawable(ResourceUtil
					.getDrawableId("pay_float_forum_image_style")));
			ImageView floatLogo = (ImageView) floatView
					.findViewById(ResourceUtil.getId("iv_ucenter_float_logo"));
			floatLogo.setImageDrawable(loadDrawable(ResourceUtil
					.getDrawableId("pay_ucetner_float_logo")));

		} else {
			// The pre-6.0 layout keeps its own backgrounds and images. Only the views used by
			// listeners and animations are looked up, so innerView stays null on this path.
			PaymentLog.getInstance().i("这里需要android6.0 一下的浮窗");
			/* 初始化所有控件 */
			// 6.0以下的浮窗
			LayoutInflater inflater = (LayoutInflater) resourceContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			floatView = inflater.inflate(
					ResourceUtil.getLayoutId("paycenter_layout_float_normal"), null);
			longBar = (LinearLayout) floatView
					.findViewById(ResourceUtil.getId("ra_ucenter_float_long"));
			ucenterButton = floatView
					.findViewById(ResourceUtil.getId("ra_ucenter_float_ucenter"));
			circleView = (RelativeLayout) floatView
					.findViewById(ResourceUtil.getId("ra_ucenter_float_circle"));
			changeAccountButton = floatView
					.findViewById(ResourceUtil.getId("ra_ucenter_float_change_account"));
			forumButton = floatView
					.findViewById(ResourceUtil.getId("ra_ucenter_float_luntan"));
		}
		/* 实例handler */
		handler = new FloatHandler();
		/* 取得系统窗体 */
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Built fresh here. show, the drag listener and FloatHandler all change this one object
		// and pass it back through updateViewLayout.
		layoutParams = new WindowManager.LayoutParams();
		/* 窗体的类型:LayoutParams.TYPE_SYSTEM_ALERT指可在系统任何Activity上方显示 */
		layoutParams.type = floatType;
		/* 窗体的宽高 */
		layoutParams.width = (int) (floatWidth / 1.5);
		// The collapsed size is two thirds of 70dp; at density 3 that is 210 / 1.5 = 140 pixels
		// per side.
		layoutParams.height = (int) (floatHeight / 1.5);
		/* 窗体的背景:半透明(TRANSLUCENT) */
		layoutParams.format = PixelFormat.TRANSLUCENT;
		/* 窗体的焦点设置:不能获得按键输入焦点(FLAG_NOT_FOCUSABLE) */
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		// With FLAG_NOT_FOCUSABLE the overlay takes no key input, so the app beneath keeps the
		// keyboard and back key. LEFT|TOP gravity makes x and y offsets from the top-left corner.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.token = floatView.getWindowToken();

		// 绑定监听器
		bindListeners();
	}

	/** 是否开启了悬浮窗权限 */
	public final boolean hasOverlayPermission(Context context) {
		// Starts true, so below API 23, and whenever the reflective call fails, the permission
		// counts as granted.
		Boolean result = true;
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				Class clazz = Settings.class;
				// Settings.canDrawOverlays is reached by reflection; it is static, hence the null
				// receiver in invoke.
				Method canDrawOverlays = clazz.getDeclaredMethod(
						"canDrawOverlays", Context.class);
				result = (Boolean) canDrawOverlays.invoke(null, context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/** 注销账号 */
	public final void logout() {
		UserBean userBen = PaymentConstants.NOW_LOGIN_USER;
		if (userBen == null) {
			Toast.makeText(context, "你已经注销过了！", Toast.LENGTH_SHORT).show();
		} else {
			// The dialog is handed to LogoutCallback, which dismisses it on success and on
			// failure.
			final LoadingDialog loadingDialog = new LoadingDialog(context);
			loadingDialog.setMessage("正在注销。。");
			loadingDialog.show();
			AccountFactory.createFactory(context).loginOut(
					userBen.getName(),
					new LogoutCallback(this, loadingDialog));
		}
	}

	/** 打开论坛 */
	public final void openForum(Context context, String forumUrl) {
		try {
			// A null or blank URL only shows a toast; any exception from starting the activity is
			// logged and also shown as a toast.
			if (forumUrl != null && forumUrl.trim().length() > 0) {
				Intent intent = new Intent();
				// 打开游戏论坛
				intent.setClass(this.context, PaymentMiniBrowserActivity.class);
				intent.putExtra("url", forumUrl);
				intent.putExtra("title", "游戏论坛");
				// Android requires NEW_TASK when an activity is started from outside an Activity,
				// so the flag is added when the passed context is not one.
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				this.context.startActivity(intent);

			} else {
				PaymentToast.ToastShort(context, "论坛链接为空.");
			}
		} catch (Exception e) {
			PaymentLog.getInstance().E("PaymentUsercenterContro", e);
			PaymentToast.ToastShort(context, "请检查是否已安装过浏览器app");
		}
	}

	/** 给按钮添加监听 */
	public final void bindListeners() {
		ucenterButton.setOnClickListener(this);
		changeAccountButton.setOnClickListener(this);
		forumButton.setOnClickListener(this);

		/* 监听浮动件的触摸事件 */
		floatView.setOnTouchListener(new View.OnTouchListener() {
			// The touch point inside the window at ACTION_DOWN; subtracting it keeps the finger on
			// the same spot of the ball while dragging.
			public int offsetX;
			public int offsetY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 获取手指第一次接触屏幕
					/* 获取手指接触屏幕点距离悬浮窗边界的偏移量 */
					offsetX = (int) event.getX();
					offsetY = (int) event.getY();
					downRawX = event.getRawX();
					downRawY = event.getRawY();
					// 得到状态栏高度
					if (statusBarHeight == -1) {
						statusBarHeight = PaymentScreenUtil
								.getScreenRect(context);
					}

					break;

				case MotionEvent.ACTION_MOVE: // 拖动悬浮窗
					// No dragging while the bar is open or while the window slides back; returning
					// false leaves the event unhandled.
					if (expanded || snapping) {
						return false;
					}
					/* 刷新悬浮窗在屏幕中的位置 */
					int x = (int) (event.getRawX() - offsetX);
					// Example: finger at raw (300, 500), touched 40 and 30 pixels into the ball,
					// with statusBarHeight 60, gives x = 260 and y = 410.
					int y = (int) (event.getRawY() - offsetY - statusBarHeight); // 减去状态栏的高度.
					/* 更新悬浮窗在屏幕的位置 */
					layoutParams.x = x;
					layoutParams.y = y;
					windowManager.updateViewLayout(floatView, layoutParams);
					break;

				// A release less than 5 pixels from the down point on both axes counts as a tap
				// and toggles the bar. Example: down at raw x 100, up at 104 toggles, up at 105
				// does not.
				case MotionEvent.ACTION_UP: // 手指离开屏幕
					/* 判断是否视为点击事件 */
					if (event.getRawX() > downRawX - 5
							&& event.getRawX() < downRawX + 5
							&& event.getRawY() > downRawY - 5
							&& event.getRawY() < downRawY + 5) {
						toggleExpanded();
						return false;
					}

					break;
				}
				return false;
			}
		});

	}

	/** 关闭浮动件 */
	@Override
	public void close() {
		// Removes the view only while it is attached, so calling close twice, or before show, does
		// nothing.
		if (floatView.getParent() != null)
			windowManager.removeView(floatView);
	}

	/** 收缩或者展开 */
	public final void toggleExpanded() {
		final int screenWidth = PaymentScreenUtil.getScreenWidth(context);
		barWidth = PaymentScreenUtil.dip2Px(context, PaymentConstants.MMY_FORUM_IS_CAN_USE ? 180 : 122);
		// The bar is 180dp wide when the forum is enabled and 122dp otherwise, matching
		// FloatHandler case 2. Example at density 3: 210 + 366 = 576. On a 1080-pixel screen with
		// x = 700, only 380 remain, so the window slides left first.
		final int threshold = floatWidth + barWidth;
		// 如果展开
		if (!expanded) {
			// 扫描右侧长度是否大于阈值
			if (screenWidth - layoutParams.x < threshold) {
				this.moving = true;
				/* 开启等长线程平稳移动 */
				targetX = layoutParams.x;
				// Every 10ms this thread asks the handler to move left (1) until the room exceeds
				// the threshold, then to expand (2), and stops. It reads layoutParams.x as those
				// messages update it. The step grows 0, 1, 2 and so on, so the motion accelerates:
				// 21 messages move x left by 210.
				new Thread(new Runnable() {
					@Override
					public void run() {
						while (true) {
							try {
								Thread.sleep(10L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (screenWidth - layoutParams.x > threshold) {
								handler.sendEmptyMessage(2);
								break;
							} else {
								handler.sendEmptyMessage(1);
							}
						}
					}
				}).start();
			} else {
				moving = false;
				handler.sendEmptyMessage(2);
			}
		} else {
			// When the window did not slide, the circle shrinks first, and the window returns to
			// collapsed size at the end of that 500ms animation.
			if (!moving) {
				// 外圆缩小
				circleView.startAnimation(PaymentAnimation
						.getScaleAmplifyAnimation(1.0f, 0.9f, 1.0f, 0.9f, 500,
								0, new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {

									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {

									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										layoutParams.width = (int) (floatWidth / 1.5);
										layoutParams.height = (int) (floatHeight / 1.5);
										windowManager.updateViewLayout(
												floatView, layoutParams);
										handler.sendEmptyMessage(5);

									}
								}));
			}
			/* 长条线形渐变消失 */
			longBar.startAnimation(PaymentAnimation.getScaleHideAnimation(1.0f,
					0.01f, 1.0f, 0.8f, 0.12f, 0.5f,350, new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							// The bar is set GONE as soon as its 350ms hide animation starts.
							longBar.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
								// When the window slid left to open, it is collapsed here. A
								// second thread then sends message 3 every 10ms until x is back at
								// or past targetX, then 4 to reset the step; snapping stays true
								// until then.
								if (moving) {
									layoutParams.width = (int) (floatWidth / 1.5);
									layoutParams.height = (int) (floatHeight / 1.5);
									windowManager.updateViewLayout(floatView,
											layoutParams);

									snapping = true;
									/* 开启等长线程平稳移动 */
									new Thread(new Runnable() {
										@Override
										public void run() {
											while (true) {
												try {
													Thread.sleep(10L);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
												if (layoutParams.x >= targetX) {
													snapping = false;
													handler.sendEmptyMessage(4);
													break;
												} else {
													handler.sendEmptyMessage(3);
												}
											}
										}
									}).start();
								}
						}
					}));
		}
		// Flipped at once, before any animation or thread finishes, so a second toggle already
		// sees the new state.
		expanded = !expanded;
	}

	/** 播放入场动画:图标从小变大渐现 */
	public final void playEntranceAnimation() {
		/* 图标逐个渐变显现 */
		ucenterButton.setAnimation(PaymentAnimation.getAlphaShowAnimation(0.0f,
				1.0f, 300, 400, null));
		// Start offsets of 400 and 500ms stagger the two icons; FloatHandler case 2 gives the
		// forum icon its own fade-in at 700ms.
		changeAccountButton.setAnimation(PaymentAnimation.getAlphaShowAnimation(
				0.0f, 1.0f, 300, 500, null));
		/* 外圆放大 */
		circleView.startAnimation(PaymentAnimation.getScaleAmplifyAnimation(
				0.7f, 1.0f, 0.7f, 1.0f, 500, 0, null));
		/* 长条线形渐变显现 */
		Animation animation = PaymentAnimation.getScaleShowAnimation(0.0f,
				1f, 0.5f, 1f, 0.1f, 0.5f, 250, 200,
				new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						longBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {

					}
				});
		longBar.startAnimation(animation);
	}

	/** 获取x */
	@Override
	public int getX() {
		// Read from layoutParams, the last position given to the window manager, not from the
		// view.
		return layoutParams.x;
	}

	/** 获取y */
	@Override
	public int getY() {
		return layoutParams.y;
	}

	@Override
	public void onClick(View v) {
		try {
			if (v == ucenterButton) {

				UserBean userBen = PaymentConstants.NOW_LOGIN_USER;
				// A user with a non-blank name and password goes straight to the user center;
				// otherwise the login screen opens with isFloatLogin set.
				if (userBen != null && userBen.getName() != null && userBen.getName().trim().length() > 0
						&& userBen.getPass() != null
						&& userBen.getPass().trim().length() > 0) {
					launchIntent.setClass(context, PaymentCenterMain.class);
				} else {
					launchIntent.setClass(context, PaymentCenterCodeLogin.class);
					launchIntent.putExtra("isFloatLogin", true);
				}
				context.startActivity(launchIntent);

			} else if (v == changeAccountButton) {
				Log.d("TestFloat", "去切换账号");
				logout();

			} else if (v == forumButton) { // 进入游戏论坛
				PaymentLog.getInstance().i("进入论坛");
				openForum(context, PaymentConstants.MMY_FORUM_URL);
			}
		} catch (Exception e) {
			PaymentLog.getInstance().E("PaymentUsercenterControl", e);
		}

		// Runs even after an exception above, so every button tap also toggles the bar.
		toggleExpanded();
	}

	/**
	 * Created with no looper argument, so messages run on the thread that built the ball. Codes 1
	 * and 3 move x left or right by step pixels, step then growing by one; 2 expands the window; 4
	 * ends a slide-back. Other codes only reach the base handler.
	 */
	public class FloatHandler extends Handler {
		public int step;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				layoutParams.x = layoutParams.x - step++;
				windowManager.updateViewLayout(floatView, layoutParams);
				break;

			case 2:
				// Reset so that a later slide-back starts again from zero.
				step = 0;
				// Height goes to the full 70dp; the width set here is replaced below by the ball
				// plus the bar.
				layoutParams.width = floatWidth;
				layoutParams.height = floatHeight;
				barWidth = PaymentScreenUtil.dip2Px(context, 122);
				if (PaymentConstants.MMY_FORUM_IS_CAN_USE) {
					forumButton.setVisibility(View.VISIBLE);
					forumButton.startAnimation(PaymentAnimation
							.getAlphaShowAnimation(0.0f, 1.0f, 300, 700, null));
					barWidth = PaymentScreenUtil.dip2Px(context, 180);
				}
				layoutParams.width = floatWidth + barWidth;
				windowManager.updateViewLayout(floatView, layoutParams);
				/* 执行入场动画 */
				playEntranceAnimation();
				break;

			case 3:
				layoutParams.x = layoutParams.x + step++;
				windowManager.updateViewLayout(floatView, layoutParams);
				break;
			case 4:
				step = 0;
				break;
			}
			super.handleMessage(msg);
		}
	}

	/** 在指定坐标显示浮动件 */
	@Override
	public void show(int x, int y) {
		// An addView failure, such as adding a view that is already attached, is only printed.
		layoutParams.x = x;
		layoutParams.y = y;
		try {
			windowManager.addView(floatView, layoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 显示浮动件 */
	@Override
	public void show() {
		// From API 23, without overlay permission, the settings screen for this package opens with
		// request code 555 instead of the window being added. This path casts context to Activity,
		// so it needs one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			if (!hasOverlayPermission(context)) {
				Intent intent = new Intent(
						Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
				intent.setData(Uri.parse("package:" + context.getPackageName()));
				((Activity) context).startActivityForResult(intent, 555);
			} else {
				try {
					windowManager.addView(floatView, layoutParams);
				} catch (Exception e) {
				}
			}
		} else {
			// Errors from addView are swallowed in both branches.
			try {
				windowManager.addView(floatView, layoutParams);
			} catch (Exception e) {
			}
		}
	}
}
