/*
 * Plain holder of one user's account fields; each one starts empty or false, never null.
 */
package com.zenranex.sdk.common;

/**
 * 保存在本地的用户帐号信息
 */
public class LJUserInfo {
	public String accountName = "";
	public String accountId = "";
	public boolean isBind = false;
	public boolean LatestLogin = false;
	public String userType = "";
	public String NickName = "";
	public String token = "";
	public String mobile = "";
	public boolean isBindEmail = false;
	public String email = "";
	public String thirdNickName = "";
}
