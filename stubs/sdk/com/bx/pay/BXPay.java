/*
 * Stand-in for the billing SDK's payment entry point (com.bx.pay.BXPay). It charges nothing: every
 * payment answers unpaid through the callback on the main thread. Only a test's own call to
 * answerPaidForTest makes it answer "success".
 */
package com.bx.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bx.pay.backinf.PayCallback;

import java.util.HashMap;
import java.util.Map;

public class BXPay {

	private static boolean paidForTest = false;

	private Map<String, String> devPrivate;

	public BXPay(Context context) {
	}

	public static void answerPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public void setDevPrivate(Map<String, String> devPrivate) {
		this.devPrivate = devPrivate;
	}

	public void pay(String payCode, final PayCallback callback) {
		final Map<String, String> result = new HashMap<String, String>();
		result.put("result", paidForTest ? "success" : "fail");
		result.put("payType", "stand-in");
		result.put("payCode", payCode);
		result.put("price", "0");
		result.put("logCode", String.valueOf(System.currentTimeMillis()));
		result.put("showMsg", paidForTest ? "已支付" : "未支付: 计费服务不可用");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.pay(result);
			}
		});
	}
}
