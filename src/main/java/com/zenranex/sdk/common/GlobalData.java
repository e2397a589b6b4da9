/*
 * Keeps one shared instance of the SDK's session values. These are the app id and key, the device
 * mac, ip and screen value, a debug switch, whether the floating icon shows, two web addresses
 * stored by AppWebURL, two new-message flags and a message file name. Other classes read and write
 * them through getInstance: LJIsGetNewMessage sets the message flags, and LJDialog clears the
 * first flag and turns the float off. destory resets only the id, key and float flag, so the other
 * values survive a logout.
 */
package com.zenranex.sdk.common;

public class GlobalData {
	private static GlobalData mGlobalData = null;

	private String URL;

	private String mAppId;
	private String mAppKey;
	private String mac;
	private String ip;
	private int mScreen;
	private boolean isDebug = false;
	/**
	 * Starts true and returns to true in destory, so a float the user hid comes back once destory
	 * runs.
	 */
	private boolean showFloat = true;
	/**
	 * Both addresses start as "" rather than null, so readers get an empty string until AppWebURL
	 * stores a decoded one.
	 */
	private String appZqUrl = "";//app讨论网url
	private String appDzUrl = "";//APP论坛url
	private boolean hasNewMessage01 = false;
	private boolean hasNewMessage02 = false;
	
	private String messageFileName = "";
	

	/**
	 * Creates the instance lazily under the class lock so that concurrent first calls share one
	 * object.
	 */
	public synchronized static GlobalData getInstance() {
		if (mGlobalData == null) {
			mGlobalData = new GlobalData();
		}
		return mGlobalData;
	}

	private GlobalData() {

	}

	/* 注销清空信息 */
	public void destory() {
		mAppId = "";
		mAppKey = "";
		showFloat = true;
	}

	public String getAppId() {
		return mAppId;
	}

	public String getAppKey() {
		return mAppKey;
	}

	public String getMac() {
		return mac;
	}

	public int getScreen() {
		return mScreen;
	}

	public String getURL() {
		return URL;
	}

	public boolean isDebug() {
		return isDebug;
	}

	public void setAppId(String mAppId) {
		this.mAppId = mAppId;
	}

	public void setAppKey(String mAppKey) {
		this.mAppKey = mAppKey;
	}

	public void setDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setScreen(int mScreen) {
		this.mScreen = mScreen;
	}

	public void setURL(String url) {
		URL = url;
		// Every call stores the value and also re-runs LJURL.init with it, so the two never go out
		// of step through this setter.
		LJURL.init(url);
	}

	public boolean isShowFloat() {
		return showFloat;
	}

	public void setShowFloat(boolean showFloat) {
		this.showFloat = showFloat;
	}

	/*
	 * @return IP
	 */
	public String getIp() {
		return ip;
	}

	/*
	 * @param 设置IP
	 */
	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getAppZqUrl() {
		return appZqUrl;
	}

	public void setAppZqUrl(String appZqUrl) {
		this.appZqUrl = appZqUrl;
	}

	public boolean isHasNewMessage01() {
		return hasNewMessage01;
	}

	public void setHasNewMessage01(boolean hasNewMessage01) {
		this.hasNewMessage01 = hasNewMessage01;
	}

	public boolean isHasNewMessage02() {
		return hasNewMessage02;
	}

	public void setHasNewMessage02(boolean hasNewMessage02) {
		this.hasNewMessage02 = hasNewMessage02;
	}

	public String getAppDzUrl() {
		return appDzUrl;
	}

	public void setAppDzUrl(String appDzUrl) {
		this.appDzUrl = appDzUrl;
	}
	
	public String getMessageFileName() {
		return messageFileName;
	}
	public void setMessageFileName(String messageFileName) {
		this.messageFileName = messageFileName;
	}
	
	

}
