/*
 * The reply to registration, adding the realaccountname value to the base fields.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.util.JsonUtils;

public class RegisterRsp extends BaseRsq {
	public String accountName;
	@Override
	public void parse(String result) {
		super.parse(result);
		this.accountName = JsonUtils.gets(mRoot, "realaccountname");
	}
}
