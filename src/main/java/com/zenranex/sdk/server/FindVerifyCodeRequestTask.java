/*
 * Background task that asks the account service to send a password-reset SMS for an account name
 * and binding value. It parses the reply into a plain BaseRsq, which holds only the common fields.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FindVerifyCodeRequestTask extends BaseRequestTask {

	public FindVerifyCodeRequestTask(HttpRequestResultListener listener) {
		super(listener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		FindVerifyCVodeReq req = (FindVerifyCVodeReq) params[0];
		BaseRsq rsp = new BaseRsq();
		JSONObject obj = new JSONObject();
		try {
			obj.put("version", "1000");
			obj.put("method", "9");
			obj.put("accountname", req.accountname);
			obj.put("bind", req.bind);

			String ret = HttpUtils.doGet(groupAccountUrl(LJURL.SendResetPwdSMS, obj.toString()));
			rsp.parse(ret);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rsp;
	}

}
