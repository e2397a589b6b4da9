/*
 * Login reply that copies the account id, display account name, bind flags, user type, token,
 * nickname, mobile and email into public fields.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.util.JsonUtils;

public class LoginRsp extends BaseRsq {

	// 账号id
	public String uid;
	// 账号名
	public String accountName;
	// 平台用户绑定类型
	public int isBind;
	// 用户类型
	public String userType;
	// 是否绑定邮箱
	public int isbindemail;
	// 账号token
	public String token;
	// 昵称
	public String nickname;
	// 手机号
	public String mobile;
	// 邮箱
	public String email;

	@Override
	public void parse(String result) {
		super.parse(result);
		// Some fields use a different JSON key from their own name: uid comes from accountid, and
		// accountName from realaccountname.
		this.uid = JsonUtils.gets(mRoot, "accountid");
		this.accountName = JsonUtils.gets(mRoot, "realaccountname");
		this.isBind = JsonUtils.geti(mRoot, "isbind");
		this.userType = JsonUtils.gets(mRoot, "usertype");
		this.token = JsonUtils.gets(mRoot, "token");

		this.nickname = JsonUtils.gets(mRoot, "nickname");
		this.mobile = JsonUtils.gets(mRoot, "mobile");

		this.isbindemail = JsonUtils.geti(mRoot, "isbindemail");
		this.email = JsonUtils.gets(mRoot, "email");
	}
}
