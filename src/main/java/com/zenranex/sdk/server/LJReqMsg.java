/*
 * Fetches unread messages for a token and message type. When the call succeeds with at least one
 * message, it flags new messages globally, stores them in the message collection and refreshes the
 * red dot.
 */
package com.zenranex.sdk.server;

import android.content.Context;

import com.zenranex.sdk.common.GlobalData;
import com.zenranex.sdk.common.LJMessageCollection;
import com.zenranex.sdk.common.LJWindowManager;

public class LJReqMsg implements HttpRequestResultListener {

	private Context mContext;
	public LJReqMsg(Context context) {
		mContext = context;
	}
	
	public void doReq(String token,String type){
		// token and type go in the order MsgRequestTask reads them, as params[0] and params[1].
		new MsgRequestTask(this).execute(token, type);
	}
	
	@Override
	public void onHttpRequestResult(Object result) {
		if (result instanceof MsgRsp) {
			MsgRsp rsp = (MsgRsp) result;
			// Only code 1 with a non-empty list changes any state. Every other result is ignored.
			if (rsp.code == 1) {
				if (rsp.datas.size() > 0) {
					GlobalData.getInstance().setHasNewMessage01(true);
					GlobalData.getInstance().setHasNewMessage02(true);
					LJMessageCollection.getInstance().initMsgFile(mContext);
					LJMessageCollection.getInstance().setShow(true);
					LJMessageCollection.getInstance().addAllMessage(mContext, rsp.datas);
					LJWindowManager.getInstance().updateRedDot();
				}
			}
		}
	}

}
