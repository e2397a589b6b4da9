/*
 * Registers an account. The user id, password and randomnum are taken from a RegisterReq and sent
 * as a method-2 query to LJURL.Register through groupAccountUrl; the reply is parsed into a
 * RegisterRsp.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRequestTask extends BaseRequestTask {

	public RegisterRequestTask(HttpRequestResultListener l) {
		super(l);
	}
	@Override
	protected Object doInBackground(Object... params) {
		RegisterRsp rsp = new RegisterRsp();
		try {
			// The cast is inside the try block, but only JSONException is caught, so a wrong type
			// still throws.
			RegisterReq param = (RegisterReq) params[0];
			JSONObject json = new JSONObject();
			json.put("version","1000");
			json.put("method","2");
			json.put("accountname", param.UserId);
			json.put("password", param.Passwd);
			json.put("randomnum",param.randomnum);
			rsp.parse(HttpUtils.doGet(groupAccountUrl(LJURL.Register, json.toString())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rsp;
	}

}
