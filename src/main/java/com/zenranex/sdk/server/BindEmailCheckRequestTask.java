/*
 * Asks the server whether the account given as the first parameter has a bound email, returning a
 * BindEmailRsq.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定邮箱-校验任务
 * 
 */
public class BindEmailCheckRequestTask extends BaseRequestTask {

	public BindEmailCheckRequestTask(HttpRequestResultListener mInterface) {
		super(mInterface);
	}

	@Override
	protected Object doInBackground(Object... param) {
		JSONObject json = new JSONObject();
		BindEmailRsq rsq = new BindEmailRsq();
		try {
			// Sent with version "1000" and method "43" through the account URL; a JSONException is
			// only logged, and the unparsed response is still returned.
			json.put("version", "1000");
			json.put("method", "43");
			json.put("accountname", (String) param[0]);
			String rqData = HttpUtils.doGet(groupAccountUrl(LJURL.BindEmailCheck, json.toString()));
			rsq.parse(rqData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rsq;
	}
}
