/*
 * Checks for an app update. The app version and os from an UpdateAppReq are sent as a method-32
 * query to LJURL.AppUpdate through groupAccountUrl, and the reply is parsed into an UpdateAppRsp.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAppRequestTask extends BaseRequestTask {
	
	public UpdateAppRequestTask(HttpRequestResultListener l) {
		super(l);
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		UpdateAppRsp rsp = new UpdateAppRsp();
		try {
			UpdateAppReq  param = (UpdateAppReq) params[0];
			JSONObject json = new JSONObject();
			json.put("version","1000");
			json.put("method","32");
			json.put("appversion", param.appversion);
			json.put("os", param.os);
			// Sent only if every put succeeded, since the call is inside the try block.
			rsp.parse(HttpUtils.doGet(groupAccountUrl(LJURL.AppUpdate, json.toString())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rsp;
	}
}
