/*
 * Consume-order request fields; every one starts as an empty string.
 */
package com.zenranex.sdk.server;

/**
 * 消费订单请求
 */
public class ConsumeOrderReq {
	public String token = "";
	public String productId = "";
	public String order = "";
	public String selfData = "";
}
