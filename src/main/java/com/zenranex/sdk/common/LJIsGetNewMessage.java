/*
 * Asks the server whether the user has unread messages and records the answer. isGetNewMessage
 * starts a GetNewMsgTask with the caller's params and listener. setGetNewMessage takes such a
 * response, sets both GlobalData message flags from it and asks LJWindowManager to redraw the red
 * dot.
 */
package com.zenranex.sdk.common;

import android.util.Log;

import com.zenranex.sdk.server.GetNewMsgRsp;
import com.zenranex.sdk.server.GetNewMsgTask;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.util.LJLog;

/***
 * 获取是否有新消息
 */
public class LJIsGetNewMessage {

	private static LJIsGetNewMessage jlMessageState = null;

	public static final int hasmsg = 1;// 有消息

	public synchronized static LJIsGetNewMessage getInstance() {
		if (jlMessageState == null) {
			jlMessageState = new LJIsGetNewMessage();
		}

		return jlMessageState;
	}

	// 请求数据
	public void isGetNewMessage(HttpRequestResultListener listener, String params) {
		
		LJLog.log("TAG", "IsGetNewMessage", Log.DEBUG);
		new GetNewMsgTask(listener).execute(params);
	}

	// result 实际是 GetNewMsgRsp
	public void setGetNewMessage(Object result) {

		// The cast throws ClassCastException for any other result type, and a null result fails at
		// rsp.code.
		GetNewMsgRsp rsp = (GetNewMsgRsp) result;
		
		LJLog.log("TAG", "result instanceof GetNewMsgRsp" + rsp.code, Log.DEBUG);
		// Only code 1 changes anything; on any other code both flags keep their old values and the
		// red dot is not refreshed.
		if(rsp.code == 1){
			// Both flags follow the same answer: hasmsg 1 sets them true, and any other value sets
			// them false.
			if (rsp.hasmsg == hasmsg) {

				GlobalData.getInstance().setHasNewMessage01(true);
				GlobalData.getInstance().setHasNewMessage02(true);
			}else{
				GlobalData.getInstance().setHasNewMessage01(false);
				GlobalData.getInstance().setHasNewMessage02(false);
			}
			LJWindowManager.getInstance().updateRedDot();
		}
	}	
}
