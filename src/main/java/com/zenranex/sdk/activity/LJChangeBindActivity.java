/*
 * Screen that changes the phone number bound to the current account, with the same two-step flow
 * as binding. The code button validates the number, sends a method 37 request and starts a
 * one-minute countdown. The verify button checks the number and a 6-digit code, sends a method 38
 * request and shows a progress dialog. Each request is an anonymous BaseRequestTask:
 * doInBackground builds JSON with version, method, token and number, turns it into a URL with
 * groupAccountUrl and does a GET, and the listener parses the returned text into a BaseRsq and
 * maps its code to a message. A successful change writes the new number to the stored user data
 * and the user collection file, then closes the screen.
 */
package com.zenranex.sdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenranex.sdk.common.LJButtonCountTimer;
import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.server.BaseRequestTask;
import com.zenranex.sdk.server.BaseRsq;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.HttpUtils;
import com.zenranex.sdk.util.LJLog;
import com.zenranex.sdk.util.ProgressUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换绑定手机
 */
public class LJChangeBindActivity extends LJBaseActivity {

	private TextView accountName;
	private EditText etMobile;// 手机号码
	private EditText etCode;// 验证码
	private Button mBtnGetCode;// 获取验证码
	private Button mBtnVeriy;// 验证更换
	/**
	 * GetVerifyCode sets this on every tap, and changeButtonState reads it straight after; it
	 * gates only the countdown.
	 */
	private boolean inputInvalid = false;// 电话号码格式是否有误
	
	/**
	 * The countdown started by the latest valid tap, cancelled in onDestroy; it stays null until
	 * the first valid tap.
	 */
	private LJButtonCountTimer timer = null;

	// 获取验证码
	private void GetVerifyCode() {

		String phone_number = etMobile.getText().toString();
		if (TextUtils.isEmpty(phone_number)) {
			AF.toast("请输入手机号码", mAct);
			inputInvalid = true;
			return;
		} else if (!AF.isMobile(phone_number)) {
			AF.toast("您输入的手机号码有误，请重新输入", mAct);
			inputInvalid = true;
			return;
		} else {
			inputInvalid = false;
		}

		GetVeriyCodeTask(phone_number);
	}
	
