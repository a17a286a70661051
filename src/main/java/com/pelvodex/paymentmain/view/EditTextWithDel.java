/*
 * An input box that shows a delete icon on the right once it holds text and has focus, and clears
 * itself when that icon is tapped. Each of the three constructors calls initialize, which loads
 * the icon and registers a text watcher. That watcher, focus changes and initialize itself all
 * call updateAppearance, which sets the text size and picks the right drawable. The firstFocus and
 * focusCount fields keep the icon hidden through the very first focus change. The touch handler
 * only acts when the right drawable is the delete icon itself.
 */
package com.pelvodex.paymentmain.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;

import com.pelvodex.ResourceUtil;

/**
 *=============================================
 *
 * 类描述：带删除图标的输入框
 *
 *=============================================
 */

public class EditTextWithDel extends EditText {

    public Drawable deleteIcon;
    public Paint paint;
    public Context context;
    public Drawable defaultIcon;
    /**
     * Starts true, is cleared by every updateAppearance call, and is set true again only on the
     * first focus change, so that change never shows the icon.
     */
    public boolean firstFocus = true;
    /**
     * Counts focus changes; only the value 0 matters, to mark the first change.
     */
    public int focusCount;

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initialize();
    }

    public EditTextWithDel(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize();
    }


    /**
     * Final because each constructor calls it while the object is still being built; context must
     * already be set, since the icon is loaded through it.
     */
    public final void initialize() {
        System.out.println("init");
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setTextSize(24f);
        // 删除图标
        deleteIcon = context.getResources().getDrawable(
                ResourceUtil.getDrawableId("pay_usercenter_icon_delete"));

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                updateAppearance();
            }
        };
        // Any edit, including setText from the touch handler, runs updateAppearance again after
        // the text changes.
        this.addTextChangedListener(textWatcher);
        updateAppearance();
    }

    public final void updateAppearance() {
        // Blank or whitespace-only text counts as empty, so "  " gets the 14dip hint size and "a"
        // gets 18dip.
        if (getText() != null && !getText().toString().trim().equals("")) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        }
        // The icon needs at least one character, focus and firstFocus already cleared; otherwise
        // defaultIcon goes in the right slot.
        if (length() >= 1 && this.isFocused() && !firstFocus)
            this.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    deleteIcon, null);
        else
            this.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    defaultIcon, null);
        firstFocus = false;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Re-arms firstFocus on the first change, counts the change, and refreshes the icon before the
     * base class handles focus.
     */
    @Override
    public void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        if (focusCount == 0)
            firstFocus = true;
        focusCount++;
        updateAppearance();
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right compound drawable; comparing by identity means a tap only clears
        // text while the delete icon is shown.
        if (deleteIcon != null && getCompoundDrawables()[2] == deleteIcon
                && event.getAction() == MotionEvent.ACTION_UP) {
            // 删除图标显示时，判断点击图标的位置
            int eventX = (int) event.getRawX();
            int eventY = (int) event.getRawY();
            Rect rect = new Rect();
            getGlobalVisibleRect(rect);
            // The hit area is the right-most 50 pixels of the visible rect, in screen coordinates
            // to match getRawX/getRawY; for a right edge of 700 it spans 650 to 699.
            rect.left = rect.right - 50;
            if (rect.contains(eventX, eventY)) {
                setText("");
                // 设置提示文字的大小
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            }
        }
        // The base handler still runs, so cursor placement and focus work as usual after a clear.
        return super.onTouchEvent(event);
    }

}
