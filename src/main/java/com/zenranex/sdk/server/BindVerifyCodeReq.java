/*
 * Request fields for a bind verification code, each defaulting empty.
 */
package com.zenranex.sdk.server;

/**
 * 获取绑定验证码请求
 */
public class BindVerifyCodeReq {
	public String AppId = "";
	public String token = "";
	public String bind = "";
}
