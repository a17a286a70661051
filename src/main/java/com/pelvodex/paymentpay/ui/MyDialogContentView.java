/*
 * Builds a dialog body from the paycenter_dialog_framework layout: a title bar with an icon and
 * text, a content area and up to three buttons. The constructor inflates the layout, attaches it
 * to this LinearLayout and then binds the sub-views, so the setters can use them once construction
 * returns. Callers put their own views in the content area through addView(View), which is
 * redirected to contentLayout. A button is shown by calling one of its setters, which makes it
 * visible. Button 1 is negativeButton, button 2 is neutralButton and button 3 is positiveButton.
 */
package com.pelvodex.paymentpay.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.ResourceUtil;

/**
 * 对话框内容控件显示
 */
public class MyDialogContentView extends LinearLayout {

    /**
     * 引用的根View
     */
    public View rootView = null;

    /**
     * Icon in the title bar; setIconVisible hides or shows it on its own.
     */
    public ImageView iconView;

    public TextView titleView;

    /**
     * Target of the overridden addView(View), so caller content goes here rather than into this
     * LinearLayout.
     */
    public LinearLayout contentLayout;

    /**
     * Container of all three buttons; setAllButtonVisibility toggles it, separately from each
     * button's own visibility.
     */
    public LinearLayout buttonLayout = null;

    /**
     * Button 1; both setButton_1 overloads and both setNegativeButton overloads configure it.
     */
    public Button negativeButton;

    /**
     * Button 2, configured through setButton_2.
     */
    public Button neutralButton;

    /**
     * Button 3; setButton_3 and setPositiveButton configure it.
     */
    public Button positiveButton = null;

    /**
     * Title bar holding the icon and title; setTitleVisible acts on it.
     */
    public LinearLayout titleLayout;

    public LinearLayout bottomLayout;

