/*
 * Requests one page of recharge history. The query holds version 1000, method 26, the token, the
 * page size and the page index. It is sent to the URL that groupPayUrl builds for
 * LJURL.RechargeRecordLog, and the reply is parsed into a RechargeRecordRsq.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeRecordRequestTask extends BaseRequestTask {

	public RechargeRecordRequestTask(HttpRequestResultListener l) {
		super(l);
	}

	@Override
	protected Object doInBackground(Object... params) {
		JSONObject json = new JSONObject();
		RechargeRecordRsq rsp = new RechargeRecordRsq();
		try {
			json.put("version","1000");
			json.put("method","26");
			json.put("token",(String)params[0]);
			// params[1] and params[2] must be Integer objects holding pagesize and pageindex; any
			// other type fails the cast.
			json.put("pagesize",(Integer)params[1]);
			json.put("pageindex",(Integer)params[2]);
			rsp.parse(HttpUtils.doGet(groupPayUrl(LJURL.RechargeRecordLog, json.toString())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rsp;
	}

}
