/*
 * Describes one purchase: quantity, description, product id and name, the caller's order number in
 * serial, and the original and actual price. It is a plain Serializable bean with no checks, so it
 * can be carried in Intent extras or Bundles, and toString prints every field for logging.
 */
package com.zenranex.sdk.common;

import java.io.Serializable;

/**
 * 
 *         商品信息
 */
public class LJBuyInfo implements Serializable{

	/**
	 * The fixed id lets copies serialized earlier load again while the fields stay compatible;
	 * changing it makes those copies fail to deserialize.
	 */
	private static final long serialVersionUID = 8235680456245325568L;
	// 商品数量
	private int count;
	// 商品描述
	private String payDescription;
	// 商品序号
	private String productId;
	// 商品名称
	private String productName;
	// CP订单号
	private String serial;
	// 商品原价格
	private double productOrginalPrice;
	// 商品价格
	private double productPrice;

	public int getCount() {
		return count;
	}

	public String getPayDescription() {
		return payDescription;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public double getProductOrginalPrice() {
		return productOrginalPrice;
	}

	public double getProductPrice() {
		return productPrice;
	}

	public String getSerial() {
		return serial;
	}

	/**
	 * Any count is accepted as given, including zero or negative values.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * 商品描述
	 * 
	 * @param payDescription
	 */
	public void setPayDescription(String payDescription) {
		this.payDescription = payDescription;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductOrginalPrice(double productOrginalPrice) {
		this.productOrginalPrice = productOrginalPrice;
	}

	/**
	 * 商品价格
	 * 
	 * @param productPrice
	 */
	public void setProductPrice(double productPrice) {
		// Stored as a double without rounding, so an amount such as 0.1 is kept as the nearest
		// binary fraction; nothing here ties it to the original price.
		this.productPrice = productPrice;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	@Override
	public String toString() {
		return "LJBuyInfo [count=" + count + ", payDescription="
				+ payDescription + ", productId=" + productId
				+ ", productName=" + productName + ", serial=" + serial
				+ ", productOrginalPrice=" + productOrginalPrice
				+ ", productPrice=" + productPrice + "]";
	}
}
