/*
 * The account details returned by a third-party login. They are read from ten keys of the reply
 * after the base parse, and the reply's thirdnickname is kept apart from the platform nickname.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.util.JsonUtils;

public class ThirdLoginRsq extends BaseRsq{
	/**accountId*/
	public String accountid;
	/**真实帐号*/
	public String realaccountname;
	/**是否绑定*/
	public int isBind;
	/**token*/
	public String token;
	/**昵称*/
	public String nickname;
	/**用户Type*/
	public String userType;
	/**手机号*/
	public String mobile;
	/**邮箱是否绑定*/
	public int isbindemail;
	/**邮箱帐号*/
	public String email;
	/**第三方昵称*/
	public String thirdnickname;
	
	@Override
	public void parse(String result) {
		super.parse(result);
		this.accountid = JsonUtils.gets(mRoot, "accountid");
		this.realaccountname = JsonUtils.gets(mRoot, "realaccountname");
		// isbind and isbindemail arrive as ints, with isbind stored in the camel-case field
		// isBind.
		this.isBind = JsonUtils.geti(mRoot, "isbind");
		this.token = JsonUtils.gets(mRoot, "token");
		this.nickname = JsonUtils.gets(mRoot, "nickname");
		this.userType = JsonUtils.gets(mRoot, "usertype");
		this.mobile = JsonUtils.gets(mRoot, "mobile");
		this.isbindemail = JsonUtils.geti(mRoot, "isbindemail");
		this.email = JsonUtils.gets(mRoot, "email");
		this.thirdnickname = JsonUtils.gets(mRoot, "thirdnickname");
	}
	@Override
	public String toString() {
		// Lists only the first six fields; mobile, isbindemail, email and thirdnickname are left
		// out.
		return "ThirdLoginRsq [accountid=" + accountid + ", realaccountname="
				+ realaccountname + ", isBind=" + isBind + ", token=" + token
				+ ", nickname=" + nickname + ", userType=" + userType + "]";
	}
}
