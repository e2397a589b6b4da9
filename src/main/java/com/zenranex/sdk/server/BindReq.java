/*
 * Request fields for binding a mobile, all defaulting to empty strings.
 */
package com.zenranex.sdk.server;

/**
 * 绑定手机请求
 */
public class BindReq {
	public String token = "";
	public String MobileNo = "";
	public String randomnum = "";
}
