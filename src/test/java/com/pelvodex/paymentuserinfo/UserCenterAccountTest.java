package com.pelvodex.paymentuserinfo;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.pelvodex.AccountDatabase;
import com.pelvodex.ChannelEncoder;
import com.pelvodex.ApiUrls;
import com.pelvodex.UserCenterFloat;
import com.pelvodex.VerifyPhoneDialog;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.vo.UserBean;

import java.util.Arrays;

import mmy.PayRoutes;
import mmy.MmyService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** Personal centre, security settings, phone and e-mail binding, password, account completion, ID card. */
public class UserCenterAccountTest extends UserCenterTestBase {

    private Intent to(Class<?> screen, String... extras) {
        Intent intent = new Intent(app, screen);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    private BindShowActivity securitySettings() {
        BindShowActivity show = open(BindShowActivity.class);
        waitFor(() -> show.userInfo != null);
        return show;
    }

    private static String started(android.app.Activity a) {
        return next(a).getComponent().getClassName();
    }

    @Test
    public void personalCentreShowsTheUserAndVoucherBalanceAndOpensTheCentresScreens() {
        MmyService.User u = signUp("secret1", false);
        PayRoutes.addVoucher(u.uid, 12, 0, 30);
        PaymentCenterMain main = open(PaymentCenterMain.class);
        waitFor(() -> "蚂蚁券余额：12".equals(main.userCenterLayout.voucherText.getText().toString()));
        assertEquals(u.name, main.userCenterLayout.nameText.getText().toString());
        assertEquals("12", PaymentConstants.NOW_LOGIN_USER.getVoucherBalance());
        String[] rows = {"tv_usercenter_security", "tv_usercenter_charge_record", "tv_usercenter_consume_record",
                "tv_usercenter_complete_info", "tv_usercenter_feedback"};
        Class<?>[] screens = {BindShowActivity.class, PaymentCenterChargeRecord.class, PaymentCenterConsumeRecord.class,
                PaymentCenterCompleteInfo.class, PaymentCenterMail.class};
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            assertEquals(screens[i].getName(), started(main));
        }
        click(main, "la_top_title");
        assertTrue(main.isFinishing());
    }

    @Test
    public void securitySettingsShowWhatTheServiceHoldsAndEachRowOpensItsScreen() {
        MmyService.User u = signUp("secret1", false);
        u.phone = "13812345678";
        u.email = "tom@mail.example";
        u.cname = "张三丰";
        u.cidentity = "110101199001011234";
        BindShowActivity show = securitySettings();
        assertEquals("138****5678", text(show, "tv_phone_number"));
        assertEquals("tom@mail.example", text(show, "tv_email"));
        assertEquals("张*丰", text(show, "tv_real_name"));
        click(show, "ll_phone_number");
        Intent phone = next(show);
        assertEquals(PaymentCenterBindPhone.class.getName(), phone.getComponent().getClassName());
        assertEquals("userinfo", phone.getStringExtra("usercenter"));
        click(show, "ll_email");
        Intent mail = next(show);
        assertEquals(BindMailActivity.class.getName(), mail.getComponent().getClassName());
        assertEquals(u.email, mail.getStringExtra("email"));
        click(show, "ll_certification");
        assertEquals(MmyUpdateIdCardActivity.class.getName(), started(show));
        click(show, "ll_update_password");
        assertEquals(PaymentCenterModifyPwd.class.getName(), started(show));
    }

    @Test
    public void rowsCheckTheOtherBoundAddressFirstAndRealNameNeedsAPhone() {
        MmyService.User u = signUp("secret1", false);
        BindShowActivity none = securitySettings();
        assertEquals("未绑定", text(none, "tv_phone_number"));
        assertEquals("未认证", text(none, "tv_real_name"));
        click(none, "ll_certification");
        assertEquals("请先绑定手机号然后再操作！", ShadowToast.getTextOfLatestToast());
        assertNull(next(none));
        u.email = "tom@mail.example";
        BindShowActivity mailOnly = securitySettings();
        click(mailOnly, "ll_phone_number");
        assertEquals(CheckCodeActivity.class.getName(), started(mailOnly));
        u.email = "";
        u.phone = "13812345679";
        BindShowActivity phoneOnly = securitySettings();
        click(phoneOnly, "ll_email");
        assertEquals(CheckCodeActivity.class.getName(), started(phoneOnly));
        click(phoneOnly, "ll_certification");
        assertEquals(VerificationActivity.class.getName(), started(phoneOnly));
    }

