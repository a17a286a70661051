package com.pelvodex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentScreenUtil;
import com.pelvodex.paymentuserinfo.floatmenu.FloatMenuView;

import java.util.ArrayList;

/**
 * 悬浮菜单: logo 停在屏幕左边或右边, 可拖动; 点 logo 在旁边展开/收起一排菜单项(FloatMenuView),
 * 点菜单项时收起菜单并回调 OnMenuItemClickListener. 用 Builder 创建.
 */
public class FloatMenu {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public final Context context;
	public final WindowManager windowManager;
	public final ImageView logoView;
	public final FloatMenuView menuView;
	public final WindowManager.LayoutParams logoParams;
	public final WindowManager.LayoutParams menuParams;
	public final boolean draggable;
	public final boolean autoHide; // 菜单收起时 logo 半藏在屏幕边外
	public final FloatMenuView.OnMenuItemClickListener listener;
	public int location; // 停靠的一边
	public boolean menuShown;

	FloatMenu(Builder builder, FloatMenuView.OnMenuItemClickListener listener) {
		context = builder.context;
		this.listener = listener;
		draggable = builder.draggable;
		autoHide = builder.autoHide;
		location = builder.defaultLocation;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		logoView = new ImageView(context);
		logoView.setImageBitmap(builder.logo);
		logoView.setBackgroundColor(builder.backgroundColor);
		logoView.setOnTouchListener(new LogoTouchListener());
		menuView = new FloatMenuView(context, builder.menuItems, new FloatMenuView.OnMenuItemClickListener() {
			@Override
			public void onItemClick(int position, String title) {
				closeMenu();
				FloatMenu.this.listener.onItemClick(position, title);
			}

			@Override
			public void dismiss() {
			}
		});
		menuView.setBackground(builder.menuBackground);
		int size = dipToPx(48, context);
		logoParams = newParams(size);
		logoParams.y = PaymentScreenUtil.getScreenHeight(context) / 3;
		menuParams = newParams(size);
		menuParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	public final WindowManager.LayoutParams newParams(int size) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		if (context instanceof Activity) {
			params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			params.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		params.format = PixelFormat.TRANSLUCENT;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.width = size;
		params.height = size;
		return params;
	}

	public static int dipToPx(float dip, Context context) {
		return PaymentScreenUtil.dip2Px(context, dip);
	}

	/** 显示 logo */
	public void show() {
		dock();
		if (logoView.getParent() == null) {
			try {
				windowManager.addView(logoView, logoParams);
			} catch (Exception e) {
				PaymentLog.getInstance().E("FloatMenu", e);
			}
		}
	}

	/** 收起菜单, 去掉 logo */
	public void hide() {
		closeMenu();
		if (logoView.getParent() != null) {
			windowManager.removeView(logoView);
		}
	}

	/** 在 logo 旁边展开菜单 */
	public void openMenu() {
		if (menuShown || logoView.getParent() == null) {
			return;
		}
		menuShown = true;
		dock();
		menuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		menuParams.x = location == LEFT ? logoParams.x + logoParams.width
				: logoParams.x - menuView.getMeasuredWidth();
		menuParams.y = logoParams.y;
		windowManager.addView(menuView, menuParams);
	}

	public void closeMenu() {
		if (!menuShown) {
			return;
		}
		menuShown = false;
		windowManager.removeView(menuView);
		dock();
		listener.dismiss();
	}

	/** logo 贴到停靠的一边 */
	public final void dock() {
		int screenWidth = PaymentScreenUtil.getScreenWidth(context);
		int hidden = autoHide && !menuShown ? logoParams.width / 2 : 0;
		logoParams.x = location == LEFT ? -hidden : screenWidth - logoParams.width + hidden;
		if (logoView.getParent() != null) {
			windowManager.updateViewLayout(logoView, logoParams);
		}
	}

	/** 拖动 logo, 松手时贴到近的一边; 没有拖动算点击 */
	public class LogoTouchListener implements View.OnTouchListener {
		public float downX, downY;
		public int startX, startY;
		public boolean moved;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int dx = (int) (event.getRawX() - downX);
			int dy = (int) (event.getRawY() - downY);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getRawX();
				downY = event.getRawY();
				startX = logoParams.x;
				startY = logoParams.y;
				moved = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int slop = ViewConfiguration.get(context).getScaledTouchSlop();
				if (draggable && (moved || Math.abs(dx) > slop || Math.abs(dy) > slop)) {
					moved = true;
					closeMenu();
					logoParams.x = startX + dx;
					logoParams.y = startY + dy;
					windowManager.updateViewLayout(logoView, logoParams);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (moved) {
					location = logoParams.x + logoParams.width / 2 < PaymentScreenUtil.getScreenWidth(context) / 2
							? LEFT : RIGHT;
					dock();
				} else if (menuShown) {
					closeMenu();
				} else {
					openMenu();
				}
				break;
			}
			return true;
		}
	}

	public static class Builder {
		public Context context;
		public Bitmap logo;
		public boolean draggable;
		public int backgroundColor = Color.TRANSPARENT;
		public Drawable menuBackground;
		public ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
		public int defaultLocation = LEFT;
		public boolean autoHide;

		public Builder setContext(Context context) {
			this.context = context;
			return this;
		}

		public Builder setLogo(Bitmap logo) {
			this.logo = logo;
			return this;
		}

		public Builder setDraggable(boolean draggable) {
			this.draggable = draggable;
			return this;
		}

		public Builder setBackgroundColor(int color) {
			backgroundColor = color;
			return this;
		}

		public Builder setMenuBackground(Drawable background) {
			menuBackground = background;
			return this;
		}

		public Builder setMenuItems(ArrayList<MenuItem> items) {
			menuItems = items;
			return this;
		}

		/** LEFT 或 RIGHT */
		public Builder setDefaultLocation(int location) {
			defaultLocation = location;
			return this;
		}

		public Builder setAutoHide(boolean autoHide) {
			this.autoHide = autoHide;
			return this;
		}

		public FloatMenu create(FloatMenuView.OnMenuItemClickListener listener) {
			return new FloatMenu(this, listener);
		}
	}
}
