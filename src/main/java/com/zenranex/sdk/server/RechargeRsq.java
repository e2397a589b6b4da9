/*
 * The result of a recharge order, read from the reply's charge, order, chargechannel and desc
 * keys.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.util.JsonUtils;

public class RechargeRsq extends BaseRsq{
	/**充值数量*/
	public int charge;
	/**充值订单号*/
	public String order;
	/**充值方式标识*/
	public String chargechannel;
	/**充值描述*/
	public String desc;
	
	@Override
	public void parse(String result) {
		super.parse(result);
		charge = JsonUtils.geti(mRoot, "charge");
		order = JsonUtils.gets(mRoot, "order");
		chargechannel = JsonUtils.gets(mRoot, "chargechannel");
		desc = JsonUtils.gets(mRoot, "desc");
	}
	/**
	 * Lists all four parsed fields, which helps with logging.
	 */
	@Override
	public String toString() {
		return "RechargeRsq [charge=" + charge + ", order=" + order
				+ ", chargechannel=" + chargechannel + ", desc=" + desc + "]";
	}
}
