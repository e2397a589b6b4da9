/*
 * Login fields; LJCheckLoginActivity fills Passwd with the MD5.getMD5 result.
 */
package com.zenranex.sdk.server;

/**
 * 登录请求
 */
public class LoginReq {
	public String UserId = "";
	public String Passwd = "";
	public String DeviceInfo = "";
}
