/*
 * Background task that logs in with the account name, password and device information from a
 * LoginReq, and returns the reply parsed as LoginRsp.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequestTask extends BaseRequestTask {

	public LoginRequestTask(HttpRequestResultListener listener) {
		super(listener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		LoginRsp rsp = new LoginRsp();
		try {

			// The cast sits inside the try, but only JSONException is caught, so a wrong params[0]
			// type still propagates.
			LoginReq req = (LoginReq) params[0];

			JSONObject obj = new JSONObject();

			obj.put("version", "1000");
			obj.put("method", "3");
			obj.put("accountname", req.UserId);
			obj.put("password", req.Passwd);
			obj.put("mobile", req.DeviceInfo);

			String result = HttpUtils.doGet(groupAccountUrl(LJURL.Login, obj.toString()));
			rsp.parse(result);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rsp;
	}
}