    @Test
    public void aVerifiedRealNameShowsMaskedAndItsRowOpensTheIdCardUpdate() {
        MmyService.User u = signUp("secret1", false);
        u.phone = "13812345670";
        BindShowActivity show = securitySettings();
        click(show, "ll_certification");
        VerificationActivity verify = open(VerificationActivity.class, next(show));
        type(verify, "edt_new_name_verification", "张三丰");
        type(verify, "edt_new_code_verification", "110101199001011234");
        click(verify, "bt_new_sure1_verification");
        waitFor(verify::isFinishing);
        BindShowActivity after = securitySettings();
        assertEquals("张*丰", text(after, "tv_real_name"));
        click(after, "ll_certification");
        assertEquals(MmyUpdateIdCardActivity.class.getName(), started(after));
    }

    @Test
    public void bindAPhoneAfterCheckingTheBoundMailThenUnbindIt() {
        MmyService.User u = signUp("secret1", false);
        u.email = "jim@mail.example";
        BindShowActivity show = securitySettings();
        click(show, "ll_phone_number");
        CheckCodeActivity check = open(CheckCodeActivity.class, next(show));
        assertEquals("验证邮箱", text(check, "tv_top_title"));
        click(check, "btn_phone_release_valid");
        waitFor(() -> service.codes.containsKey(u.email));
        type(check, "et_bind_validcode", service.codes.get(u.email));
        click(check, "btn_phone_release");
        waitFor(check::isFinishing);

        PaymentCenterBindPhone bind = open(PaymentCenterBindPhone.class, next(check));
        waitFor(() -> bind.canGoBack);
        type(bind, "et_bind_phone_phonenum", "13912345678");
        click(bind, "btn_phone_getvalid");
        confirm();
        waitFor(() -> service.codes.containsKey("13912345678"));
        type(bind, "et_phone_validcode", service.codes.get("13912345678"));
        click(bind, "btn_bindphone_bind");
        waitFor(bind::isFinishing);
        assertEquals("13912345678", u.phone);
        assertEquals(u.phone, PaymentConstants.NOW_LOGIN_USER.getPhone());

        PaymentCenterBindPhone release = open(PaymentCenterBindPhone.class, to(PaymentCenterBindPhone.class, "usercenter", "userinfo"));
        assertEquals("已绑定的号码:139****5678", text(release, "tv_bindphone_text"));
        click(release, "btn_phone_release_valid");
        confirm();
        waitFor(() -> service.codes.containsKey(u.phone));
        type(release, "et_bind_phone_validcode", service.codes.get(u.phone));
        click(release, "btn_phone_release");
        waitToast("手机解绑成功~");
        assertEquals("", u.phone);
        assertEquals("绑定手机", text(release, "tv_top_title"));
    }

    @Test
    public void bindAMailAfterCheckingTheBoundPhoneThenUnbindIt() {
        MmyService.User u = signUp("secret1", false);
        u.phone = "13512345678";
        CheckCodeActivity check = open(CheckCodeActivity.class, to(CheckCodeActivity.class, "email", "", "phone", u.phone));
        assertEquals("验证手机", text(check, "tv_top_title"));
        click(check, "btn_phone_release_valid");
        waitFor(() -> service.codes.containsKey(u.phone));
        type(check, "et_bind_validcode", service.codes.get(u.phone));
        click(check, "btn_phone_release");
        waitFor(check::isFinishing);
        BindMailActivity bind = open(BindMailActivity.class, next(check));
        assertEquals("绑定邮箱", text(bind, "tv_top_title"));
        type(bind, "et_bind_phone_phonenum", "ann@mail.example");
        click(bind, "btn_phone_getvalid");
        confirm();
        waitFor(() -> service.codes.containsKey("ann@mail.example"));
        type(bind, "et_phone_validcode", service.codes.get("ann@mail.example"));
        click(bind, "btn_bindphone_bind");
        waitToast("邮箱绑定成功");
        assertTrue(bind.isFinishing());
        assertEquals("ann@mail.example", u.email);

        BindMailActivity release = open(BindMailActivity.class, to(BindMailActivity.class, "email", u.email, "phone", ""));
        assertEquals("解绑邮箱", text(release, "tv_top_title"));
        click(release, "btn_phone_release_valid");
        confirm();
        waitFor(() -> service.codes.containsKey(u.email));
        type(release, "et_bind_phone_validcode", service.codes.get(u.email));
        click(release, "btn_phone_release");
        waitToast("邮箱解绑成功");
        assertTrue(release.isFinishing());
        assertEquals("", u.email);
    }

