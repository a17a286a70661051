/*
 * A floating button drawn as a system overlay through WindowManager. It can be dragged, and a tap
 * opens or closes a side menu for the user center, account switching and a forum. params is the
 * shared state: touch handling, showMenu, the background slide threads and MessageHandler all read
 * or change its position and size. When the button sits too close to the right edge, a thread
 * posts messages to slide it left until the menu fits, then widens it; closing the menu slides it
 * back toward its earlier x. show must be called to attach the view, and close detaches it.
 */
package com.pelvodex.paymentmain.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelvodex.LoadingDialog;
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

public class MmyFloatWindow implements View.OnClickListener, PaymentFloatInteface {
	/**
	 * Request code passed with the overlay-permission settings screen that show opens.
	 */
	public static final int REQUEST_CODE = 555;
    public int floatWidth;
    public int floatHeight;
    public View float_view;
    /**
     * -1 means not fetched yet; it is filled on the first ACTION_DOWN and subtracted from raw Y
     * while dragging.
     */
    public int screenRect = -1;
    public WindowManager.LayoutParams params;
    /**
     * True when opening the menu had to shift the window left, so closing it must slide it back.
     */
    public boolean isFloatMove = false;
    /**
     * True while the slide-back thread runs; dragging is ignored meanwhile.
     */
    public boolean isHideMove = false;
    /**
     * The x the window had before the left shift, which is the target of the slide back.
     */
    public int lastFloatX = 0;
    public LinearLayout ra_ucenter_float_long;
    public RelativeLayout ra_ucenter_float_circle;
    public View ra_ucenter_float_ucenter;
    public View ra_ucenter_float_change_account;
    public View ra_ucenter_float_luntan;
    public View ra_ucenter_float_inner;
    public Handler handler;


    public WindowManager wm;
    /**
     * Flips at the end of every showMenu call, before its animations or threads finish.
     */
    public boolean isShowMenu;//默认不显示
    /**
     * Raw coordinates of the last ACTION_DOWN, used to tell a tap from a drag.
     */
    public float lastX;
    public float lastY;

    public int menuWidth;

    public Context context;
    public Context pluginContext;

    /**
     * With a null context nothing is built or registered; only a warning is logged.
     */
    public MmyFloatWindow(Context pContext) {
        this.context = pContext;
        this.pluginContext = pContext;
        if (pContext != null) {
            initView();
        } else {
            PaymentLog.getInstance().w("请登录之后再调用悬浮框接口！");
        }
    }


    @SuppressLint("NewApi")
    private void initView() {
        // The full button size; the collapsed window is two thirds of it, so if dip2Px returns 210
        // the resting window is 140 by 140.
        floatWidth = PaymentScreenUtil.dip2Px(context, 70);//获取View宽度
        floatHeight = PaymentScreenUtil.dip2Px(context, 70);
        float_view = getLayout();
        ra_ucenter_float_long = (LinearLayout) float_view.findViewById(getId("ra_ucenter_float_long"));
        ra_ucenter_float_ucenter = float_view.findViewById(getId("ra_ucenter_float_ucenter"));
        ra_ucenter_float_circle = (RelativeLayout) float_view.findViewById(getId("ra_ucenter_float_circle"));
        ra_ucenter_float_change_account = float_view.findViewById(getId("ra_ucenter_float_change_account"));
        ra_ucenter_float_luntan = float_view.findViewById(getId("ra_ucenter_float_luntan"));
        ra_ucenter_float_inner = float_view.findViewById(getId("ra_ucenter_float_inner"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android6.0以上的悬浮框
            PaymentLog.getInstance().i("这里需要android6.0的浮窗");
        } else {
            PaymentLog.getInstance().i("这里需要android6.0 以下的浮窗");
        }
        //android 6.0时权限校验需要申请ACTION_MANAGE_OVERLAY_PERMISSION 权限
        handler = new MessageHandler();
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        // Android O and later need TYPE_APPLICATION_OVERLAY for app overlays; older versions use
        // TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.width = (int) (floatWidth / 1.5);
        params.height = (int) (floatHeight / 1.5);
        params.format = PixelFormat.TRANSLUCENT;// 设置背景透明
        // With LEFT|TOP gravity, params.x and params.y are offsets from the top-left corner, which
        // the drag and slide code relies on.
        params.gravity = Gravity.LEFT | Gravity.TOP;// 从左上角开始根据（x，y）确定位置
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;// 获取不到焦点，但是可以接收触摸屏幕响应之外的响应
        params.token = float_view.getWindowToken();
        setListener();
    }

    //初始化控件显示
    private void startAnimation() {
        ra_ucenter_float_ucenter.setAnimation(PaymentAnimation.getAlphaShowAnimation(0f, 1f, 300, 400, null));
        ra_ucenter_float_change_account.setAnimation(PaymentAnimation.getAlphaShowAnimation(0f, 1f, 300, 500, null));
        ra_ucenter_float_circle.startAnimation(PaymentAnimation.getScaleAmplifyAnimation(0.7f, 1f, 0.7f, 1f, 500, 0, null));
        ra_ucenter_float_long.startAnimation(PaymentAnimation.getScaleShowAnimation(0f, 1f, 0.5f, 1f, 0.1f, 0.5f, 250, 200, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ra_ucenter_float_long.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        }));
    }

