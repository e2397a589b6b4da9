/*
 * Stand-in for the third-party utility library's DeviceInfo (outside code, not served by a registry):
 * a small working replacement with the members the SDK calls.
 */
package com.android.third;

import android.content.Context;
import android.provider.Settings;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceInfo {
	/** The first non-loopback IPv4 address of this device, or "" when there is none. */
	public static String getIP() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** The device's ANDROID_ID, or "" when it can't be read. */
	public static String getAndroidID(Context context) {
		try {
			String id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}
}
