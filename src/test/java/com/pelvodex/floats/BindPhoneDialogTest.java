package com.pelvodex.floats;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.pelvodex.BindPhoneDialog;
import com.pelvodex.paymentmain.vo.UserBean;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mmy.MmyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneDialogTest {

    @Test
    public void okFlipsToTheFormCodeCountsDownAWrongCodeIsRefusedTheRightOneBinds() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MmyService service = Mmy.start(host);
        UserBean player = Mmy.login(host);
        List<String> submitted = new ArrayList<>();
        BindPhoneDialog dialog = new BindPhoneDialog(host);
        dialog.setCallback(() -> submitted.add("submit"));
        dialog.show();
        assertEquals(View.GONE, dialog.bindPhoneLayout.getVisibility());

        dialog.okButton.performClick();
        assertEquals("[submit]", submitted.toString());
        Mmy.await(() -> shadowOf(dialog).isCancelable()); // not bound yet: the player may leave
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, dialog.bindPhoneLayout.getVisibility());
        assertEquals(View.GONE, dialog.okOrderLayout.getVisibility());

        dialog.phoneInput.setText("1380013800");
        dialog.getCodeView.performClick();
        assertEquals("手机号不合法", ShadowToast.getTextOfLatestToast());
        dialog.phoneInput.setText("13800138000");
        dialog.getCodeView.performClick();
        Mmy.await(() -> "验证码发送中~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("重新获取(60)", dialog.getCodeView.getText().toString());
        assertFalse(dialog.getCodeView.isEnabled());
        String code = service.codes.get("13800138000");

        dialog.codeInput.setText(code.equals("111111") ? "222222" : "111111");
        dialog.savePhoneButton.performClick();
        Mmy.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());

        dialog.codeInput.setText(code);
        dialog.savePhoneButton.performClick();
        Mmy.await(() -> "手机号绑定成功~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13800138000", service.users.get(player.getUid()).phone);
        assertFalse(dialog.isShowing());
        assertTrue(host.isFinishing());
    }
}
