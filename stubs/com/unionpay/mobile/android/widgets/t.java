// Stand-in for the UnionPay payment plugin's input field with a clear button
// (com.unionpay.mobile.android.widgets.t): an EditText, its clear button, and the listeners the plugin
// joins to them (ClearButtonWatcher, WidgetFocusListener). As a form entry it is valid when filled
// in (e()), and its hint is the message shown when it is not (b()).
package com.unionpay.mobile.android.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvodex.ClearButtonWatcher;
import com.pelvodex.WidgetFocusListener;

public class t extends LinearLayout {

    /** A part of the field that follows its focus (an icon, an underline). */
    public interface FocusPart {
        void a(boolean hasFocus);
    }

    public final EditText edit;
    public final ImageView clear;
    public FocusPart left;
    public FocusPart right;

    public t(Context context) {
        super(context);
        edit = new EditText(context);
        clear = new ImageView(context);
        clear.setVisibility(View.GONE);
        clear.setOnClickListener(v -> edit.setText(""));
        addView(edit);
        addView(clear);
        edit.addTextChangedListener(new ClearButtonWatcher(this));
        edit.setOnFocusChangeListener(new WidgetFocusListener(this));
    }

    public static View a(t field) {
        return field.clear;
    }

    /** Whether the clear button may show: there is text to clear. */
    public static boolean b(t field) {
        return !TextUtils.isEmpty(field.edit.getText());
    }

    public static EditText c(t field) {
        return field.edit;
    }

    public static FocusPart d(t field) {
        return field.left;
    }

    public static FocusPart e(t field) {
        return field.right;
    }

    /** Called after each focus change; the stand-in has nothing to refresh. */
    public static void g() {
    }

    public void c(String text) {
        edit.setText(text);
    }

    public void b(int selection) {
        edit.setSelection(selection);
    }

    public boolean e() {
        return b(this);
    }

    public String b() {
        return TextUtils.isEmpty(edit.getHint()) ? "" : edit.getHint().toString();
    }
}
