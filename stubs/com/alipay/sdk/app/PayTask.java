// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app). The real SDK opens the Alipay wallet and
// reaches Alipay's billing service off this machine, so it is not used. Here there is no wallet: an order
// without a signature fails (4000), a signed one is cancelled (6001). Nothing is ever paid unless a
// test sets `answer` itself (e.g. "9000").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Set only by a test: the resultStatus the next payments answer. */
    public static String answer = null;

    public PayTask(Activity activity) {
    }

    /** Version 1 result: resultStatus={..};memo={..};result={..} */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> r = payV2(orderInfo, isShowPayLoading);
        return "resultStatus={" + r.get("resultStatus") + "};memo={" + r.get("memo") + "};result={" + r.get("result") + "}";
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        String status = answer != null ? answer
                : orderInfo == null || !orderInfo.contains("sign=") ? "4000" : "6001";
        result.put("resultStatus", status);
        result.put("memo", "9000".equals(status) ? "" : "6001".equals(status) ? "操作已经取消。" : "订单参数错误");
        result.put("result", "9000".equals(status) ? orderInfo : "");
        return result;
    }
}