    public MyDialogContentView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(ResourceUtil.getLayoutId("paycenter_dialog_framework"),
                null);
        // Uses the width and height overload of addView, which this class does not override, so
        // the framework root is attached to this view itself and not to contentLayout.
        this.addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // bindViews must run after inflation because it searches rootView; until it runs,
        // contentLayout is null and addView(View) would throw.
        bindViews(context);
    }

    /**
     * 绑定View
     *
     * @param context 上下文
     */
    public final void bindViews(Context context) {
        // Each id is resolved by name through ResourceUtil and searched only inside rootView.
        iconView = (ImageView) rootView
                .findViewById(ResourceUtil.getId("iv_paycenter_dialog_icon"));
        titleView = (TextView) rootView
                .findViewById(ResourceUtil.getId("tv_paycenter_dialog_title"));
        contentLayout = (LinearLayout) rootView
                .findViewById(ResourceUtil.getId("la_paycenter_dialog_content"));
        negativeButton = (Button) rootView
                .findViewById(ResourceUtil.getId("btn_paycenter_dialog_button_1"));
        neutralButton = (Button) rootView
                .findViewById(ResourceUtil.getId("btn_paycenter_dialog_button_2"));
        positiveButton = (Button) rootView
                .findViewById(ResourceUtil.getId("btn_paycenter_dialog_button_3"));
        buttonLayout = (LinearLayout) rootView
                .findViewById(ResourceUtil.getId("la_paycenter_dialog_button_layout"));
        titleLayout = (LinearLayout) rootView
                .findViewById(ResourceUtil.getId("la_paycenter_dialog_top"));
        bottomLayout = (LinearLayout) rootView.findViewById(ResourceUtil
                .getId("la_paycenter_dialog_bttom"));
    }

    /**
     * 设置标题栏是否显示 VISIBLE : 即View可见，INVISIBLE:即View不可见但仍占有View中的位置，GONE
     * ：即View不可见也不占有任何空间。
     *
     * @param visibility 可见状态
     */
    public void setTitleVisible(int visibility) {
        titleLayout.setVisibility(visibility);
    }

    /**
     * 设置Icon是否显示
     *
     * @param visibility 可见状态
     */
    public void setIconVisible(int visibility) {
        iconView.setVisibility(visibility);
    }

    /**
     * 将底部按钮全部设置成显示或隐藏
     *
     * @param visibility 按钮区域的可见状态
     */
    public void setAllButtonVisibility(int visibility) {
        buttonLayout.setVisibility(visibility);
    }

    /**
     * 默认或设置要显示的Icon
     *
     * @param iconResId Icon的资源ID
     */
    public void setIcon(int iconResId) {
        iconView.setImageResource(iconResId);
    }

    /**
     * 默认或设置要显示的Icon
     *
     * @param icon Icon
     */
    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    /**
     * 设置Title
     *
     * @param title Title内容
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 设置Title
     *
     * @param resId 要显示的资源ID
     */
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * 设置Button的背景实现按钮的显示风格
     *
     * @param num 按钮序号（1、2、3）
     * @param backgroundResId Button的背景资源ID
     */
    public void setButtonStyle(int num, int backgroundResId) {
        // Numbers outside 1 to 3 reach default and change nothing.
        switch (num) {
            case 1:
                negativeButton.setBackgroundResource(backgroundResId);
                break;
            case 2:
                neutralButton.setBackgroundResource(backgroundResId);
                break;
            case 3:
                positiveButton.setBackgroundResource(backgroundResId);
                break;
            default:
                break;
        }
    }

    /**
     * 默认或设置Button_1
     *
     * @param resId 要显示的资源ID
     * @param listener 监听器
     */
    public void setButton_1(int resId, OnClickListener listener) {
        // Every button setter also makes its button visible, so a button the caller never sets
        // keeps the visibility the layout gives it.
        negativeButton.setText(resId);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(listener);
    }

    /**
     * 默认或设置Button_1
     *
     * @param text 要显示的数据
     * @param listener 监听器
     */
    public void setButton_1(String text, OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(listener);
    }

    /**
     * 默认或设置Button_2
     *
     * @param resId 要显示的资源ID
     * @param listener 监听器
     */
    public void setButton_2(int resId, OnClickListener listener) {
        neutralButton.setText(resId);
        // The listener is set before the button is shown; the order of these two calls does not
        // change the result.
        neutralButton.setOnClickListener(listener);
        neutralButton.setVisibility(View.VISIBLE);
    }

    /**
     * 默认或设置Button_2
     *
     * @param text 要显示的数据
     * @param listener 监听器
     */
    public void setButton_2(String text, OnClickListener listener) {
        neutralButton.setText(text);
        neutralButton.setOnClickListener(listener);
        neutralButton.setVisibility(View.VISIBLE);
    }

    /**
     * 默认或设置Button_3
     *
     * @param resId 要显示的资源ID
     * @param listener 监听器
     */
    public void setButton_3(int resId, OnClickListener listener) {
        positiveButton.setText(resId);
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setOnClickListener(listener);
    }

    /**
     * 默认或设置Button_3
     *
     * @param text 要显示的数据
     * @param listener 监听器
     */
    public void setButton_3(String text, OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setOnClickListener(listener);
    }

    /**
     * 设置negativeButton
     *
     * @param text 要显示的数据
     * @param listener 监听器
     */
    public void setNegativeButton(String text, OnClickListener listener) {
        // Same effect as setButton_1(String, ...); both write to negativeButton.
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(listener);
    }

    /**
     * 设置negativeButton
     *
     * @param resId 要显示的资源ID
     * @param listener 监听器
     */
    public void setNegativeButton(int resId, OnClickListener listener) {
        negativeButton.setText(resId);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(listener);
    }

    /**
     * 设置positiveButton
     *
     * @param resId 要显示的资源ID
     * @param listener 监听器
     */
    public void setPositiveButton(int resId, OnClickListener listener) {
        // Same effect as setButton_3(int, ...); both write to positiveButton.
        positiveButton.setText(resId);
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setOnClickListener(listener);
    }

    /**
     * 设置positiveButton
     *
     * @param text 要显示的数据
     * @param listener 监听器
     */
    public void setPositiveButton(String text, OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setOnClickListener(listener);
    }

    @Override
    public void addView(View view) {
        contentLayout.addView(view);
    }
}
