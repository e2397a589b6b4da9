/*
 * Background task that fetches unread messages for a token and message type from the pay service,
 * and returns them parsed as MsgRsp.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgRequestTask extends BaseRequestTask {

	public MsgRequestTask(HttpRequestResultListener listener) {
		super(listener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		MsgRsp rsp = new MsgRsp();
		JSONObject obj = new JSONObject();
		try {
			obj.put("version", "1000");
			obj.put("method", "42");
			// params[0] is the token and params[1] the type, both Strings, matching the order in
			// which LJReqMsg passes them.
			obj.put("token", (String) params[0]);
			obj.put("type", (String) params[1]);
			String result = HttpUtils.doGet(groupPayUrl(LJURL.GetUnreadMsg, obj.toString()));
			rsp.parse(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rsp;
	}

}
