/*
 * Plain stand-in for the TalkingData game analytics SDK's account (an analytics service, not rebuilt here).
 * setAccount answers an account object; nothing reads it back.
 */
package com.tendcloud.tenddata;

public class TDGAAccount {
	private TDGAAccount() {
	}

	public static TDGAAccount setAccount(String accountId) {
		return new TDGAAccount();
	}
}
