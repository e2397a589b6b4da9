/*
 * Changes the user's nickname. The token and nickname from an UpdateUserInfoReq are sent as a
 * method-7 query to LJURL.ModifyUserInfo, and the reply is parsed into a plain BaseRsq.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**修改用户昵称请求*/
public class UpdateUserInfoRequestTask extends BaseRequestTask {

	public UpdateUserInfoRequestTask(HttpRequestResultListener l) {
		super(l);
	}

	@Override
	protected Object doInBackground(Object... params) {
		BaseRsq rsp = new BaseRsq();
		// Cast before the try block, so a wrong params[0] type throws.
		UpdateUserInfoReq param = (UpdateUserInfoReq) params[0];
		JSONObject json = new JSONObject();
		try {
			json.put("version","1000");
			json.put("method", "7");
			json.put("token", param.token);
			json.put("nickname", param.nickname);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Outside the try block, so the request is sent even after a failed put.
		rsp.parse(HttpUtils.doGet(groupAccountUrl(LJURL.ModifyUserInfo, json.toString())));
		return rsp;
	}

}
