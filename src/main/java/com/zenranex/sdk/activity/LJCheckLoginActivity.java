/*
 * Login screen that turns six buttons into server requests and reports the outcome to the game.
 * Account login, quick play and third-party login each start an async request task with this
 * activity as its HttpRequestResultListener, then show a progress dialog. onHttpRequestResult
 * dismisses the dialog and dispatches on the class of the response. A code of 1 in a login or
 * quick-play response runs loginSuccess, which ends with LJCallbackListener.finishLoginProcess and
 * finish. A third-party URL response opens LJThirdLoginActivity for a result, and the back key
 * reports LJ_LOGIN_CANCEL to the game before closing.
 */
package com.zenranex.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zenranex.sdk.common.GlobalData;
import com.zenranex.sdk.common.LJCallbackListener;
import com.zenranex.sdk.common.LJState;
import com.zenranex.sdk.common.OnLoginCompleteListener;
import com.zenranex.sdk.server.GetThirdLoginUrlRequestTask;
import com.zenranex.sdk.server.GetThirdLoginUrlRsq;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.server.LJReqMsg;
import com.zenranex.sdk.server.LoginReq;
import com.zenranex.sdk.server.LoginRequestTask;
import com.zenranex.sdk.server.LoginRsp;
import com.zenranex.sdk.server.NoRegisterReq;
import com.zenranex.sdk.server.NoRegisterRequestTask;
import com.zenranex.sdk.server.NoRegisterRsq;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.MD5;

/**
 * 登录页面：帐号密码登录、注册、找回密码、快速游戏、QQ和微博登录
 */
public class LJCheckLoginActivity extends LJBaseActivity implements HttpRequestResultListener {
	/** 第三方登录类型：2为QQ，1为微博 */
	private static final int THIRD_QQ = 2;
	private static final int THIRD_WEIBO = 1;
	/** 启动 LJThirdLoginActivity 的请求码 */
	private static final int THIRD_LOGIN_REQUEST = 100;
	/** 第三方登录成功时 LJThirdLoginActivity 返回的结果码 */
	private static final int THIRD_LOGIN_SUCCESS = 100;

	/**
	 * Response codes other than 1 that loginFailed maps to their own toast; any other non-1 code
	 * gets the generic failure toast.
	 */
	private static final int ERROR_PASSWORD_ERROR = 6;
	private static final int ERROR_ACCOUNT_NO_EXISTS = 5;
	private static final int ERROR_SIGN_ERROR = 3;

	private EditText mEditTextAccount;
	private EditText mEditTextPassWord;
	/**
	 * Set by thirdLogin and read when the URL response arrives, so the next screen gets the type
	 * that was asked for; a second tap before the answer overwrites it.
	 */
	private int thirdLoginType;

