/*
 * Logout reply with only the base fields; parse adds nothing.
 */
package com.zenranex.sdk.server;

public class LogoutRsq extends BaseRsq {

	@Override
	public void parse(String result) {
		super.parse(result);
	}
}
