/*
 * Reset-password fields: account name and new password, both empty by default.
 */
package com.zenranex.sdk.server;

/**
 * 重置密码请求
 */
public class ResetPasswordReq {
	public String accountname = "";
	public String password = "";
}
