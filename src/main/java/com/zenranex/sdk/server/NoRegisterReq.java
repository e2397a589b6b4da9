/*
 * Quick-play fields; LJCheckLoginActivity sets deviceid from the ANDROID_ID setting.
 */
package com.zenranex.sdk.server;

/**
 * 快速游戏（免注册）请求
 */
public class NoRegisterReq {
	public String deviceid = "";
	public String DeviceInfo = "";
}
