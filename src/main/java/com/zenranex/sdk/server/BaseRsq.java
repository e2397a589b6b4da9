/*
 * Parses the code and message fields shared by server replies, keeping the root JSON object for
 * subclasses.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.util.JsonUtils;

import org.json.JSONObject;

public class BaseRsq {
	public int code = 0;
	public String message = "";
	public JSONObject mRoot;
	
	public void parse(String rqData){
		// An empty reply leaves code 0, message "" and mRoot null.
		if(!"".equals(rqData)){
			mRoot = JsonUtils.str2JsonObj(rqData);
			code = JsonUtils.geti(mRoot, "code");
			message = JsonUtils.gets(mRoot, "message");
		}
	}
}
