package com.pelvodex;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unionpay.mobile.android.nocard.views.ak;
import com.unionpay.mobile.android.nocard.views.b;
import com.unionpay.mobile.android.nocard.views.g;
import com.unionpay.mobile.android.nocard.views.o;
import com.unionpay.mobile.android.pro.views.e;
import com.unionpay.mobile.android.upviews.a;
import com.unionpay.mobile.android.upwidget.h;
import com.unionpay.mobile.android.widgets.t;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnionPayPagesTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<String> sent = new ArrayList<>();
    private final b.Engine engine = new b.Engine() {
        @Override
        public void i(String data) {
            sent.add(data);
        }

        @Override
        public void b(String action, String data) {
            sent.add(action + " " + data);
        }

        @Override
        public void a(Object card, String data, Map<String, String> extra) {
            sent.add(card + " " + data + " " + extra);
        }
    };

    private t field(String hint, String text) {
        t f = new t(ctx);
        t.c(f).setHint(hint);
        f.c(text);
        return f;
    }

    @Test
    public void payTypeComesFromThePreferenceAndTheRequest() {
        PayRequest request = new PayRequest();
        request.mode = "1";
        request.extraInfo = "{\"cards\":1}";
        assertEquals(PayType.TYPE_SECOND, PayTypeResolver.resolvePayType(ctx, request));
        ctx.getSharedPreferences("uppay", Context.MODE_PRIVATE).edit().putString("last_pay_type", "3").commit();
        assertEquals(3, PayTypeResolver.resolvePayType(ctx, request));

        request.payChannel = "07";
        assertEquals(PayType.TYPE_SECOND, PayTypeResolver.resolvePayType(ctx, request));
        request.payChannel = null;
        request.extraInfo = " ";
        assertEquals(PayType.TYPE_SECOND, PayTypeResolver.resolvePayType(ctx, request));

        request.enabled = true;
        request.flags = 0x10;
        assertEquals(PayType.TYPE_FIRST, PayTypeResolver.resolvePayType(ctx, request));
        request.flags = 0x100;
        assertEquals(PayType.TYPE_SECOND, PayTypeResolver.resolvePayType(ctx, request));
        request.mode = "0";
        assertEquals(PayType.TYPE_FIRST, PayTypeResolver.resolvePayType(ctx, request));
    }

    @Test
    public void formPageChecksThenSendsOnce() {
        ak page = new ak(ctx);
        page.d0 = engine;
        t pan = field("请输入卡号", "");
        page.form = new a(ctx, Collections.singletonMap("pan", pan));
        page.extra = field("请输入验证码", "");
        View.OnClickListener click = new ActionClickListener(page);

        click.onClick(page);
        assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
        pan.c("6222");
        click.onClick(page);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        page.extra.c("1234");
        click.onClick(page);
        click.onClick(page);
        assertEquals(Arrays.asList("{\"pan\":\"6222\"}"), sent);
        assertEquals(UiStrings.current.loadingText, page.a0.text);
        assertTrue(page.waiting);
    }

    @Test
    public void payPageChecksThenPaysWithTheChosenCard() {
        e page = new e(ctx);
        page.d0 = engine;
        page.form = new a(ctx, Collections.singletonMap("pin", field("请输入密码", "123456")));
        page.second = field("请同意协议", "");
        page.cards.w0.addAll(Arrays.asList("card0", "card1"));
        page.choice.i = 1;
        View.OnClickListener click = new ViewClickListener(page);

        click.onClick(page);
        assertEquals("请同意协议", ShadowToast.getTextOfLatestToast());
        page.second.c("1");
        click.onClick(page);
        assertEquals(Arrays.asList("card1 {\"pin\":\"123456\"} {pin=123456}"), sent);
        assertEquals(PayStrings.current.loadingMessage, page.a0.text);
    }

    @Test
    public void orderPageSendsTheRulesActionOrGoesOnWithoutRequest() throws Exception {
        g page = new g(ctx);
        page.d0 = engine;
        page.form = new a(ctx, Collections.singletonMap("sms", field("请输入短信验证码", "888888")));
        page.W.H0 = new JSONObject("{\"action\":\"opencard\"}");
        View.OnClickListener click = new PayClickListener(page);

        click.onClick(page);
        assertEquals(Arrays.asList("opencard {\"sms\":\"888888\"}"), sent);
        assertEquals(PaymentEnums.instance.message, page.a0.text);
        assertEquals(102, page.waitingFor);

        page.a0.text = null;
        page.noRequest = true;
        click.onClick(page);
        assertEquals(1, sent.size());
        assertEquals(104, page.waitingFor);
    }

    @Test
    public void actionButtonShowsItsErrorOrSendsItsAction() throws Exception {
        o page = new o(ctx);
        page.d0 = engine;
        View button = new View(ctx);
        View.OnClickListener click = new ViewActionClickListener(page);

        button.setTag(new JSONObject("{\"errMsg\":\"卡已过期\",\"action\":\"pay\"}"));
        click.onClick(button);
        assertEquals("卡已过期", ShadowToast.getTextOfLatestToast());
        button.setTag(new JSONObject("{\"action\":\"pay\",\"value\":\"01\"}"));
        click.onClick(button);
        assertEquals(Arrays.asList("pay 01"), sent);
    }

    @Test
    public void tabSwitchAsksForTheTabsQuery() {
        LinearLayout first = new LinearLayout(ctx);
        LinearLayout second = new LinearLayout(ctx);
        h bar = new h(ctx, new h.Tab[] {new h.Tab("储蓄卡", first, null), new h.Tab("信用卡", second, "credit")}, true);
        List<Object> asked = new ArrayList<>();
        h.n(bar).add(v -> asked.add(v.getTag()));
        View secondTitle = bar.getChildAt(1);

        secondTitle.performClick();
        secondTitle.performClick();
        assertEquals(Arrays.asList("credit"), asked);
        assertEquals(1, h.a(bar));
        assertEquals(Integer.valueOf(1), secondTitle.getTag());
        assertEquals(View.GONE, first.getVisibility());
        assertEquals("正在查询。。。", ((TextView) second.getChildAt(0)).getText().toString());

        bar.getChildAt(0).performClick();
        assertEquals(0, h.a(bar));
        assertEquals(1, asked.size());
    }
}
