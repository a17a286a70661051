package com.pelvodex.paymentuserinfo;

import static org.junit.Assert.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.pelvodex.LoginFlagStore;
import com.pelvodex.MailAccountDialog;
import com.pelvodex.ResourceUtil;

import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Feedback mail through the stored mail account, received by a mail server on 127.0.0.1 (the setting's). */
public class FeedbackMailTest extends UserCenterTestBase {

    private GreenMail mailServer;

    @Before
    public void startMailServer() {
        mailServer = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mailServer.setUser("tom@mail.example", "tom@mail.example", "mailpass");
        mailServer.start();
        LoginFlagStore.getInstance(app).putString("mailUserName", "");
    }

    @After
    public void stopMailServer() {
        mailServer.stop();
    }

    private PaymentCenterMail withAccount(String user, String pwd) {
        PaymentCenterMail screen = open(PaymentCenterMail.class);
        MailAccountDialog dialog = screen.loginDialog;
        assertTrue(dialog.isShowing());
        dialog.userNameInput.setText(user);
        dialog.passwordInput.setText(pwd);
        dialog.findViewById(ResourceUtil.getId("btn_mail_account_ok")).performClick();
        assertFalse(dialog.isShowing());
        return screen;
    }

    @Test
    public void sendDeliversSubjectAndTextThroughTheStoredMailAccount() throws Exception {
        PaymentCenterMail screen = withAccount("tom@mail.example", "mailpass");
        type(screen, "et_regist_user_name", "充值没到账");
        type(screen, "et_mail_content", "昨天充的 6 元没有到账");
        click(screen, "btn_email_send");
        waitToast("邮件发送成功");
        MimeMessage[] got = mailServer.getReceivedMessages();
        assertEquals(1, got.length);
        assertEquals("充值没到账", got[0].getSubject());
        assertEquals("昨天充的 6 元没有到账", got[0].getContent().toString());
        assertEquals("tom@mail.example", got[0].getFrom()[0].toString());
        assertEquals("feedback@mmy.example", got[0].getAllRecipients()[0].toString());
    }

    @Test
    public void emptyFieldsAreRefusedAndARefusedAccountNamesPop3Smtp() {
        PaymentCenterMail screen = withAccount("tom@mail.example", "wrongpass");
        type(screen, "et_regist_user_name", "标题");
        click(screen, "btn_email_send");
        waitToast("请填写发送内容~");
        type(screen, "et_regist_user_name", "");
        type(screen, "et_mail_content", "内容");
        click(screen, "btn_email_send");
        waitToast("请将标题填写完整~");
        type(screen, "et_regist_user_name", "标题");
        click(screen, "btn_email_send");
        waitToast("邮件发送失败,请检测邮箱是否开启POP3/SMTP服务~");
        assertEquals(0, mailServer.getReceivedMessages().length);
    }
}
