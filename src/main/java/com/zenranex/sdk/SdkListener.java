package com.zenranex.sdk;

/**
 * 游戏接入 ZenranexSDK 时传入的回调
 */
public interface SdkListener {
	void onCallBack(int code, String msg);
}
