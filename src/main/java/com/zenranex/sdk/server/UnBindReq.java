/*
 * Unbind-mobile fields, the same three as BindReq, all defaulting empty.
 */
package com.zenranex.sdk.server;

/**
 * 解绑手机请求
 */
public class UnBindReq {
	public String token = "";
	public String MobileNo = "";
	public String randomnum = "";
}
