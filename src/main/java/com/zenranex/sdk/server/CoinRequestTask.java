/*
 * Fetches the coin balance and rate for the token in the first parameter, returning a CoinRsp.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinRequestTask extends BaseRequestTask {
	public CoinRequestTask(HttpRequestResultListener mInterface) {
		super(mInterface);
	}

	@Override
	protected Object doInBackground(Object... params) {
		CoinRsp rsp = new CoinRsp();
		JSONObject json = new JSONObject();
		try {
			json.put("version", "1000");
			json.put("method", "24");
			json.put("token", (String) params[0]);
			// Goes through the pay URL builder with method "24"; a JSONException leaves the
			// response unparsed.
			String rqData = HttpUtils.doGet(groupPayUrl(
					LJURL.GetUserCoins, json.toString()));
			rsp.parse(rqData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rsp;
	}
}