    @Test
    public void codesThatDoNotFitAreRefused() {
        MmyService.User u = signUp("secret1", false);
        PaymentCenterBindPhone phone = open(PaymentCenterBindPhone.class, to(PaymentCenterBindPhone.class, "usercenter", "userinfo"));
        type(phone, "et_bind_phone_phonenum", "13612345678");
        click(phone, "btn_phone_getvalid");
        confirm();
        waitFor(() -> service.codes.containsKey("13612345678"));
        type(phone, "et_phone_validcode", "000000");
        click(phone, "btn_bindphone_bind");
        waitToast("验证码错误");
        assertEquals("", u.phone);

        BindMailActivity mail = open(BindMailActivity.class, to(BindMailActivity.class, "email", "", "phone", ""));
        type(mail, "et_bind_phone_phonenum", "bob@mail.example");
        click(mail, "btn_phone_getvalid");
        confirm();
        waitFor(() -> service.codes.containsKey("bob@mail.example"));
        type(mail, "et_phone_validcode", "000000");
        click(mail, "btn_bindphone_bind");
        waitToast("验证码错误");
        assertEquals("", u.email);

        u.email = "bob@mail.example";
        CheckCodeActivity check = open(CheckCodeActivity.class, to(CheckCodeActivity.class, "email", u.email, "phone", ""));
        type(check, "et_bind_validcode", "000000");
        click(check, "btn_phone_release");
        waitToast("验证没成功，请重试！");
        assertFalse(check.isFinishing());
    }

