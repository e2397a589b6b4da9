/*
 * Background task for quick login without registration. It sends the device id and device
 * information from a NoRegisterReq and returns the reply parsed as NoRegisterRsq.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NoRegisterRequestTask extends BaseRequestTask {

	public NoRegisterRequestTask(HttpRequestResultListener listener) {
		super(listener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		NoRegisterRsq rsp = new NoRegisterRsq();
		try {
			// A wrong params[0] type throws ClassCastException, which only JSONException's catch
			// does not cover.
			NoRegisterReq req = (NoRegisterReq) params[0];
			JSONObject obj = new JSONObject();
			obj.put("version", "1000");
			obj.put("method", "30");
			obj.put("deviceid", req.deviceid);
			obj.put("mobile", req.DeviceInfo);
			String result = HttpUtils.doGet(groupAccountUrl(LJURL.QuickLogin, obj.toString()));
			rsp.parse(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rsp;
	}
}
