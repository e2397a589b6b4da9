/*
 * Background task that logs out the token given as the first parameter, and returns the reply
 * parsed as LogoutRsq.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutRequestTask extends BaseRequestTask {

	public LogoutRequestTask(HttpRequestResultListener listener) {
		super(listener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		LogoutRsq rsp = new LogoutRsq();
		JSONObject obj = new JSONObject();
		try {
			obj.put("version", "1000");
			obj.put("method", "8");
			obj.put("token", (String) params[0]);

			// A JSON error skips this request and returns the unparsed response.
			String result = HttpUtils.doGet(groupAccountUrl(LJURL.Logout, obj.toString()));
			rsp.parse(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rsp;
	}
}
