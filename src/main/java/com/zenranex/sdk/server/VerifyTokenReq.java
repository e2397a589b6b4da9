package com.zenranex.sdk.server;

/**
 * 验证 token 请求
 */
public class VerifyTokenReq {
	public String token = "";
	public String mobile = "";
}