    @Test
    public void anEdgeTapWithoutTheDeleteIconKeepsTheCodeAndAnUnsentCheckIsShown() {
        signUp("secret1", false);
        CheckCodeActivity check = open(CheckCodeActivity.class, to(CheckCodeActivity.class, "email", "bob@mail.example", "phone", ""));
        type(check, "et_bind_validcode", "123456");
        Rect field = new Rect();
        check.validCodeInput.getGlobalVisibleRect(field);
        check.validCodeInput.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.right - 10, field.centerY(), 0));
        assertEquals("123456", text(check, "et_bind_validcode"));

        String url = ApiUrls.BIND_ENTRY_URL;
        ApiUrls.BIND_ENTRY_URL = "http://127.0.0.1:1/api/user/bind_entry";
        try {
            click(check, "btn_phone_release");
            waitToast("验证没成功，请重试！");
        } finally {
            ApiUrls.BIND_ENTRY_URL = url;
        }
    }

    @Test
    public void changeThePasswordThenTheAccountIsSignedOut() {
        MmyService.User u = signUp("secret1", false);
        PaymentCenterModifyPwd pwd = open(PaymentCenterModifyPwd.class);
        type(pwd, "et_modify_old_pwd", " secret1 ");
        type(pwd, "et_modify_new_pwd", " secret2 ");
        type(pwd, "et_modify_confirm_pwd", " secret2 ");
        click(pwd, "btn_modify_save");
        confirm();
        waitToast("注销成功");
        assertEquals("secret2", u.pass); // sent as checked, without the spaces around
        assertNull("signed out at the service", u.session);
        assertNull(PaymentConstants.NOW_LOGIN_USER);
    }

    @Test
    public void aWrongOldAShortOrUnconfirmedNewPasswordIsRefused() {
        MmyService.User u = signUp("secret1", false);
        PaymentCenterModifyPwd pwd = open(PaymentCenterModifyPwd.class);
        String[][] cases = {{"secret9", "secret2", "secret2", "旧密码填写错误,请检查后重新填写~"},
                {"secret1", "abc12", "abc12", "密码长度不得小于6位~"},
                {"secret1", "secret2", "secret3", "前后两次密码不一致,请检查后重新填写~"}};
        for (String[] c : cases) {
            type(pwd, "et_modify_old_pwd", c[0]);
            type(pwd, "et_modify_new_pwd", c[1]);
            type(pwd, "et_modify_confirm_pwd", c[2]);
            click(pwd, "btn_modify_save");
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        u.pass = "changedElsewhere1";
        type(pwd, "et_modify_confirm_pwd", "secret2");
        click(pwd, "btn_modify_save");
        confirm();
        waitToast("原密码错误");
        assertEquals("changedElsewhere1", u.pass);
        assertNotNull(PaymentConstants.NOW_LOGIN_USER);
    }

    @Test
    public void completeAOneClickAccountWithANameAndPassword() {
        MmyService.User u = signUp(null, true);
        PaymentCenterCompleteInfo complete = open(PaymentCenterCompleteInfo.class);
        assertEquals(u.name, text(complete, "et_completeinfo_user_name"));
        assertEquals(u.pass, text(complete, "et_completeinfo_old_password"));
        assertFalse(view(complete, "et_completeinfo_old_password").isEnabled());
        String name = "p" + u.uid;
        type(complete, "et_completeinfo_user_name", name);
        type(complete, "et_completeinfo_new_password", "abc123");
        click(complete, "btn_completeinfo_submit");
        waitToast("完善资料成功");
        assertTrue(complete.isFinishing());
        assertEquals(name, u.name);
        assertEquals("abc123", u.pass);
        UserBean now = PaymentConstants.NOW_LOGIN_USER;
        assertEquals(Arrays.asList(name, "abc123", UserBean.USER_TYPE_NORMAL), Arrays.asList(now.getName(), now.getPass(), now.getUserType()));
        UserBean stored = new AccountDatabase(app).findUser("uid=?", new String[] {ChannelEncoder.encode(u.uid)});
        assertEquals(Arrays.asList(name, "abc123"), Arrays.asList(stored.getName(), stored.getPass()));
        UserCenterFloat ball = (UserCenterFloat) PaymentCenterInstance.getInstance(open(Activity.class)).createFloat();
        ShadowSettings.setCanDrawOverlays(true);
        ball.show();
        ball.changeAccountButton.performClick();
        waitFor(() -> PaymentConstants.NOW_LOGIN_USER == null);
        assertEquals("您已成功注销", ShadowToast.getTextOfLatestToast());
        assertNull(u.session);
    }

    @Test
    public void completionRefusesBadNamesAndPasswordsAndATakenName() {
        MmyService.User other = signUp("secret1", false);
        MmyService.User u = signUp(null, true);
        PaymentCenterCompleteInfo complete = open(PaymentCenterCompleteInfo.class);
        String[][] cases = {{"ab", "abc123", "用户名长度应为3-15个字节"},
                {"小蚂蚁01", "abc123", "亲爱的小蚂蚁,你的账号是试玩账号,所以完善信息时需要把账号也修改一下哦~"},
                {"p" + u.uid, "abc12", "密码长度至少六位"},
                {"p" + u.uid, "abcdefg", "新的密码密码格式不对，必须包含小写字母和数字,不能包含中文"}};
        for (String[] c : cases) {
            type(complete, "et_completeinfo_user_name", c[0]);
            type(complete, "et_completeinfo_new_password", c[1]);
            click(complete, "btn_completeinfo_submit");
            waitToast(c[2]);
        }
        type(complete, "et_completeinfo_user_name", other.name);
        type(complete, "et_completeinfo_new_password", "abc123");
        click(complete, "btn_completeinfo_submit");
        waitToast("完善资料失败，用户名已存在");
        assertFalse(complete.isFinishing());
        assertNotEquals(other.name, u.name);
    }

    @Test
    public void updateTheIdCardAfterTheBoundPhoneIsChecked() {
        MmyService.User u = signUp("secret1", false);
        u.phone = "13712345678";
        u.cname = "张三丰";
        u.cidentity = "110101199001011234";
        BindShowActivity show = securitySettings();
        click(show, "ll_certification");
        MmyUpdateIdCardActivity update = open(MmyUpdateIdCardActivity.class, next(show));
        assertEquals("张*丰", text(update, "tv_real_name"));
        assertEquals("1101**********1234", text(update, "tv_id_card_no"));
        click(update, "btn_update_id_card");
        VerifyPhoneDialog dialog = (VerifyPhoneDialog) ShadowDialog.getLatestDialog();
        assertEquals("手机号：13712345678", dialog.phoneNumberText.getText().toString());
        dialog.verifyCodeInput.setText("000000");
        dialog.updateButton.performClick();
        waitToast("验证码错误");
        dialog.getCodeButton.performClick();
        waitFor(() -> service.codes.containsKey(u.phone));
        dialog.verifyCodeInput.setText(service.codes.get(u.phone));
        dialog.updateButton.performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals(VerificationActivity.class.getName(), started(update));
    }
}
