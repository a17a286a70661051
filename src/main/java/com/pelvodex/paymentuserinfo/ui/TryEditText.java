/*
 * An EditText whose touch handling catches any Exception thrown by the standard handler, prints
 * the stack trace and carries on.
 */
package com.pelvodex.paymentuserinfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class TryEditText extends EditText {

    public TryEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public TryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public TryEditText(Context context) {
        super(context);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; returning true reports the event as consumed.
        return true;
    }

}
