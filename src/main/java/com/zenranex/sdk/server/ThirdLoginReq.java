/*
 * Six string fields for a third-party login request, each defaulting empty.
 */
package com.zenranex.sdk.server;

/**
 * 第三方登录请求
 */
public class ThirdLoginReq {
	public String type = "";
	public String code = "";
	public String platformid = "";
	public String action = "";
	public String mobile = "";
	public String other = "";
}
