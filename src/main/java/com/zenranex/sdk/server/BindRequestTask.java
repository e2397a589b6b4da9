/*
 * Sends a token, mobile number and random code from a BindReq to the bind-mobile URL and returns
 * the parsed BindRsp.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BindRequestTask extends BaseRequestTask {
	public BindRequestTask(HttpRequestResultListener mInterface) {
		super(mInterface);
	}

	@Override
	protected Object doInBackground(Object... params) {
		BindRsp rsp = new BindRsp();
		// params[0] must be a BindReq, or the cast throws ClassCastException.
		BindReq bindReq = (BindReq) params[0];

		JSONObject json = new JSONObject();
		try {
			json.put("version", "1000");
			json.put("method", "4");
			json.put("token", bindReq.token);
			json.put("bind", bindReq.MobileNo);
			json.put("randomnum", bindReq.randomnum );
			String rqData = HttpUtils.doGet(groupAccountUrl(LJURL.BindMobile,
					json.toString()));
			rsp.parse(rqData);
		} catch (JSONException e) {
			// The exception is only logged, and the response object is still returned to the
			// listener.
			e.printStackTrace();
		}
		return rsp;
	}

}
