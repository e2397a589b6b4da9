/*
 * Background task that asks the pay service for one page of consumption records, sending a token,
 * page size and page index, and returns the reply parsed as ConsumeRecordRsq.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeRecordRequestTask extends BaseRequestTask {

	public ConsumeRecordRequestTask(HttpRequestResultListener listener) {
		super(listener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		JSONObject obj = new JSONObject();
		ConsumeRecordRsq rsp = new ConsumeRecordRsq();
		try {
			obj.put("version", "1000");
			obj.put("method", "25");
			// params must be the token as a String, then page size and page index as Integers, in
			// that order. Other types fail these casts, which are not caught.
			obj.put("token", (String) params[0]);
			obj.put("pagesize", (Integer) params[1]);
			obj.put("pageindex", (Integer) params[2]);
			String result = HttpUtils.doGet(groupPayUrl(LJURL.ConsumeRecordLog, obj.toString()));
			rsp.parse(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rsp;
	}

}