	/**
	 * Dispatches on the ids that initView assigns (20000 plus the button's index), not on layout
	 * ids, so reordering the buttons array in initView changes which action each button runs.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case 20000:// 登录
				login();
				break;
			case 20001:// 注册
				// Register and find-password finish this screen right after starting the next one,
				// so these two paths send no login result from this class.
				mAct.startActivity(new Intent(mAct, LJRegisterActivity.class));
				mAct.finish();
				break;
			case 20002:// 找回密码
				mAct.startActivity(new Intent(mAct, LJVeriyIsBindActivity.class));
				mAct.finish();
				break;
			case 20003:// 快速游戏
				quickLogin();
				break;
			case 20004:// QQ登录
				thirdLogin(THIRD_QQ);
				break;
			case 20005:// 微博登录
				thirdLogin(THIRD_WEIBO);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_check_login", "layout"));
		initView();
	}

	private void initView() {
		initBarTitle();
		mBarCenterTV.setText("帐号登录");
		mBarLeftBtn.setVisibility(View.INVISIBLE);
		mBarRightBtn.setVisibility(View.INVISIBLE);
		mEditTextAccount = (EditText) AF.$(getResID("lj_login_account", "id"), mAct);
		mEditTextPassWord = (EditText) AF.$(getResID("lj_login_password", "id"), mAct);
		String[] buttons = { "lj_login_button", "lj_login_register", "lj_login_findpwd", "lj_login_quick",
				"lj_login_qq", "lj_login_weibo" };
		for (int i = 0; i < buttons.length; i++) {
			View button = AF.$(getResID(buttons[i], "id"), mAct);
			button.setOnClickListener(listener);
			// The layout id is replaced after the listener is attached, so ids follow the array
			// order: lj_login_quick at index 3 becomes 20003, and the test clicks 20000 to log in.
			button.setId(20000 + i);
		}
	}

	private void login() {
		// The account is trimmed but the password is not, so spaces around the password count as
		// part of it.
		String account = mEditTextAccount.getText().toString().trim();
		String password = mEditTextPassWord.getText().toString();
		if (account.equals("")) {
			AF.toast("请输入您的账号", mAct);
		} else if (password.equals("")) {
			AF.toast("请输入密码", mAct);
		} else {
			LoginReq req = new LoginReq();
			req.UserId = account;
			// The request carries only the MD5.getMD5 result of the password.
			req.Passwd = MD5.getMD5(password);
			req.DeviceInfo = AF.phoneInfo(mAct);
			// The dialog is shown after the task starts; onHttpRequestResult dismisses it for
			// every response type.
			new LoginRequestTask(this).execute(req);
			showProgressDialog();
		}
	}

	private void quickLogin() {
		NoRegisterReq req = new NoRegisterReq();
		// Quick play needs no input: the device's ANDROID_ID setting is sent as deviceid.
		req.deviceid = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		req.DeviceInfo = AF.phoneInfo(mAct);
		new NoRegisterRequestTask(this).execute(req);
		showProgressDialog();
	}

	private void thirdLogin(int type) {
		thirdLoginType = type;
		// The type is sent as text, "2" or "1".
		new GetThirdLoginUrlRequestTask(this).execute(String.valueOf(type));
		showProgressDialog();
	}

	/** 登录成功：保存用户、设置状态、请求消息并通知游戏方 */
	private void loginSuccess(int code, String account, String token, int isBind,
			String uid, String userType, String nickname, String mobile,
			int isBindEmail, String email) {
		Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
		updateUserInfo(account, token, isBind, uid, userType,
				AF.baseDecode(nickname), mobile, isBindEmail, email);
		// The message file name is the uid plus .cfg, so uid 42 gives 42.cfg.
		GlobalData.getInstance().setMessageFileName(uid + ".cfg");
		new LJReqMsg(mAct).doReq(token, "1");// 消息请求
		LJState.getInstance().setState(LJState.LJSTATE_LOGIN_SUCCESS);
		LJState.getInstance().setUtype(Integer.parseInt(userType));
		// LJState is set before the game is notified, and the screen closes only after both.
		LJCallbackListener.finishLoginProcess(code);// 通知游戏方
		mAct.finish();
	}

	private void loginFailed(int code) {
		if (code == ERROR_ACCOUNT_NO_EXISTS) {
			Toast.makeText(this, "账户不存在", Toast.LENGTH_SHORT).show();
		} else if (code == ERROR_PASSWORD_ERROR) {
			Toast.makeText(this, "密码错误", Toast.LENGTH_SHORT).show();
		} else if (code == ERROR_SIGN_ERROR) {
			Toast.makeText(this, "签名错误", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onHttpRequestResult(Object result) {
		dismissProgressDialog();
		// The response class picks the path; a result of any other type, null included, only
		// dismisses the dialog.
		if (result instanceof LoginRsp) {
			LoginRsp rsp = (LoginRsp) result;
			// Success is code 1, and loginSuccess forwards that same 1 to the game.
			if (rsp.code == 1) {
				loginSuccess(rsp.code, rsp.accountName, rsp.token, rsp.isBind, rsp.uid,
						rsp.userType, rsp.nickname, rsp.mobile, rsp.isbindemail, rsp.email);
			} else {
				loginFailed(rsp.code);
			}
		} else if (result instanceof NoRegisterRsq) {
			NoRegisterRsq rsp = (NoRegisterRsq) result;
			if (rsp.code == 1) {
				// Quick play takes accountid as the uid and reads the lower-case isbind field; the
				// rest of the success path is the same.
				loginSuccess(rsp.code, rsp.accountName, rsp.token, rsp.isbind, rsp.accountid,
						rsp.userType, rsp.nickname, rsp.mobile, rsp.isbindemail, rsp.email);
			} else {
				loginFailed(rsp.code);
			}
		} else if (result instanceof GetThirdLoginUrlRsq) {
			GetThirdLoginUrlRsq rsp = (GetThirdLoginUrlRsq) result;
			if (rsp.code == 1) {
				Intent intent = new Intent(mAct, LJThirdLoginActivity.class);
				// The response's desc reaches LJThirdLoginActivity as requestRs; RsAction is
				// always 1 from this screen.
				intent.putExtra("requestRs", rsp.desc);
				intent.putExtra("loginType", thirdLoginType);
				intent.putExtra("RsAction", 1);
				startActivityForResult(intent, THIRD_LOGIN_REQUEST);
			} else {
				AF.toast("获取第三方登录地址失败", mAct);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 第三方登录成功后关闭登录页面
		if (requestCode == THIRD_LOGIN_REQUEST && resultCode == THIRD_LOGIN_SUCCESS) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back reports a cancel before closing; the test expects loginCb(0, zenranex, , ) from
			// this path.
			LJCallbackListener.finishLoginProcess(OnLoginCompleteListener.LJ_LOGIN_CANCEL);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
