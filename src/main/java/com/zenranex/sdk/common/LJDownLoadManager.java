/*
 * Keeps one lazily created instance whose only job is to hand a download to UpdateService:
 * startDownload puts the file name, URL and app name into an Intent as extras and starts the
 * service from the given Activity.
 */
package com.zenranex.sdk.common;

import android.app.Activity;
import android.content.Intent;

public class LJDownLoadManager {

	public static LJDownLoadManager instance = null;

	private LJDownLoadManager() {

	};

	public static synchronized LJDownLoadManager getInsatnce() {

		if (instance == null) {
			instance = new LJDownLoadManager();
		}

		return instance;
	}

	public void startDownload(Activity activity, String appname,
			String filename, String url) {
		Intent intent = new Intent(activity, UpdateService.class);
		// filename&url&appname
		intent.putExtra("filename", filename);
		intent.putExtra("url", url);
		intent.putExtra("appname", appname);
		activity.startService(intent);
	}

}
