/*
 * Fetches one product's details for the pay flow. doInBackground builds a JSON query holding
 * version 1000, method 21, the token and the product id, sends it with HttpUtils.doGet to the URL
 * that groupPayUrl builds for LJURL.GetProduct, and parses the reply into a ProductInfoRsq, which
 * it returns.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfoRequestTask extends BaseRequestTask {

	public ProductInfoRequestTask(HttpRequestResultListener l) {
		super(l);
	}

	@Override
	protected Object doInBackground(Object... params) {
		JSONObject json = new JSONObject();
		ProductInfoRsq rsp = new ProductInfoRsq();
		try {
			json.put("version","1000");
			json.put("method","21");
			// params must hold the token and then the product id, both Strings; StartOrder passes
			// them in that order.
			json.put("token",(String)params[0]);
			json.put("productid",(String)params[1]);
			rsp.parse(HttpUtils.doGet(groupPayUrl(LJURL.GetProduct, json.toString())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rsp;
	}

}
