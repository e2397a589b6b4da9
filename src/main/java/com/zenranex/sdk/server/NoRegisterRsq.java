/*
 * Holds the account details from a server reply: parse runs the base class's parse, then copies
 * nine fields from mRoot into public fields for callers to read.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.util.JsonUtils;

public class NoRegisterRsq extends BaseRsq{
	public String accountid;
	public String accountName;
	public int  isbind;
	public String userType;
	public String token;
	public String nickname;
	public String mobile;//手机号码
	public int isbindemail;//是否绑定邮箱
	public String email;//绑定的邮箱号
	
	@Override
	public void parse(String result) {
		// The reads below all use mRoot, so the base parse has to run before them.
		super.parse(result);
		this.accountid = JsonUtils.gets(mRoot, "accountid");
		// accountName comes from the key realaccountname, not from an accountname key.
		this.accountName = JsonUtils.gets(mRoot, "realaccountname");
		// isbind and isbindemail are read as ints, not booleans.
		this.isbind = JsonUtils.geti(mRoot, "isbind");
		this.userType = JsonUtils.gets(mRoot, "usertype");
		this.token = JsonUtils.gets(mRoot, "token");
		this.nickname = JsonUtils.gets(mRoot, "nickname");
		this.mobile = JsonUtils.gets(mRoot, "mobile");
		this.isbindemail = JsonUtils.geti(mRoot, "isbindemail");
		this.email = JsonUtils.gets(mRoot, "email");
		
	}
}
