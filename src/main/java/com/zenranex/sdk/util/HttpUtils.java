/*
 * Plain GET with 15-second connect and read timeouts that returns the body as UTF-8 text.
 */
package com.zenranex.sdk.util;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private static final int TIMEOUT = 15000;

	/**
	 * GET 请求，返回响应内容；失败返回 ""
	 */
	public static String doGet(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A status other than 200 or any exception returns "", so an empty body and a failure
			// look the same; finally disconnects the connection on every path.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			return StringUtils.read(conn.getInputStream());
		} catch (Exception e) {
			LJLog.log("HttpUtils", "doGet failed: " + url, e, Log.ERROR);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
