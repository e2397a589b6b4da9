/*
 * Stand-in for the third-party utility library's SysUtils (outside code, not served by a registry):
 * a small working replacement with the members the SDK calls.
 */
package com.android.third;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.MessageDigest;

public class SysUtils {
	/** Lower-case hex MD5 of the UTF-8 bytes of s; "" for null. */
	public static String getMD5(String s) {
		if (s == null) {
			return "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** Base64 (no line breaks) of the UTF-8 bytes of s; "" for null. */
	public static String getBase64Encode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	/** URL-encodes s as UTF-8; "" for null. */
	public static String getURLEncode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
