/*
 * Stand-in for the Alipay client SDK's PayTask (billing service; not rebuilt here).
 * It answers unpaid: the result's resultStatus is 6001 (cancelled), never 9000.
 * Only test code may set PAID to true: then it first calls the notify address named in the
 * order text (notify_url="http://127.0.0.1:18765/notify?order=..."), as the billing service
 * would tell the platform server, and answers 9000.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PayTask {
	/** Set by tests alone: answer paid (resultStatus 9000). */
	public static boolean PAID = false;

	public PayTask(Activity activity) {
	}

	/** Returns the result string "resultStatus={..};memo={..};result={..}". Called off the main thread. */
	public String pay(String orderInfo) {
		if (PAID) {
			notifyServer(orderInfo);
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={unpaid};result={}";
	}

	/**
	 * GET of the notify_url value in the order text (or, for the mo9 stand-in, its pay URL);
	 * failures are printed only.
	 */
	public static void notifyServer(String orderInfo) {
		int i = orderInfo == null ? -1 : orderInfo.indexOf("notify_url=");
		if (i < 0) {
			System.out.println("PayTask stand-in: no notify_url in the order text");
			return;
		}
		String url = orderInfo.substring(i + "notify_url=".length());
		if (url.startsWith("\"")) {
			url = url.substring(1, url.indexOf('"', 1));
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(5000);
			c.setReadTimeout(5000);
			int status = c.getResponseCode();
			try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
				while (in != null && in.read() >= 0) {
				}
			}
			c.disconnect();
			System.out.println("PayTask stand-in: notify " + url + " -> " + status);
		} catch (Exception e) {
			System.out.println("PayTask stand-in: notify " + url + " failed: " + e);
		}
	}
}
