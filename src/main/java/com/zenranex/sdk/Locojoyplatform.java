/*
 * A singleton facade that games call to start the SDK, log in, pay, log out and read the stored
 * account fields. It keeps the last Context passed to initial, login or pay, and reads the uid,
 * token, account name and nickname from the "lj_user_data" SharedPreferences through it. The
 * LJState singleton gates the calls: login needs a state other than not-initialized or init-error,
 * and pay needs the login-success state, so initial must come first, then login, then pay. Each
 * operation registers its listener with LJCallbackListener before starting, and results are
 * delivered through that class.
 */
package com.zenranex.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zenranex.sdk.activity.LJCheckLoginActivity;
import com.zenranex.sdk.activity.LJTokenLoginActivity;
import com.zenranex.sdk.common.AppInfo;
import com.zenranex.sdk.common.CoinInfo;
import com.zenranex.sdk.common.GlobalData;
import com.zenranex.sdk.common.LJCallbackListener;
import com.zenranex.sdk.common.LJState;
import com.zenranex.sdk.common.LJUserCollection;
import com.zenranex.sdk.common.LJWindowManager;
import com.zenranex.sdk.common.OnInitCompleteListener;
import com.zenranex.sdk.common.OnLoginCompleteListener;
import com.zenranex.sdk.common.OnLogoutCompleteListener;
import com.zenranex.sdk.common.OnPayCompleteListener;
import com.zenranex.sdk.common.OrderInfo;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.server.LJStartInit;
import com.zenranex.sdk.server.LogoutRequestTask;
import com.zenranex.sdk.server.LogoutRsq;
import com.zenranex.sdk.server.StartOrder;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.ProgressUtils;

public class Locojoyplatform {
	/**
	 * Set by initial, login and pay. While it is null the getters return "" and recycle does
	 * nothing.
	 */
	private Context mContext;
	/**
	 * Created lazily by the synchronized getInstance, so concurrent first calls still share one
	 * instance.
	 */
	private static Locojoyplatform mPlatform = null;
	/**
	 * Shared between logout and its request callback, which dismisses whatever dialog this field
	 * holds when the result arrives.
	 */
	private ProgressDialog pd = null;

	public static final int ORIENTATION_PORTRAIT = 2;
	public static final int ORIENTATION_LANDSCAPE = 1;
	public static final int ORIENTATION_DEFAULT = 0;

	/**
	 * The orientation used by the three-argument initial, equal to ORIENTATION_DEFAULT (0).
	 */
	public static final int ORIENTATION = ORIENTATION_DEFAULT;

	public static synchronized Locojoyplatform getInstance() {
		if (mPlatform == null) {
			mPlatform = new Locojoyplatform();
		}

		return mPlatform;
	}

	public void dismissFlotWindow() {
		// Dismisses only when the GlobalData float flag is set, the same flag that gates
		// showFloatWindow.
		if (GlobalData.getInstance().isShowFloat()) {
			LJWindowManager.getInstance().dismissFloatView();
		}
	}

	public boolean floatWindowIsShow() {
		return LJWindowManager.getInstance().isShow();
	}

	/**
	 * 得到用户帐号
	 */
	public String getAccountName() {
		// Stays "" when no context has been stored yet or the key is absent, so callers cannot
		// tell the two cases apart.
		String result = "";

		if (mContext != null) {
			SharedPreferences shared = mContext.getSharedPreferences(
					"lj_user_data", Context.MODE_PRIVATE);
			result = shared.getString("lj_accountname", "");
		}

		return result;
	}

	/**
	 * 得到用户昵称
	 */
	public String getNickName() {
		String result = "";

		if (mContext != null) {
			SharedPreferences shared = mContext.getSharedPreferences(
					"lj_user_data", Context.MODE_PRIVATE);
			result = shared.getString("lj_nickname", "");
		}

		return result;
	}

	/**
	 * 得到订单号
	 */
	public String getOrderNo() {
		return OrderInfo.getInstance().getOrderNo();
	}

	public String getProductId() {
		return OrderInfo.getInstance().getProductId();
	}

	public String getToken() {
		String result = "";

		if (mContext != null) {
			SharedPreferences shared = mContext.getSharedPreferences(
					"lj_user_data", Context.MODE_PRIVATE);
			result = shared.getString("lj_token", "");
		}

		return result;
	}

	/**
	 * 得到用户id
	 */
	public String getUid() {
		String result = "";

		if (mContext != null) {
			SharedPreferences shared = mContext.getSharedPreferences(
					"lj_user_data", Context.MODE_PRIVATE);
			result = shared.getString("lj_uid", "");
		}

		return result;
	}

	/**
	 * 初始化SDK
	 * 
	 * @param context
	 * @param appInfo
	 * @param listener
	 */
	public void initial(Context context, AppInfo appInfo,
			OnInitCompleteListener listener) {
		initial(context, appInfo, ORIENTATION, listener);
	}

