/*
 * Network identity of the device: the IP comes from DeviceInfo.getIP, and the Wi-Fi MAC from
 * WifiManager through the application context.
 */
package com.zenranex.sdk.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.android.third.DeviceInfo;

public class AppUtils {
	public static String getIP(Context context) {
		return DeviceInfo.getIP();
	}

	public static String getMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			// No Wi-Fi info, a null address or any exception gives "".
			if (info != null && info.getMacAddress() != null) {
				return info.getMacAddress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
