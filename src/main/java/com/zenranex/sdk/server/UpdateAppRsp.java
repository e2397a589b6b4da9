/*
 * The update-check reply: the app name, new version, update type, description and download URL,
 * each read as a string.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.util.JsonUtils;

public class UpdateAppRsp extends BaseRsq {
	public String   appname;
	public String newversion;
	public String updatetype;
	public String updatedesc;
	public String updateurl;
	@Override
	public void parse(String result) {
		super.parse(result);
		appname = JsonUtils.gets(mRoot, "appname");
		newversion = JsonUtils.gets(mRoot, "newversion");
		// updatetype is kept as a string, and its values are not interpreted here.
		updatetype = JsonUtils.gets(mRoot, "updatetype");
		updatedesc = JsonUtils.gets(mRoot, "updatedesc");
		updateurl = JsonUtils.gets(mRoot, "updateurl");
	}
}
