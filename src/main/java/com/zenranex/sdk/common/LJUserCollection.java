/*
 * Keeps a list of remembered accounts, capped at 15 and persisted as JSON through LJFile under a
 * "user" array. initFromFile loads the list, and addAllUser records a login by moving that account
 * to the end and clearing the latest-login flag on all others. Lookups and updates match on
 * accountName, while addAllUser removes duplicates by accountId. Changes stay in memory until
 * saveToFile is called, and each instance has its own list.
 */
package com.zenranex.sdk.common;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: LJUserCollection
 * @Description: 存放集合的类
 */
public class LJUserCollection {

	// 读取数据放在的集合
	private ArrayList<LJUserInfo> mUserList = new ArrayList<LJUserInfo>();
	/**
	 * The oldest entries, at the front, are dropped once the list grows past this.
	 */
	private static final int USER_MAX_COUNT = 15;

	/**
	 * @Description:添加一行数据
	 * @return void 返回类型
	 */
	public void addAllUser(LJUserInfo userinfo) {
		// Every stored account loses the latest-login flag; the incoming userinfo keeps whatever
		// flag the caller set, so getLatestLoginUser finds it only if that flag is true.
		for (int index = 0, sum = mUserList.size(); index < sum; index++) {
			LJUserInfo user = mUserList.get(index);
			user.LatestLogin = false;
		}

		// An entry with the same accountId is removed so that logging in again moves the account
		// to the end instead of duplicating it.
		for (int index = 0, sum = mUserList.size(); index < sum; index++) {

			if (mUserList.get(index).accountId.equals(userinfo.accountId)) {
				mUserList.remove(index);
				break;
			}
		}
		mUserList.add(userinfo);
		// Trims from the front until the size is 15: with 17 entries the loop runs for 17 and 16,
		// removing the two oldest.
		for (int index = mUserList.size(); index > USER_MAX_COUNT; index--) {
			mUserList.remove(0);
		}
	}

	/**
	 * @Description:返回全部的用户列表
	 */
	public ArrayList<LJUserInfo> getAllUser() {
		// Returns the live list, not a copy.
		return mUserList;
	}

	/**
	 * 
	 * @Title: getLatestLoginUser
	 * @Description: 获得最后登陆的用户
	 * @return LJUserInfo 返回类型
	 */
	public LJUserInfo getLatestLoginUser() {

		LJUserInfo latestuser = null;
		// Returns the first flagged entry in list order, or null when none is flagged.
		for (int index = 0, sum = mUserList.size(); index < sum; index++) {
			LJUserInfo user = mUserList.get(index);
			if (user.LatestLogin) {
				latestuser = user;
				break;
			}
		}
		return latestuser;

	}

	/**
	 * @Description: 根据account名称来获取
	 * @return LJUserInfo 返回类型
	 */
	public LJUserInfo getUserById(String account) {

		LJUserInfo user = null;
		for (int index = 0, sum = mUserList.size(); index < sum; index++) {
			LJUserInfo tmp = mUserList.get(index);
			// Matches on accountName, not accountId; only the first match is returned, or null.
			if (tmp.accountName.equals(account)) {
				user = tmp;
				break;
			}
		}
		return user;
	}

	/**
	 * @Description:根据account 更新绑定与否
	 * @return void 返回类型
	 */
	public void updateUserBindById(String account, boolean bind) {
		// Like the other update methods, this changes only the first entry with that accountName,
		// does nothing when none matches, and saves nothing.
		for (int i = 0; i < mUserList.size(); i++) {
			LJUserInfo tmp = mUserList.get(i);
			if (tmp.accountName.equals(account)) {
				tmp.isBind = bind;
				break;
			}
		}
	}

	/**
	 * @Description: 根据account更新用户昵称名称
	 * @return void 返回类型
	 */
	public void updateUserNicknamedById(String account, String nicked) {
		for (int i = 0; i < mUserList.size(); i++) {
			LJUserInfo tmp = mUserList.get(i);
			if (tmp.accountName.equals(account)) {
				tmp.NickName = nicked;
				break;
			}
		}
	}

	/**
	 * @Description: 根据account 更新手机号
	 * @return void 返回类型
	 */
	public void updateUserMobileById(String account, String mobile) {
		for (int i = 0; i < mUserList.size(); i++) {
			LJUserInfo tmp = mUserList.get(i);
			if (tmp.accountName.equals(account)) {
				tmp.mobile = mobile;
				break;
			}
		}

	}

	/**
	 * @Description: 根据account 更新用户类型
	 * @return void 返回类型
	 */
	public void updateUserTypeById(String account, String userType) {
		for (int i = 0; i < mUserList.size(); i++) {
			LJUserInfo tmp = mUserList.get(i);
			if (tmp.accountName.equals(account)) {
				tmp.userType = userType;
				break;
			}
		}
	}

	/**
	 * 
	 * @Title: initFromFile
	 * @Description:初始化从文件 @return void 返回类型
	 */
	public void initFromFile(Context ctx) {
		try {
			// Cleared before reading; if a JSON error occurs midway, the users parsed before it
			// remain and the rest are lost, since the exception is caught below.
			mUserList.clear();
			LJFile ljf = new LJFile();
			String strJson = ljf.readUserConfig(ctx);
			if (!strJson.equals("")) {
				// 如果有,就先读出来
				JSONObject jo = new JSONObject(strJson);
				JSONArray jsonArray = jo.getJSONArray("user");
				int arrLen = jsonArray.length();
				for (int index = 0; index < arrLen; index++) {
					// Every key is read with a strict getter, so a user object missing any of
					// these fields throws and stops the load.
					JSONObject item = jsonArray.getJSONObject(index);
					LJUserInfo user = new LJUserInfo();
					user.accountName = item.getString("accountName");
					user.LatestLogin = item.getBoolean("latestLogin");
					user.isBind = item.getBoolean("isBind");
					user.userType = item.getString("userType");
					user.accountId = item.getString("accountId");
					user.NickName = item.getString("NickName");
					user.token = item.getString("token");
					user.mobile = item.getString("mobile");
					user.isBindEmail = item.getBoolean("isBindEmail");
					user.email = item.getString("email");
					user.thirdNickName = item.getString("thirdNickName");
					mUserList.add(user);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: saveToFile
	 * @Description:保存到文件 @return void 返回类型
	 */
	public void saveToFile(Context ctx) {
		try {
			JSONObject jo = new JSONObject();// 保存一个JSONObject对象
			JSONArray jsonArray = new JSONArray();
			// Writes every field, including the token, under the same keys initFromFile reads.
			int sum = mUserList.size();
			for (int index = 0; index < sum; index++) {
				LJUserInfo tmp = mUserList.get(index);
				JSONObject item = new JSONObject();
				item.put("accountName", tmp.accountName);
				item.put("latestLogin", tmp.LatestLogin);
				item.put("isBind", tmp.isBind);
				item.put("accountId", tmp.accountId);
				item.put("userType", tmp.userType);
				item.put("NickName", tmp.NickName);
				item.put("token", tmp.token);
				item.put("mobile", tmp.mobile);
				item.put("isBindEmail", tmp.isBindEmail);
				item.put("email", tmp.email);
				item.put("thirdNickName", tmp.thirdNickName);
				jsonArray.put(item);
			}
			jo.put("user", jsonArray);
			LJFile ljf = new LJFile();
			ljf.writeUserConfig(ctx, jo.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
