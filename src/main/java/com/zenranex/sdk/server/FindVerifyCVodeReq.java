/*
 * Two request fields for the find-password code, both defaulting empty.
 */
package com.zenranex.sdk.server;

/**
 * 找回密码验证码请求
 */
public class FindVerifyCVodeReq {
	public String accountname = "";
	public String bind = "";
}
