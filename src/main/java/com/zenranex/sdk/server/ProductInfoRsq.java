/*
 * Product details parsed from a server reply. The class is Serializable so that StartOrder can put
 * an instance into an Intent extra for LJPayActivity.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.JsonUtils;

import java.io.Serializable;

public class ProductInfoRsq extends BaseRsq implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String productId;
	public String productName;
	public String productPrice;
	public String productDesc;
	/**
	 * parse never sets extraData or order; StartOrder copies them in after a successful reply.
	 */
	public String extraData;
	public String order;
	
	@Override
	public void parse(String result) {
		super.parse(result);
		this.productId = JsonUtils.gets(mRoot, "productid");
		// The name and the description go through AF.baseDecode before they are stored, while the
		// id and the price are stored as read.
		this.productName = AF.baseDecode(JsonUtils.gets(mRoot, "productname"));
		this.productPrice = JsonUtils.gets(mRoot, "productprice");
		this.productDesc = AF.baseDecode(JsonUtils.gets(mRoot, "productdesc"));
	}
	
	
}
