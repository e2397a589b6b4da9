/*
 * Adds the bind flag, email, account name and mobile to the common reply fields.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.util.JsonUtils;

/**
 * 绑定邮箱-校验任务-响应数据格式
 */
public class BindEmailRsq extends BaseRsq {
	public int isBind;
	public String eMail;
	public String accountName;
	public String mobile;

	public void parse(String rqData) {
		super.parse(rqData);
		isBind = JsonUtils.geti(mRoot, "isbind");
		eMail = JsonUtils.gets(mRoot, "email");
		// The account name comes from the "realaccountname" key.
		accountName = JsonUtils.gets(mRoot, "realaccountname");
		mobile = JsonUtils.gets(mRoot,"mobile");
	}
}
