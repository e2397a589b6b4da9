/*
 * Background task that asks the pay service whether the token's user has new messages. It logs the
 * raw reply at debug level and returns it parsed as GetNewMsgRsp.
 */
package com.zenranex.sdk.server;

import android.util.Log;

import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.util.HttpUtils;
import com.zenranex.sdk.util.LJLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNewMsgTask extends BaseRequestTask {

	public GetNewMsgTask(HttpRequestResultListener listener) {
		super(listener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		GetNewMsgRsp rsp = new GetNewMsgRsp();
		JSONObject obj = new JSONObject();
		try {
			obj.put("version", "1000");
			obj.put("method", "44");
			// params[0] is the login token and must be a String, or this cast throws outside the
			// catch.
			obj.put("token", (String) params[0]);
			String result = HttpUtils.doGet(groupPayUrl(LJURL.IsSelectNewMsg, obj.toString()));
			LJLog.log("TAG", "result:" + result.toString(), Log.DEBUG);
			rsp.parse(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rsp;
	}

}
