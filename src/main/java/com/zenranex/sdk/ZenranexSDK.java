/*
 * Adapts the inherited LdSdk hooks onto Locojoyplatform and reports results through the inherited
 * mListener. The codes are 0/1 for init success/fail, 2/4 for login and 9/10 for pay. init reads
 * app_id, app_key and orientation from the JSON that readConf returns and starts the platform. A
 * successful platform login sends a signed verification request through doGet, and onLoginResponse
 * creates the session. pay stores its params and sends a signed order request. onOrderResposne
 * then starts the platform payment with the stored Product_Id.
 */
package com.zenranex.sdk;

import android.util.Log;

import com.android.third.SysUtils;
import com.zenranex.sdk.common.AppInfo;
import com.zenranex.sdk.common.OnInitCompleteListener;
import com.zenranex.sdk.common.OnLoginCompleteListener;
import com.zenranex.sdk.common.OnPayCompleteListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZenranexSDK extends LdSdk {
	/**
	 * Written by pay and read in onOrderResposne, so pay must run before the order response
	 * arrives. A second pay before that point replaces the first pay's params.
	 */
	private Map<String, String> mPayParams = null;
	/**
	 * Sent as the channel parameter and used as the first part of every sign string.
	 */
	private String CHANNEL_NAME = "zenranex";
	/**
	 * Filled in by init from the config and "" until then, so requests signed before init use an
	 * empty app id.
	 */
	private String mAppId = "";
	private String mAppKey = "";

	/**
	 * 应用程序结束调用
	 */
	public void destroy() {
		super.destroy();

		Locojoyplatform.getInstance().recycle();
	}

	/**
	 * 隐藏浮标
	 */
	public void hideToolBar() {
		super.hideToolBar();
		// Exceptions from the float window are printed and swallowed, so hiding the toolbar never
		// throws to the game.
		try {
			Locojoyplatform.getInstance().dismissFlotWindow();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 应用程序初始化调用
	 */
	public void init() {
		super.init();

		try {
			// 读取本地适配文件
			String fileConf = readConf();

			JSONObject jsonObject;
			// Bad JSON or a missing app_id, app_key or orientation key throws JSONException, which
			// is reported as init failure (1).
			jsonObject = new JSONObject(fileConf);
			mAppId = jsonObject.getString("app_id");
			mAppKey = jsonObject.getString("app_key");
			// Any value other than "landscape" selects portrait (2), so ORIENTATION_DEFAULT is
			// never chosen here. For example, "sensor" gives 2.
			int orientation = jsonObject.getString("orientation").equals(
					"landscape") ? Locojoyplatform.ORIENTATION_LANDSCAPE
					: Locojoyplatform.ORIENTATION_PORTRAIT;
			AppInfo appInfo = new AppInfo();
			appInfo.setAppId(mAppId);
			appInfo.setAppKey(mAppKey);
			Locojoyplatform.getInstance().initial(mCurrActivity, appInfo,
					orientation, new OnInitCompleteListener() {

						@Override
						protected void onComplete(int status) {
							if (status == LJ_INIT_SUCCESS) {
								Log.d("LdSdk", "init success");

								mListener.onCallBack(0, "success");
							} else {
								Log.d("LdSdk", "init fail");

								mListener.onCallBack(1, "fail");
							}
						}
					});
		} catch (JSONException e1) {
			e1.printStackTrace();
			mListener.onCallBack(1, "fail");
		}
	}

	/**
	 * 用户登录时调用
	 */
	public void login() {
		super.login();

		Locojoyplatform.getInstance().login(mCurrActivity,
				new OnLoginCompleteListener() {

					@Override
					protected void onComplete(int status) {
						if (status == LJ_LOGIN_SUCCESS) {
							Log.d("LdSdk", "login success");

							Map<String, String> params = new HashMap<String, String>();
							params.put("channel", CHANNEL_NAME);
							params.put("appid", mAppId);
							params.put("gameid", mGameId);
							params.put("uid", Locojoyplatform.getInstance()
									.getUid());
							params.put("sessionid", Locojoyplatform
									.getInstance().getToken());
							// The sign covers only the channel, app id, game id and game key. For
							// example, with app id "a1", game id "g1" and key "k", the input is
							// "zenranexa1g1k". The uid and sessionid are not part of it.
							params.put("sign", SysUtils.getMD5(CHANNEL_NAME
									+ mAppId + mGameId + mGamekey));
							doGet(params, GET_TYPE_LOGIN);
						} else {
							Log.d("LdSdk", "login fail");

							mListener.onCallBack(4, "fail");
						}
					}
				});
	}

	protected void onLoginErrorResponse() {
		super.onLoginErrorResponse();

		mListener.onCallBack(4, "request verify fail");
	}

	protected void onLoginResponse(String response) {
		super.onLoginResponse(response);

		try {
			JSONObject jsonObject = new JSONObject(response);
			// Compared as a string. org.json getString turns a numeric 1 into "1", so both forms
			// pass.
			if (!jsonObject.getString("code").equals("1")) {
				mListener.onCallBack(4, "request verify fail");
			} else {
				// The session is built from the server's logintime and sign. A missing key throws
				// into the catch below.
				createSession(CHANNEL_NAME, mAppId, jsonObject
						.getString("logintime"), jsonObject.getString("sign"));

				mListener.onCallBack(2, "success");
			}
		} catch (Exception e) {
			e.printStackTrace();
			onLoginErrorResponse();
		}
	}

	protected void onOrderErrorResponse() {
		super.onOrderErrorResponse();
		mListener.onCallBack(10, "fail");
	}

	protected void onOrderResposne(String response) {
		super.onOrderResposne(response);
		try {
			// A code other than "1", or unparseable JSON, reports pay failure (10) and never opens
			// the platform payment.
			if (!new JSONObject(response).getString("code").equals("1")) {
				onOrderErrorResponse();
				return;
			}
		} catch (JSONException e) {
			onOrderErrorResponse();
			return;
		}

		// The inherited mOrder is passed as the platform's cpinfo, and the product id comes from
		// the params stored by pay.
		Locojoyplatform.getInstance().pay(mCurrActivity,
				mPayParams.get("Product_Id"), mOrder,
				new OnPayCompleteListener() {

					@Override
					protected void onComplete(int status) {
						System.out.println("支付订单回调--pay success :" + status);
						// Only status 1 counts as success. Locojoyplatform.pay sends 0 when the
						// user is not logged in, which maps to 10 here.
						if (status == 1) {
							Log.d("LdSdk", "pay success");

							mListener.onCallBack(9, "success");
						} else {
							Log.d("LdSdk", "pay fail");

							mListener.onCallBack(10, "fail");
						}
					}
				});
	}

	/**
	 * 支付调用
	 * 
	 * @param params
	 *            ：Product_Price 价格 Product_Id 商品id Product_Count
	 *            商品数量 EXT 扩展参数
	 */
	public void pay(Map<String, String> params) {
		mPayParams = params;
		Map<String, String> param = new HashMap<String, String>();
		param.put("channel", CHANNEL_NAME);
		param.put("appid", mAppId);
		param.put("gameid", mGameId);
		param.put("platformid", mUserID);
		param.put("productid", params.get("Product_Id"));
		param.put("productcount", params.get("Product_Count"));
		param.put("originalmoney", params.get("Product_Price"));
		// originalmoney and money both take Product_Price.
		param.put("money", params.get("Product_Price"));
		param.put("cpinfo", SysUtils.getBase64Encode(params.get("EXT")));
		// The sign covers the channel, app id, game id, platform id, product id and game key. The
		// count, price and cpinfo are not included.
		param.put("sign", SysUtils.getMD5(CHANNEL_NAME + mAppId + mGameId
				+ mUserID + params.get("Product_Id") + mGamekey));
		doGet(param, GET_TYPE_ORDER);
	}

	/**
	 * 显示浮标
	 * 
	 * @param gravity
	 */
	public void showToolBar(int gravity) {
		super.showToolBar(gravity);
		try {
			// As in hideToolBar, float window errors are printed rather than thrown.
			Locojoyplatform.getInstance().showFloatWindow(mCurrActivity,
					gravity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
