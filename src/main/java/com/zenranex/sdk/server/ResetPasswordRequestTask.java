/*
 * Builds a method-11 query from a ResetPasswordReq, holding the account name and the MD5 digest of
 * the password. doInBackground then returns an empty string, not a response object.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

/**重置密码请求*/
public class ResetPasswordRequestTask extends BaseRequestTask {

	public ResetPasswordRequestTask(HttpRequestResultListener l) {
		super(l);
	}
	@Override
	protected Object doInBackground(Object... params) {
		ResetPasswordReq req = (ResetPasswordReq) params[0];
		JSONObject json = new JSONObject();
		try {
			json.put("version", "1000");
			json.put("method", "11");
			json.put("accountname", req.accountname);
			// The password is hashed with MD5.getMD5 before it is put into the query.
			json.put("password", MD5.getMD5(req.password));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

}
