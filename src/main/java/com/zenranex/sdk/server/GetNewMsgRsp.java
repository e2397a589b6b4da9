/*
 * Reply to the new-message check, adding the hasmsg integer to the base fields.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.util.JsonUtils;

public class GetNewMsgRsp extends BaseRsq {

	public int hasmsg;
	
	
	@Override
	public void parse(String result) {
		super.parse(result);
		hasmsg = JsonUtils.geti(mRoot, "hasmsg");
	}

	
}
