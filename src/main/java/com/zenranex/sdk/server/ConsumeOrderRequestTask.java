/*
 * Sends a consume-order request with the token, product id, order and the caller's own data from a
 * ConsumeOrderReq, returning a ConsumeOrderRsq.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeOrderRequestTask extends BaseRequestTask {

	public ConsumeOrderRequestTask(HttpRequestResultListener mInterface) {
		super(mInterface);
	}

	@Override
	protected Object doInBackground(Object... params) {
		ConsumeOrderReq req = (ConsumeOrderReq) params[0];
		ConsumeOrderRsq rsq = new ConsumeOrderRsq();

		JSONObject json = new JSONObject();

		try {
			json.put("version", "1000");
			json.put("method", "22");
			json.put("token", req.token);
			json.put("productid", req.productId);
			json.put("order", req.order);
			// selfData goes out under the key "self". The request uses the pay URL builder with
			// method "22", and a JSONException leaves the response unparsed.
			json.put("self", req.selfData);
			String rqData = HttpUtils.doGet(groupPayUrl(LJURL.ConsumeOrder,
					json.toString()));
			rsq.parse(rqData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rsq;
	}

}
