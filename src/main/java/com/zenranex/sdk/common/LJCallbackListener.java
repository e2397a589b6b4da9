/*
 * Holds one listener each for init, login, logout and pay in static fields shared across the
 * process. A caller registers through a set method, and the matching finish method hands the
 * result to that listener and then clears it. So each registration receives at most one result, a
 * finish with nothing registered does nothing, and registering again before finish replaces the
 * earlier listener, which then hears nothing.
 */
package com.zenranex.sdk.common;

/**
 * 初始化、登录、注销、支付的结果回调
 */
public class LJCallbackListener {
	private static OnInitCompleteListener mOnInitCompleteListener;
	private static OnLoginCompleteListener mOnLoginCompleteListener;
	private static OnLogoutCompleteListener mOnLogoutCompleteListener;
	private static OnPayCompleteListener mOnPayCompleteListener;

	public static void finishInitProcess(int result) {
		if (mOnInitCompleteListener != null) {
			mOnInitCompleteListener.finishInitProcess(result);
			// Cleared after the call so that a repeated finish delivers nothing; a listener that
			// registers again from inside its own callback is also wiped here.
			mOnInitCompleteListener = null;
		}

	}

	public static void finishLoginProcess(int result) {
		if (mOnLoginCompleteListener != null) {
			// The login listener's callback method is named finishInitProcess, and that is where
			// the login result arrives.
			mOnLoginCompleteListener.finishInitProcess(result);
			mOnLoginCompleteListener = null;
		}

	}

	public static void finishLogoutProcess(int result) {
		if (mOnLogoutCompleteListener != null) {
			mOnLogoutCompleteListener.finishLogoutProcess(result);
			mOnLogoutCompleteListener = null;
		}

	}

	public static void finishPayProcess(int result) {
		if (mOnPayCompleteListener != null) {
			mOnPayCompleteListener.finishPayProcess(result);
			mOnPayCompleteListener = null;
		}

	}

	public static void setInitCompleteListener(
			OnInitCompleteListener onInitCompleteListener) {
		LJCallbackListener.mOnInitCompleteListener = onInitCompleteListener;
	}

	public static void setLoginCompleteListener(
			OnLoginCompleteListener onLoginCompleteListener) {
		LJCallbackListener.mOnLoginCompleteListener = onLoginCompleteListener;
	}

	public static void setLogoutCompleteListener(
			OnLogoutCompleteListener onLogoutCompleteListener) {
		LJCallbackListener.mOnLogoutCompleteListener = onLogoutCompleteListener;
	}

	public static void setPayCompleteListener(
			OnPayCompleteListener onPayCompleteListener) {
		LJCallbackListener.mOnPayCompleteListener = onPayCompleteListener;
	}
}
