/*
 * Singleton that writes each game event as one pipe-joined line through LJLog.writeLog2Card, with
 * the event name first. getInstance is synchronized, so concurrent first calls still share one
 * instance.
 */
package com.zenranex.stat;

import android.content.Context;

import com.zenranex.sdk.util.LJLog;

/**
 * 游戏统计：每个事件（事件名和全部参数）记为一行日志
 */
public class LJStatistics {
	public enum PAY_TYPE {
		YINGYONGBAO, OTHER
	}

	private static LJStatistics mInstance = null;

	public static synchronized LJStatistics getInstance() {
		if (mInstance == null) {
			mInstance = new LJStatistics();
		}
		return mInstance;
	}

	public void onLogin(Context context, String serverID, String serverName,
			String roleID, String roleName) {
		record(context, "onLogin", serverID, serverName, roleID, roleName);
	}

	public void onRegister(Context context, String serverID, String serverName,
			String roleID, String roleName) {
		record(context, "onRegister", serverID, serverName, roleID, roleName);
	}

	public void onPay(Context context, String serverID, String serverName,
			String roleID, String roleName, PAY_TYPE payType, String billNo,
			String itemName, String currencyType, String money) {
		record(context, "onPay", serverID, serverName, roleID, roleName,
				payType.name(), billNo, itemName, currencyType, money);
	}

	private void record(Context context, String event, String... args) {
		StringBuilder line = new StringBuilder(event);
		for (String arg : args) {
			// Arguments go in as given: onLogin with s1, Server 1, r9, Hero writes
			// onLogin|s1|Server 1|r9|Hero, and a null argument appears as the text null.
			line.append('|').append(arg);
		}
		LJLog.writeLog2Card(context, line.toString());
	}
}
