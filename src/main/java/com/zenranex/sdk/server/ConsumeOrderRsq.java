/*
 * Adds the product id and order echoed in the reply to the common fields.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.util.JsonUtils;

public class ConsumeOrderRsq extends BaseRsq {
	public String productid;
	public String order;

	@Override
	public void parse(String rqData) {
		super.parse(rqData);
		productid = JsonUtils.gets(mRoot, "productid");
		order = JsonUtils.gets(mRoot, "order");
	}

	/**
	 * Prints only these two fields, not code or message.
	 */
	@Override
	public String toString() {
		return "ConsumeOrderRsq [productid=" + productid + ", order=" + order
				+ "]";
	}

}
