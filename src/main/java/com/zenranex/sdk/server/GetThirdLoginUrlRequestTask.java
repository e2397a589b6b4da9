/*
 * Background task that requests a third-party login URL for the login type given as the first
 * parameter, and returns the reply parsed as GetThirdLoginUrlRsq.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetThirdLoginUrlRequestTask extends BaseRequestTask {

	public GetThirdLoginUrlRequestTask(HttpRequestResultListener listener) {
		super(listener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		GetThirdLoginUrlRsq rsp = new GetThirdLoginUrlRsq();

		JSONObject obj = new JSONObject();
		try {
			obj.put("version", "1000");
			obj.put("method", "28");
			// params[0] must be a String naming the login type, since the cast is not guarded.
			obj.put("type", (String) params[0]);
			String ret = HttpUtils.doGet(groupAccountUrl(LJURL.GetThirdLoginUrl, obj.toString()));
			rsp.parse(ret);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return rsp;
	}

}
