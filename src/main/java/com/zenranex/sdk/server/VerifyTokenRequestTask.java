/*
 * Background task that builds a JSON body from a VerifyTokenReq, sends it by GET to the
 * LJURL.VerifyToken address and parses the reply into a VerifyTokenRsq.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyTokenRequestTask extends BaseRequestTask {

	public VerifyTokenRequestTask(HttpRequestResultListener listener) {
		super(listener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		VerifyTokenRsq rsp = new VerifyTokenRsq();
		try {

			// params[0] must be a VerifyTokenReq; after a JSONException the response object is
			// still returned, just unparsed.
			VerifyTokenReq req = (VerifyTokenReq) params[0];

			JSONObject obj = new JSONObject();

			obj.put("version", "1000");
			obj.put("method", "31");
			obj.put("token", req.token);
			obj.put("mobile", req.mobile);

			String result = HttpUtils.doGet(groupAccountUrl(LJURL.VerifyToken, obj.toString()));
			rsp.parse(result);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rsp;
	}
}
