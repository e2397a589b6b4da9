/*
 * Create-order reply that adds the string read from the reply's order key.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.util.JsonUtils;

public class GetPayOrderRsq extends BaseRsq {

	public String order;
	
	@Override
	public void parse(String result) {
		super.parse(result);
		order = JsonUtils.gets(mRoot, "order");
	}

}
