/*
 * Asks the account server to send a registration code. The single String in params[0] is sent as
 * bind in a method-27 query to LJURL.SendRegisterSMS, and the reply is parsed into a
 * RegVerifyCodeRsq.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册验证码请求
 */
public class RegVerifyCodeRequestTask extends BaseRequestTask {
		
	public RegVerifyCodeRequestTask(HttpRequestResultListener l) {
		super(l);
	}

	@Override
	protected Object doInBackground(Object... params) {
		JSONObject json = new JSONObject();
		RegVerifyCodeRsq rsp = new RegVerifyCodeRsq();
		try {
			json.put("version", "1000");
			json.put("method", "27");
			// params[0] must be a String.
			json.put("bind", (String)params[0]);
			rsp.parse(HttpUtils.doGet(groupAccountUrl(LJURL.SendRegisterSMS, json.toString())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rsp;
	}

}
