/*
 * Background task that asks the pay service to create an order for the given token, and returns
 * the reply parsed as GetPayOrderRsq with its order field filled.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPayOrderRequestTask extends BaseRequestTask {

	public GetPayOrderRequestTask(HttpRequestResultListener listener) {
		super(listener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		GetPayOrderRsq rsp = new GetPayOrderRsq();
		JSONObject obj = new JSONObject();
		try {
			obj.put("version", "1000");
			obj.put("method", "20");
			obj.put("token", (String) params[0]);
			String result = HttpUtils.doGet(groupPayUrl(LJURL.CreateOrder, obj.toString()));
			rsp.parse(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rsp;
	}

}