    private void setListener() {
        ra_ucenter_float_ucenter.setOnClickListener(this);
        ra_ucenter_float_change_account.setOnClickListener(this);
        ra_ucenter_float_luntan.setOnClickListener(this);
        float_view.setOnTouchListener(new View.OnTouchListener() {
            private int touchOffsetX;
            private int touchOffsetY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The offset of the finger inside the view, kept so the window does not
                        // jump so that its corner sits under the finger.
                        touchOffsetX = (int) event.getX();
                        touchOffsetY = (int) event.getY();
                        lastX = event.getRawX();
                        lastY = event.getRawY();

                        if (screenRect == -1) {
                            screenRect = PaymentScreenUtil.getScreenRect(context);
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (isShowMenu || isHideMove) {
                            break;
                        }
                        // For example a raw touch at (500, 800) with offset (30, 40) and
                        // screenRect 60 moves the window to (470, 700).
                        int mTouchStartX = (int) (event.getRawX() - touchOffsetX);
                        int mTouchStartY = (int) (event.getRawY() - touchOffsetY - screenRect);
                        params.x = mTouchStartX;
                        params.y = mTouchStartY;
                        wm.updateViewLayout(float_view, params);//根据触摸点移动控件
                        break;

                    case MotionEvent.ACTION_UP:
                        /***
                         * 通过抬起时位置判断是否是点击事件，若手指触摸位置有5像素移动，就不算点击
                         */
                        if (event.getRawX() > lastX - 5 && event.getRawX() < lastX + 5 && event.getRawY() > lastY - 5 && event.getRawY() < lastY + 5) {

                            showMenu();
                        }

                        break;
                }

                // Returning false does not consume the event, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }

    //显示个人中心菜单
    private void showMenu() {
        final int screenWidth = PaymentScreenUtil.getScreenWidth(context);

        //根据屏幕宽度与当悬浮窗大小判断菜单所占面积，计算移动宽度
        menuWidth = PaymentScreenUtil.dip2Px(context, PaymentConstants.MMY_FORUM_IS_CAN_USE ? 180 : 122);
        final int menuTotal = floatWidth + menuWidth;
        //判断是否是显示状态
        if (!isShowMenu) {
            int x = params.x;
            // For example screenWidth 1080, floatWidth 210 and menuWidth 366 give menuTotal 576;
            // at x 700 only 380 pixels remain, so the window must slide.
            if (screenWidth - x < menuTotal) {//判断是否在宽度边缘
                isFloatMove = true;
                lastFloatX = x;
                // Every 10 ms this thread posts message 1 (shift left) until the space on the
                // right exceeds menuTotal, then posts 2 to widen the window and run the menu
                // animation.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (true) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (screenWidth - params.x > menuTotal) {
                                handler.sendEmptyMessage(2);
                                break;
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }
                }).start();
            } else {
                isFloatMove = false;
                handler.sendEmptyMessage(2);
            }

        } else {

            // Without a prior shift, the circle shrinks slightly and the window returns to its
            // collapsed size when the animation ends.
            if (!isFloatMove) {
                ra_ucenter_float_circle.startAnimation(PaymentAnimation.getScaleAmplifyAnimation(
                        1, 0.9f, 1, 0.9f, 500, 0,
                        new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                params.width = (int) (floatWidth / 1.5);
                                params.height = (int) (floatHeight / 1.5);
                                wm.updateViewLayout(float_view, params);
                                handler.sendEmptyMessage(5);
                            }
                        }));
            }
            ra_ucenter_float_long.startAnimation(PaymentAnimation.getScaleHideAnimation(1f, 0.01f, 1f, 0.8f, 0.12f, 0.5f, 350, new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    ra_ucenter_float_long.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // After a left shift, the window collapses and a thread posts message 3 every
                    // 10 ms until x reaches lastFloatX; the last step is added whole, so x can end
                    // past it.
                    if (isFloatMove) {
                        params.width = (int) (floatWidth / 1.5);
                        params.height = (int) (floatHeight / 1.5);
                        wm.updateViewLayout(float_view, params);
                        isHideMove = true;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                while (true) {
                                    try {
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    if (params.x >= lastFloatX) {
                                        isHideMove = false;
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
        isShowMenu = !isShowMenu;
    }

    /**
     * Loads through pluginContext, which the constructor sets to the same context.
     */
    private Drawable getDrawable(int id) {
        return pluginContext.getResources().getDrawable(id);
    }

    private View getLayout() {
        final Resources resources = this.context.getResources();
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the size and position come from params, not from the
        // layout's root attributes.
        View v = inflater.inflate(resources.getLayout(getLayoutId("paycenter_layout_float")), null);
        return v;
    }

    private int getLayoutId(String id) {
        PaymentLog.getInstance().w("getLayoutId 这是资源名： " + id);
        // getIdentifier returns 0 when no resource has that name.
        return context.getResources().getIdentifier(id, "layout", context.getPackageName());
    }

    private int getId(String id) {
        PaymentLog.getInstance().w("getId 这是资源名： " + id);
        return context.getResources().getIdentifier(id, "id", context.getPackageName());
    }

    /**
     * Calls Settings.canDrawOverlays by reflection on Android 6.0 and later; below that, or if the
     * call throws, the result stays true.
     */
    private boolean commonROMPermissionCheck(Context context) {
        Boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class clazz = Settings.class;
                Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                result = (Boolean) canDrawOverlays.invoke(null, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void show() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!commonROMPermissionCheck(context)) {//检测用户权限，如果没有权限就引导用户去开启
                // Opens this package's overlay-permission settings; context must be an Activity
                // for the cast, and the view is not added on this path.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
            } else {//有权限了就添加悬浮框到蔟内
                try {
                    // Any exception from addView, for example when the view is already attached,
                    // is ignored.
                    this.wm.addView(this.float_view, this.params);
                } catch (Exception e) {
                }
            }
        } else {
            try {
                this.wm.addView(this.float_view, this.params);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void show(int x, int y) {

        params.x = x;
        params.y = y;
        try {
            wm.addView(float_view, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void close() {
        // A null parent means the view is not attached, so removeView is skipped.
        if (float_view.getParent() != null) {
            wm.removeView(float_view);
        }
    }

    @Override
    public int getX() {
        return params.x;
    }

    @Override
    public int getY() {
        return params.y;
    }

    @Override
    public void onClick(View v) {
        if (v == ra_ucenter_float_ucenter) {
            // Only a user whose loginType is "loginin" opens the user center; everyone else gets
            // the login screen flagged as a login from the float window.
            if (PaymentConstants.NOW_LOGIN_USER != null && PaymentConstants.NOW_LOGIN_USER.getLoginType().equals("loginin")) {//判断是否登陆狀態
                Intent intent = new Intent(context, PaymentCenterMain.class);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, PaymentCenterCodeLogin.class);
                intent.putExtra("isFloatLogin", true);
                context.startActivity(intent);
            }


        } else if (v == ra_ucenter_float_change_account) {
            loginOut();//切换账号

        } else if (v == ra_ucenter_float_luntan) {
            PaymentLog.getInstance().i("进入论坛");
            gotoUrl(context, PaymentConstants.MMY_FORUM_URL);
        }

        // Clicks come from items of the open menu, so this call closes it.
        showMenu();
    }

    //游戏论坛
    private void gotoUrl(Context context, String url) {

        // A null or empty forum URL only shows a toast.
        if (TextUtils.isEmpty(url)) {
            PaymentToast.ToastShort(context, "论坛链接为空.");
        } else {
            Intent intent = new Intent(this.context, PaymentMiniBrowserActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", "游戏论坛");
            this.context.startActivity(intent);
        }

    }

    //swich拖动完成后执行动画
    public class MessageHandler extends Handler {
        /**
         * The per-message shift, growing by one each time, so moves of 0, 1, 2, 3 pixels speed the
         * slide up; cases 2 and 4 reset it when a slide ends.
         */
        public int step;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    params.x -= step++;
                    wm.updateViewLayout(float_view, params);
                    break;
                // Widens the window to the button plus the menu, using 180dp when the forum item
                // is shown and 122dp otherwise, then starts the menu animation.
                case 2:
                    step = 0;
                    params.width = floatWidth;
                    params.height = floatHeight;

                    menuWidth = PaymentScreenUtil.dip2Px(context, 122);
                    if (PaymentConstants.MMY_FORUM_IS_CAN_USE) {
                        ra_ucenter_float_luntan.setVisibility(View.VISIBLE);
                        ra_ucenter_float_luntan.startAnimation(PaymentAnimation.getAlphaShowAnimation(0f, 1f, 300, 700, null));
                        menuWidth = PaymentScreenUtil.dip2Px(context, 180);
                    }
                    params.width = floatWidth + menuWidth;
                    wm.updateViewLayout(float_view, params);
                    startAnimation();
                    break;
                case 3:
                    params.x += step++;
                    wm.updateViewLayout(float_view, params);
                    break;
                case 4:
                    step = 0;
                    break;
                // Sent after the circle's closing animation; no work is done for it.
                case 5:

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 切换账号
     */
    private void loginOut() {
        // A null current user means there is no one to log out, so only a toast appears.
        UserBean user = PaymentConstants.NOW_LOGIN_USER;
        if (user == null) {
            Toast.makeText(context, "你已经注销过了！", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog goes into LogoutCallback so that the result tasks can reach it.
            LoadingDialog dialog = new LoadingDialog(context);
            dialog.setMessage("正在注销。。");
            dialog.show();
            AccountFactory accountFactory = AccountFactory
                    .createFactory(context);
            //发起注销请求
            accountFactory.loginOut(user.getName(),
                    new LogoutCallback(this, dialog));
        }

    }
}
