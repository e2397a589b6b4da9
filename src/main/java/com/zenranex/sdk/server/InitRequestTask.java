/*
 * Background task that sends the device information from an InitReq as the init call, and returns
 * the raw reply text for LJStartInit to parse.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InitRequestTask extends BaseRequestTask {

	public InitRequestTask(HttpRequestResultListener listener) {
		super(listener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		InitReq req = (InitReq) params[0];
		JSONObject obj = new JSONObject();
		// Starts empty, so a JSON error still yields a non-null string for the caller to parse.
		String ret = "";
		try {
			obj.put("version", "1000");
			obj.put("method", "1");
			obj.put("app", req.phoneInfo);

			ret = HttpUtils.doGet(groupAccountUrl(LJURL.Initialize, obj.toString()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

}
