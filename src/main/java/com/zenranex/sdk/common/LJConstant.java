package com.zenranex.sdk.common;

public class LJConstant {
	/** 调试模式：打开后 LJLog 才输出日志 */
	public static boolean isDebug = false;
}
