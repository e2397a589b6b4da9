/*
 * Holds the current order number and product id in one lazily created shared instance; both stay
 * null until set, and each setter replaces the previous value, so only one order is remembered at
 * a time.
 */
package com.zenranex.sdk.common;

/**
 * @ClassName: OrderInfo
 * @Description: 订单信息
 */
public class OrderInfo {

	private static OrderInfo orderInfo = null;
	// 订单号
	private String orderNo;
	// 产品ID
	private String productId;

	private OrderInfo() {
	};

	public static synchronized OrderInfo getInstance() {
		if (orderInfo == null) {
			orderInfo = new OrderInfo();
		}
		return orderInfo;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getProductId() {
		return productId;
	}

	public void setOrderNo(String ord) {
		this.orderNo = ord;
	}

	public void setProductId(String id) {
		this.productId = id;

	}

}