	/**
	 * The number reaches doInBackground as params[0], and the returned string is given to the
	 * listener, which parses object.toString().
	 */
	private void GetVeriyCodeTask(String number){
		
		 new BaseRequestTask(new HttpRequestResultListener() {
			@Override
			public void onHttpRequestResult(Object object) {

				BaseRsq rsq = new BaseRsq();
				rsq.parse(object.toString());
				LJLog.log("ZENRANEX", "GetVeriyCodeTask:"+rsq.code, Log.DEBUG);
				if (rsq.code == 1) {
					AF.toast("验证码获取成功", mAct);
				}else if (rsq.code == 2) {
					AF.toast("Appid不存在", mAct);
				}else if (rsq.code == 3) {
					AF.toast("签名错误", mAct);
				}else if (rsq.code == 4) {
					AF.toast("消息版本不匹配", mAct);
				}else if (rsq.code == 5) {
					AF.toast("token不存在", mAct);
				}else if (rsq.code == 6) {
					AF.toast("token过期", mAct);
				}else if (rsq.code == 7) {
					AF.toast("手机格式错误", mAct);
				}else if (rsq.code == 8) {
					AF.toast("账号未绑定手机不可以换绑", mAct);
				}else if (rsq.code == 10) {
					AF.toast("手机号已被注册", mAct);
				}else if (rsq.code == 12) {
					AF.toast("验证码获取频繁", mAct);
				}else if (rsq.code == 13) {
					ProgressUtils.alertDialog(mAct, "提醒", "验证码获取失败，每日最多获取10条验证码");
				}else{
					AF.toast("获取验证码失败，错误代码:" + rsq.code, mAct);
				}
			}
		}){
			@Override
			protected Object doInBackground(Object... params) {
				
				// Starts empty, so a JSONException still returns a string, and that empty text is
				// what the listener parses.
				String result = "";
				JSONObject mJson = new JSONObject();
				try {
					mJson.put("version", "1000");
					mJson.put("method", "37");
					// The token is read from the activity's user data on the background thread,
					// when the task runs.
					mJson.put("token", LJChangeBindActivity.this.getUserData("lj_token"));
					mJson.put("mobile", (String)params[0]);
					
					// The JSON text is joined to the ChangeMobileStep3 endpoint by
					// groupAccountUrl; the GET response body becomes the listener's input.
					String url = groupAccountUrl(LJURL.ChangeMobileStep3, mJson.toString());
					result = HttpUtils.doGet(url);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return result;
			}
		}.execute(number);
		
	}
	
	/**
	 * Sends the number and code as params[0] and params[1] to the method 38 endpoint. Its listener
	 * closes the progress dialog opened by bindMobile before reading the code.
	 */
	private void VeriyTask(String number,String code){
		
		new BaseRequestTask(new HttpRequestResultListener() {
			@Override
			public void onHttpRequestResult(Object object) {

				dismissProgressDialog();
				
				BaseRsq rsq = new BaseRsq();
				rsq.parse(object.toString());
				LJLog.log("ZENRANEX", "VeriyTask:"+rsq.code, Log.DEBUG);
				if (rsq.code == 1) {
					AF.toast("换绑成功", mAct);
					// The saved number is read again from the input field when the reply arrives,
					// not taken from the request parameters.
					setUserData("lj_mobile",etMobile.getText().toString());
					updateUserData();
					// mUserCollection was loaded in onStart, so this update applies to the
					// contents read when the screen last became visible, and saveToFile writes
					// them back.
					mUserCollection.updateUserMobileById(getUserData("lj_accountname"), etMobile.getText().toString());
					mUserCollection.saveToFile(mAct);
					mAct.finish();
				}else if (rsq.code == 2) {
					AF.toast("Appid不存在", mAct);
				}else if (rsq.code == 3) {
					AF.toast("签名错误", mAct);
				}else if (rsq.code == 4) {
					AF.toast("消息版本不匹配", mAct);
				}else if (rsq.code == 5) {
					AF.toast("token不存在", mAct);
				}else if (rsq.code == 6) {
					AF.toast("token过期", mAct);
				}else if (rsq.code == 7) {
					AF.toast("手机格式错误", mAct);
				}else if (rsq.code == 8) {
					AF.toast("账号未绑定手机不可以换绑", mAct);
				}else if (rsq.code == 9) {
					AF.toast("换绑前验证码检测失败", mAct);
				}else if (rsq.code == 10) {
					AF.toast("手机号已被占用", mAct);
				}else if (rsq.code == 11) {
					AF.toast("验证码不正确", mAct);
				}else if (rsq.code == 12) {
					AF.toast("验证码已过期", mAct);
				}else{
					AF.toast("获取验证码失败，错误代码:" + rsq.code, mAct);
				}
			}
		}){
			@Override
			protected Object doInBackground(Object... params) {
				
				String result = "";
				JSONObject mJson = new JSONObject();
				try {
					mJson.put("version", "1000");
					mJson.put("method", "38");
					mJson.put("token", LJChangeBindActivity.this.getUserData("lj_token"));
					mJson.put("mobile", (String)params[0]);
					mJson.put("randomnum", (String)params[1]);
					
					String url = groupAccountUrl(LJURL.ChangeMobileStep4, mJson.toString());
					result = HttpUtils.doGet(url);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return result;
			}
		}.execute(number,code);
	}

	/**
	 * Only a mobile number is accepted here, not an email. The code must be exactly six
	 * characters, so "1234567" is rejected before any request.
	 */
	private void bindMobile() {
	
		String strMobile = etMobile.getText().toString();
		String strCode = etCode.getText().toString();
		if (TextUtils.isEmpty(strMobile)) {
			AF.toast("请输入您绑定的手机号码", mAct);
			return;
		} else if (!AF.isMobile(strMobile)) {
			AF.toast("您输入的手机号码有误，请重新输入", mAct);
			return;
		} else if (TextUtils.isEmpty(strCode) || strCode.length() != 6) {
			AF.toast("请输入有效的6位验证码", mAct);
			return;
		}

		VeriyTask(strMobile, strCode);

		// Opened after the task starts. Only the VeriyTask listener dismisses it; the code
		// request's listener leaves it alone.
		showProgressDialog();
	}

	/**
	 * Each valid tap creates a new timer and overwrites the reference in timer. onDestroy cancels
	 * only the last one.
	 */
	private void changeButtonState() {
		// 倒计时一分钟，按钮样式改变，显示倒计时，1秒回调一次
		if (!inputInvalid) {
			timer = new LJButtonCountTimer(mAct, 60000, 1000,mBtnGetCode);
			timer.start();
		}
	}

	private void initView() {

		initTopTitle();
		initTopListener();
		leftView.setText("换绑手机");

		accountName = (TextView) AF.$(getResID("lj_accountname", "id"), mAct);
		etMobile=(EditText) AF.$(getResID("lj_et_number", "id"), mAct);
		etCode = (EditText) AF.$(getResID("lj_et_code", "id"), mAct);
		mBtnGetCode = (Button) AF.$(getResID("lj_btn_getcode", "id"), mAct);
		mBtnVeriy = (Button) AF.$(getResID("lj_binding_option", "id"), mAct);
		
		// The layout ids are replaced by fixed ids that clickListener switches on; the values must
		// match its case labels.
		mBtnGetCode.setId(20000);
		mBtnVeriy.setId(20001);
		
		mBtnGetCode.setOnClickListener(clickListener);
		mBtnVeriy.setOnClickListener(clickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_change_bind", "layout"));
		
		initView();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case 20000:
				GetVerifyCode();
				// The order matters: GetVerifyCode sets inputInvalid, and changeButtonState reads
				// it.
				changeButtonState();
				break;
			case 20001:
				bindMobile();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();

		// The account name here comes from getAccountNameForSharedPreferences. The collection is
		// reloaded so a later successful change updates the file's current contents.
		accountName.setText(getAccountNameForSharedPreferences());
		mUserCollection.initFromFile(mAct);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// timer is null if no valid code request was made, so this check guards the cancel.
		if (timer != null) {
			timer.cancel();
		}
	}
}
