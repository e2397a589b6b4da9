/*
 * Base for payment callbacks: finishPayProcess forwards the code to onComplete only until destroy
 * is called. Cancel is 0 here, unlike the login listener's cancel code of 10.
 */
package com.zenranex.sdk.common;

/**
 * @ClassName: OnPayCompleteListener
 * @Description: 主要是提供充值的返回码
 */
public abstract class OnPayCompleteListener {
	public final static int LJ_PAY_CANCEL = 0x00000000;
	public final static int LJ_PAY_OTHER_ERROR = 0x0000000B; // 11
	public final static int LJ_PAY_SUCCESS = 0x00000001;

	private boolean destroyed = false;

	public void destroy() {
		destroyed = true;
	}

	public void finishPayProcess(int code) {
		if (!destroyed) {
			onComplete(code);
		}
	}

	protected abstract void onComplete(int code);
}
