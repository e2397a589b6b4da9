/*
 * Requests the code for unbinding. The token and bind from an UnBindVerifyCodeReq are sent as a
 * method-12 query to LJURL.SendUnbindSMS, and the reply is parsed into an UnBindVerifyCodeRsp.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**获取解绑 验证码请求*/
public class UnBindVerifyCodeRequestTask extends BaseRequestTask {

	public UnBindVerifyCodeRequestTask(HttpRequestResultListener l) {
		super(l);
	}

	@Override
	protected Object doInBackground(Object... params) {
		UnBindVerifyCodeRsp rsp = new UnBindVerifyCodeRsp();
		// Cast before the try block, so a wrong params[0] type throws.
		UnBindVerifyCodeReq param = (UnBindVerifyCodeReq) params[0];
		JSONObject json = new JSONObject();
		try {
			json.put("version","1000");
			json.put("method", "12");
			json.put("token", param.token);
			json.put("bind", param.bind);
			rsp.parse(HttpUtils.doGet(groupAccountUrl(LJURL.SendUnbindSMS, json.toString())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rsp;
	}
	
}