	/**
	 * 初始化SDK
	 * 
	 * @param context
	 * @param appInfo
	 * @param orientation
	 * @param listener
	 */
	public void initial(Context context, AppInfo appInfo, int orientation,
			OnInitCompleteListener listener) {
		mContext = context;

		// Runs after mContext is assigned, so with a non-null context the GlobalData, LJState and
		// CoinInfo reset happens even on the first call. A re-initialization then starts from
		// cleared state before the new app id, key and orientation are written.
		recycle();

		GlobalData.getInstance().setAppId(appInfo.getAppId());
		GlobalData.getInstance().setAppKey(appInfo.getAppKey());
		GlobalData.getInstance().setScreen(orientation);
		// Registered before doSDKInit starts, so the init result has a listener to reach.
		LJCallbackListener.setInitCompleteListener(listener);

		new LJStartInit(context).doSDKInit(context);
	}

	/**
	 * 判断sdk是否初始化成功
	 */
	public boolean isInitSuccess() {
		int state = LJState.getInstance().getState();
		return state == LJState.LJSTATE_INIT_SUCCESS;
	}

	/**
	 * 判断用户是否登录
	 */
	public boolean isLoginSuccess() {
		int state = LJState.getInstance().getState();
		return state == LJState.LJSTATE_LOGIN_SUCCESS;
	}

	/**
	 * 启动登陆页面
	 * 
	 * @param context
	 * @param listener
	 */
	public void login(final Context context, OnLoginCompleteListener listener) {
		mContext = context;

		LJCallbackListener.setLoginCompleteListener(listener);

		int state = LJState.getInstance().getState();
		// Only these two states block login. Every other state, including an already logged-in
		// one, goes on to the network check.
		if (state == LJState.LJSTATE_NO_INIT || state == LJState.LJSTATE_INIT_ERROR) {
			AF.toast("Zenranex SDK未初始化，请先初始化！", context);
		} else {
			if (!AF.isNetWorkConnected(context)) {
				AF.toast("网络连接错误", context);
			} else {
				LJUserCollection userCollection = new LJUserCollection();
				userCollection.initFromFile(context);

				// Token login is chosen only when the saved user list is non-empty and a non-empty
				// token is stored. On a first run with no saved users, the check-login activity
				// opens instead.
				if (userCollection.getAllUser().size() > 0 && !"".equals(getToken())) {
					context.startActivity(new Intent(context, LJTokenLoginActivity.class));
				} else {
					context.startActivity(new Intent(context, LJCheckLoginActivity.class));
				}
			}
		}
	}

	/**
	 * 用户注销监听
	 * 
	 * @param listener
	 */
	public void logout(final Context context, String gameParams,
			OnLogoutCompleteListener listener) {
		// Each call replaces pd. If a second logout starts before the first returns, the first
		// callback dismisses the newer dialog.
		pd = ProgressUtils.show(context, "提示", "正在加载中，请稍后....");

		LJCallbackListener.setLogoutCompleteListener(listener);

		new LogoutRequestTask(new HttpRequestResultListener() {

			@Override
			public void onHttpRequestResult(Object result) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}

				// A result that is not a LogoutRsq dismisses the dialog but never calls the logout
				// listener.
				if (result instanceof LogoutRsq) {

					LogoutRsq logoutRsq = ((LogoutRsq) result);
					// Code 1 also resets state through recycle. The listener receives the raw code
					// in every case.
					if (logoutRsq.code == 1) {
						// 注销成功
						Locojoyplatform.getInstance().recycle();
					}

					LJCallbackListener.finishLogoutProcess(logoutRsq.code);
				}

			}
		}).execute(gameParams);

	}

	/**
	 * 支付接口
	 * 
	 * @param context
	 *            上下文
	 * @param productID
	 *            游戏的产品id
	 * @param cpinfo
	 *            表示游戏（或渠道）的透传参数
	 * @param Listener
	 *            支付结果的回调
	 */

	public void pay(Context context, String productID, String cpinfo,
			OnPayCompleteListener Listener) {
		mContext = context;

		LJCallbackListener.setPayCompleteListener(Listener);

		int state = LJState.getInstance().getState();
		// A payment without login reports 0 to the pay listener right away and never contacts the
		// server.
		if (state != LJState.LJSTATE_LOGIN_SUCCESS) {
			LJCallbackListener.finishPayProcess(0);
			AF.toast("Zenranex SDK没有登入", mContext);
		} else {
			if (!AF.isNetWorkConnected(context)) {
				AF.toast("网络连接错误", context);
			} else {
				String base64Info = AF.baseEncode(cpinfo);
				// context is cast to Activity, so passing any other Context type throws
				// ClassCastException.
				new StartOrder((Activity) context, productID, base64Info,
						1).loadCoin();
			}
		}
	}

	public void recycle() {
		// Does nothing until some call has stored a context. It does not clear mContext itself.
		if (mContext != null) {
			GlobalData.getInstance().destory();
			LJState.getInstance().destory();
			CoinInfo.getInstance().destory();
		}
	}

	public void showFloatWindow(Activity activity, int gravity) {
		if (GlobalData.getInstance().isShowFloat()) {
			LJWindowManager.getInstance().createFloatView(activity, gravity);
		}
	}
}
