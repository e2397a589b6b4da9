/*
 * Update-check fields; appversion is an int that defaults to 0.
 */
package com.zenranex.sdk.server;

/**
 * 检查更新请求
 */
public class UpdateAppReq {
	public int appversion;
	public String os = "";
}
