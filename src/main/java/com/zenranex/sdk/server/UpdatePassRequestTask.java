/*
 * Changes the password. The token, the old password and the new one from an UpdatePassReq are sent
 * as a method-6 query to LJURL.ModifyPassword, and the reply is parsed into a plain BaseRsq.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**修改密码请求*/
public class UpdatePassRequestTask extends BaseRequestTask {

	public UpdatePassRequestTask(HttpRequestResultListener l) {
		super(l);
	}

	@Override
	protected Object doInBackground(Object... params) {
		BaseRsq rsp = new BaseRsq();
		UpdatePassReq param = (UpdatePassReq) params[0];
		JSONObject json = new JSONObject();
		// Unlike most tasks here, the request below is outside the try block.
		try {
			json.put("version","1000");
			json.put("method", "6");
			json.put("token", param.token);
			json.put("password", param.password);
			json.put("newpassword", param.newpassword);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even if a put threw, so the query may be sent without some of its fields.
		rsp.parse(HttpUtils.doGet(groupAccountUrl(LJURL.ModifyPassword, json.toString())));
		return rsp;
	}

}
