/*
 * Places a recharge order. The token, order, charge amount and channel are copied from a
 * RechargeReq into a method-23 query, which is sent to LJURL.RechargeOrder through groupPayUrl;
 * the reply is parsed into a RechargeRsq.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeRequestTask extends BaseRequestTask {

	public RechargeRequestTask(HttpRequestResultListener l) {
		super(l);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The cast is outside the try block, so a wrong params[0] type throws instead of returning
		// a response.
		RechargeReq param = (RechargeReq) params [0];
		RechargeRsq rsp = new RechargeRsq();
		JSONObject json = new JSONObject();
		try {
			json.put("version","1000");
			json.put("method","23");
			json.put("token",param.token);
			json.put("order",param.order);
			json.put("charge", param.chargeAmount);
			json.put("chargechannel", param.chargechannel);
			rsp.parse(HttpUtils.doGet(groupPayUrl(LJURL.RechargeOrder, json.toString())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rsp;
	}

}
