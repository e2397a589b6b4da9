/*
 * Base for logout callbacks: finishLogoutProcess hands the code to onComplete unless destroy has
 * run, which silences the listener for good. No code 4 is defined here; token errors use 5.
 */
package com.zenranex.sdk.common;

/**
 * @ClassName: OnLogoutCompleteListener
 * @Description: 注销回调
 */
public abstract class OnLogoutCompleteListener {

	//下面是正常
	public final static int LJ_LOGOUT_SUCCESS = 0x00000001;
	
	//下面是错误状态
	public final static int LJ_APPID_ERROR = 0x00000002;
	public final static int LJ_SIGN_ERROR = 0x00000003;
	public final static int LJ_TOKEN_ERROR = 0x00000005;
	
	

	private boolean destroyed = false;

	public void destroy() {
		this.destroyed = true;
	}

	public void finishLogoutProcess(int code) {
		if (!(this.destroyed))
			this.onComplete(code);
	}

	protected abstract void onComplete(int code);
	
	
}
