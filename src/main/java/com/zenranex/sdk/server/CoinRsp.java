/*
 * Adds the coin balance and rate, both read as integers, to the common reply fields.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.util.JsonUtils;

public class CoinRsp extends BaseRsq {
	public int coin;
	public int rate;

	public void parse(String rqData) {
		super.parse(rqData);
		coin = JsonUtils.geti(mRoot, "coin");
		rate = JsonUtils.geti(mRoot, "rate");
	}

	@Override
	public String toString() {
		return "CoinRsp [coin=" + coin + ", rate=" + rate + ", code=" + code
				+ ", message=" + message + "]";
	}
	
}
