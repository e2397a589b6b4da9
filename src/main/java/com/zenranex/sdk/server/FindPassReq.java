/*
 * Password-reset request fields, empty strings until the caller fills them.
 */
package com.zenranex.sdk.server;

/**
 * 找回密码（重设密码）请求
 */
public class FindPassReq {
	public String accountname = "";
	public String bind = "";
	public String randomnum = "";
	public String newpassword = "";
}
