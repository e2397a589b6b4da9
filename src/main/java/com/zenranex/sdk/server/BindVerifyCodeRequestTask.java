/*
 * Requests the bind SMS for the number in a BindVerifyCodeReq and returns a BindVerifyCodeRsp.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BindVerifyCodeRequestTask extends BaseRequestTask{
	public BindVerifyCodeRequestTask(HttpRequestResultListener mInterface) {
		super(mInterface);
	}

	@Override
	protected Object doInBackground(Object... params) {
		BindVerifyCodeRsp rsp = new BindVerifyCodeRsp();
		BindVerifyCodeReq req = (BindVerifyCodeReq) params[0];
		
		JSONObject json = new JSONObject();
		try {
			json.put("version", "1000");
			json.put("method", "10");
			// The JSON carries the appid from the request object, in addition to the appid that
			// groupAccountUrl adds to the query string.
			json.put("appid", req.AppId);
			json.put("token", req.token);
			json.put("bind", req.bind);
			String rqData = HttpUtils.doGet(
					groupAccountUrl(LJURL.SendBindSMS, json.toString()));
			rsp.parse(rqData);
		} catch (JSONException e) {
			// The exception is only logged, and the response is returned unparsed.
			e.printStackTrace();
		}
		return rsp;
	}
}
