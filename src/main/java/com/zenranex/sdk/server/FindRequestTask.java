/*
 * Background task that sends a password reset with the account name, binding, verification number
 * and new password, and returns the raw reply text rather than a parsed response object.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FindRequestTask extends BaseRequestTask {

	public FindRequestTask(HttpRequestResultListener listener) {
		super(listener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		FindPassReq req = (FindPassReq) params[0];
		JSONObject obj = new JSONObject();
		try {
			obj.put("version", "1000");
			obj.put("method", "5");
			obj.put("accountname", req.accountname);
			obj.put("bind", req.bind);
			obj.put("randomnum", req.randomnum);
			obj.put("password", req.newpassword);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpUtils.doGet(groupAccountUrl(LJURL.ResetPassword, obj.toString()));
	}

}
