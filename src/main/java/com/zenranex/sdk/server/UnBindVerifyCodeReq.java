/*
 * Two fields for an unbind code request, both empty by default.
 */
package com.zenranex.sdk.server;

/**
 * 解绑验证码请求
 */
public class UnBindVerifyCodeReq {
	public String token = "";
	public String bind = "";
}
