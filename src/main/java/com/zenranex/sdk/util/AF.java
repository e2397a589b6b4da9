/*
 * Static helpers shared by the SDK screens: view lookup, toasts, Base64 text coding, input checks,
 * network and device queries, and a one-day interval check. Methods that catch failures turn them
 * into "", false or 0 instead of throwing.
 */
package com.zenranex.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import java.util.Random;
import java.util.regex.Pattern;

/**
 * 常用工具方法
 */
public class AF {
	/** 一天的毫秒数：在此时间内不再提示 */
	private static final long PROMPT_INTERVAL = 24L * 60 * 60 * 1000;

	public static View $(int id, Activity activity) {
		// Returns null when no view in the activity has that id.
		return activity.findViewById(id);
	}

	public static View $(int id, View view) {
		return view.findViewById(id);
	}

	public static void toast(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 服务器字段的编码：UTF-8 文本的 Base64 */
	public static String baseEncode(String text) {
		if (text == null) {
			return "";
		}
		try {
			return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	public static String baseDecode(String text) {
		if (text == null || text.equals("")) {
			return "";
		}
		try {
			// DEFAULT also accepts wrapped input, so text from baseEncode decodes back; malformed
			// Base64 gives "" instead of an exception.
			return new String(Base64.decode(text, Base64.DEFAULT), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** 11位手机号，以1开头 */
	public static boolean isMobile(String text) {
		return text != null && Pattern.matches("^1\\d{10}$", text);
	}

	public static boolean isEmail(String text) {
		// Needs at least one dot-separated part after the domain label, so a domain with no dot
		// fails.
		return text != null
				&& Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", text);
	}

	public static boolean isNumber(String text) {
		return text != null && Pattern.matches("^\\d+$", text);
	}

	/** 账号必须字母开头，或与数字组合，4-30位 */
	public static boolean isValidStr4For30(String text) {
		// One letter, then 3 to 29 letters or digits, so 4 to 30 characters in all: ab12 passes,
		// while 1abc and abc fail.
		return text != null && Pattern.matches("^[A-Za-z][A-Za-z0-9]{3,29}$", text);
	}

	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 设备描述：型号、系统版本 */
	public static String phoneInfo(Activity activity) {
		// A maker X, model Y and release 10 give "X Y;Android 10".
		return Build.MANUFACTURER + " " + Build.MODEL + ";Android " + Build.VERSION.RELEASE;
	}

	/** 推荐的用户名：字母开头加随机数字 */
	public static String productUserName() {
		// nextInt(90000000) is 0 to 89999999, so the number is always eight digits, 10000000 to
		// 99999999, after zr.
		return "zr" + (10000000 + new Random().nextInt(90000000));
	}

	/**
	 * 两个毫秒时间戳之差是否在一天之内；无法解析时返回 false
	 */
	public static boolean timeStamp(String savedTime, String currentTime) {
		try {
			// Current minus saved: saved 1000 and current 86401000 give 86400000, exactly one day,
			// which returns false; a saved time later than the current one also returns false.
			long diff = Long.parseLong(currentTime) - Long.parseLong(savedTime);
			return diff >= 0 && diff < PROMPT_INTERVAL;
		} catch (Exception e) {
			return false;
		}
	}

	public static void normalJump(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	public static int getVersionCode(Context context) {
		try {
			// Any lookup failure reports version 0.
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}
}
