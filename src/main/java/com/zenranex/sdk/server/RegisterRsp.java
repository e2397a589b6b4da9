package com.zenranex.sdk.server;

import com.zenranex.sdk.util.JsonUtils;

public class RegisterRsp extends BaseRsq {
	public String accountName;
	@Override
	public void parse(String gets) {
		super.parse(gets);
		this.accountName = JsonUtils.gets(mRoot, "realaccountname");
	}
}
