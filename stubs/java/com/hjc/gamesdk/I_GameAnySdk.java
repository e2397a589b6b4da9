/*
 * Plain stand-in for the AnySDK framework's I_GameAnySdk (a whole multi-channel SDK host, not rebuilt here).
 * It keeps what it is handed so the game-side bridge can run: the activity, and every call in order.
 */
package com.hjc.gamesdk;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class I_GameAnySdk {
	/** Every call received, as "name" or "name:argument", in order. */
	public static final List<String> CALLS = new ArrayList<String>();
	public static Activity activity;

	public static void init(Activity currentActivity) {
		activity = currentActivity;
		CALLS.add("init");
	}

	/** Records the call; the stand-in offers no function, so it answers false. */
	public static boolean ifSupportCall(String name) {
		CALLS.add("ifSupportCall:" + name);
		return false;
	}

	public static void plugWrapCall(String name) {
		CALLS.add("plugWrapCall:" + name);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		CALLS.add("onActivityResult:" + requestCode + "," + resultCode);
	}

	public static void onNewIntent(Intent intent) {
		CALLS.add("onNewIntent");
	}

	/** Records the call; the stand-in has no function to run, so it answers "". */
	public static String SdkCallFunc(String funcname, String params) {
		CALLS.add("SdkCallFunc:" + funcname + "," + params);
		return "";
	}
}
