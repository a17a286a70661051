package com.pelvodex;

import java.util.Map;

/**
 * 支付宝 payV2 返回的结果：resultStatus 9000 成功，6001 取消，4000 失败…
 */
public class AlipayResult {

	public String resultStatus;

	public String result;

	public String memo;

	public AlipayResult(Map<String, String> rawResult) {
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
		memo = rawResult.get("memo");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
