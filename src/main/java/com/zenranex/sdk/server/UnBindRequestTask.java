/*
 * Unbinds a phone number. The token, number and randomnum from an UnBindReq are sent as a
 * method-13 query to LJURL.UnbindMobile, and the reply is parsed into an UnBindRsp.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**解绑手机号请求*/
public class UnBindRequestTask extends BaseRequestTask {

	public UnBindRequestTask(HttpRequestResultListener l) {
		super(l);
	}

	@Override
	protected Object doInBackground(Object... params) {
		UnBindRsp rsp = new UnBindRsp();
		// Cast before the try block, so a wrong params[0] type throws.
		UnBindReq param = (UnBindReq) params[0];
		JSONObject json = new JSONObject();
		try {
			json.put("version","1000");
			json.put("method", "13");
			json.put("token", param.token);
			// The field MobileNo is sent under the key bind.
			json.put("bind", param.MobileNo);
			json.put("randomnum", param.randomnum);
			rsp.parse(HttpUtils.doGet(groupAccountUrl(LJURL.UnbindMobile, json.toString())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rsp;
	}

}
