/*
 * Base for login callbacks with the same guard: finishInitProcess passes a code such as
 * LJ_LOGIN_SUCCESS or LJ_LOGIN_CANCEL to onComplete only while destroy has not been called. Codes
 * 1 to 4 match the init listener's numbering, and cancel and other errors use 10 and 11.
 */
package com.zenranex.sdk.common;

//封装登录状态
public abstract class OnLoginCompleteListener {

	//下面是正常
	public final static int LJ_LOGIN_SUCCESS = 0x00000001;
	
	//下面是错误状态
	public final static int LJ_APPID_ERROR = 0x00000002;
	public final static int LJ_SIGN_ERROR = 0x00000003;
	public final static int LJ_ACCOUNTNAME_ERROR = 0x00000004;
	public final static int LJ_PASSWORD_ERROR = 0x00000005;
	
	
	public final static int LJ_LOGIN_CANCEL = 10;
	public final static int LJ_LOGIN_OTHER_ERROR = 11;

	
	
	private boolean destroyed = false;

	public void destroy() {
		this.destroyed = true;
	}

	public void finishInitProcess(int code) {
		if (!(this.destroyed))
			this.onComplete(code);
	}

	protected abstract void onComplete(int code);
}
