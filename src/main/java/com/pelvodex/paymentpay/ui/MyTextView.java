/*
 * A read-only EditText that copies the text the user drags across to the clipboard. onTouchEvent
 * records the character offset under the finger on down and move events and keeps the selection in
 * step. On up it copies the range, whichever way the drag went, and shows a toast. The event is
 * then still passed on to EditText.
 */
package com.pelvodex.paymentpay.ui;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Layout;
import android.text.Selection;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Toast;

public class MyTextView extends EditText {

    public Context context;

    public MyTextView(Context context) {
        super(context);
        this.context = context;
        setTopGravity();
    }


    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setTopGravity();
    }


    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setTopGravity();
    }


    public final void setTopGravity() {
        this.setGravity(Gravity.TOP);
    }


    @Override
    public boolean getDefaultEditable() {
        // Returning false makes the text non-editable by default; the cursor and selection can
        // still move through the arrow-key movement method below.
        return false;
    }


    @Override
    public MovementMethod getDefaultMovementMethod() {
        return ArrowKeyMovementMethod.getInstance();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
    }


    /**
     * Offsets from the last down and move events; they persist between events so the up event can
     * copy the range between them.
     */
    public int selectionStart;
    public int selectionEnd;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        Layout layout = getLayout();
        ClipboardManager cbmanager;
        CharSequence charSequence;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Converts the touch point to a character offset: y plus the scroll offset picks
                // the line and x picks the offset within it. The selection then collapses to that
                // point.
                selectionStart = layout.getOffsetForHorizontal(layout.getLineForVertical(getScrollY() + (int) event.getY()), (int) event.getX());
                selectionEnd = selectionStart;
                Selection.setSelection(getEditableText(), selectionStart);
                break;

            case MotionEvent.ACTION_MOVE:
                selectionEnd = layout.getOffsetForHorizontal(layout.getLineForVertical(getScrollY() + (int) event.getY()), (int) event.getX());
                Selection.setSelection(getEditableText(), selectionStart, selectionEnd);
                break;

            case MotionEvent.ACTION_UP:
                // Example: a down at offset 10 and a drag back to offset 4 give start 10 and end
                // 4, so subSequence(4, 10) is copied. A tap without moving leaves the offsets
                // equal and copies nothing.
                if (selectionStart < selectionEnd) {
                    charSequence = getEditableText().subSequence(selectionStart, selectionEnd);
                } else if (selectionStart == selectionEnd) {
                    charSequence = null;
                } else {
                    charSequence = getEditableText().subSequence(selectionEnd, selectionStart);
                }
                // Uses the older android.text.ClipboardManager, whose setText takes the
                // CharSequence directly.
                cbmanager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (null != charSequence) {
                    cbmanager.setText(charSequence);
                    Toast.makeText(getContext(), "复制成功!", Toast.LENGTH_LONG).show();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

}
