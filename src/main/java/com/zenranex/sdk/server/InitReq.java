/*
 * Single-field init request; phoneInfo starts as an empty string.
 */
package com.zenranex.sdk.server;

/**
 * 初始化请求
 */
public class InitReq {
	public String phoneInfo = "";
}
