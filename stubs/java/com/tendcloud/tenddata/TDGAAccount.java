/*
 * Plain stand-in for the TalkingData game analytics SDK's account (an analytics service, not rebuilt here).
 * It keeps the account it is handed.
 */
package com.tendcloud.tenddata;

public class TDGAAccount {
	public static TDGAAccount current;
	private final String accountId;

	private TDGAAccount(String accountId) {
		this.accountId = accountId;
	}

	public static TDGAAccount setAccount(String accountId) {
		current = new TDGAAccount(accountId);
		return current;
	}

	public String getAccountId() {
		return accountId;
	}
}
