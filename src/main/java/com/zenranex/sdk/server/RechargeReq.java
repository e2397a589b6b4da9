/*
 * Recharge-order fields, all strings, including the amount, defaulting empty.
 */
package com.zenranex.sdk.server;

/**
 * 充值订单请求
 */
public class RechargeReq {
	public String token = "";
	public String chargeAmount = "";
	public String chargechannel = "";
	public String order = "";
}
