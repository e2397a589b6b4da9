/*
 * Base for init callbacks: finishInitProcess forwards the result code to onComplete until destroy
 * is called, after which results are dropped; the flag is only ever set to true.
 */
package com.zenranex.sdk.common;

/**
 * @ClassName: OnInitCompleteListener
 * @Description: 初始化接口, 检测初始化
 */
public abstract class OnInitCompleteListener {
	public final static int LJ_ACCOUNTNAME_EXISTS = 0x00000004;
	public final static int LJ_APPID_ERROR = 0x00000002;
	public final static int LJ_INIT_SUCCESS = 0x00000001;
	public final static int LJ_SIGN_ERROR = 0x00000003;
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
