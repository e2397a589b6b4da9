/*
 * Holds an application id and key as a plain mutable pair with no checks; either stays null until
 * its setter is called.
 */
package com.zenranex.sdk.common;

/**
 * 
 *         应用信息
 */
public class AppInfo {
	private String mAppId;
	private String mAppKey;

	public String getAppId() {
		return mAppId;
	}

	public String getAppKey() {
		return mAppKey;
	}

	public void setAppId(String mAppId) {
		this.mAppId = mAppId;
	}

	public void setAppKey(String mAppKey) {
		this.mAppKey = mAppKey;
	}

}
