/*
 * Third-party login URL reply that keeps only the desc string beyond the base fields.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.util.JsonUtils;

public class GetThirdLoginUrlRsq extends BaseRsq {

	public String desc;
	
	@Override
	public void parse(String result) {
		super.parse(result);
		this.desc=JsonUtils.gets(mRoot, "desc");
	}

}
