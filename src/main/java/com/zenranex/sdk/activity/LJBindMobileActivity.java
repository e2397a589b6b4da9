/*
 * Screen that binds a phone number to the signed-in account in two steps. Tapping the code button
 * validates the number, sends a verification-code request with the stored token, and starts a
 * one-minute countdown on that button. Tapping bind checks the number and a 6-digit code, sends
 * the bind request and shows a progress dialog. Both replies come back to onHttpRequestResult on
 * this activity, which tells them apart by response type. On a successful bind, the number and
 * bind flag go into the user collection file loaded in onStart and into the stored user data
 * before the screen closes.
 */
package com.zenranex.sdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenranex.sdk.common.LJButtonCountTimer;
import com.zenranex.sdk.common.LJUserCollection;
import com.zenranex.sdk.server.BindReq;
import com.zenranex.sdk.server.BindRequestTask;
import com.zenranex.sdk.server.BindRsp;
import com.zenranex.sdk.server.BindVerifyCodeReq;
import com.zenranex.sdk.server.BindVerifyCodeRequestTask;
import com.zenranex.sdk.server.BindVerifyCodeRsp;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.ProgressUtils;

/**
 * 绑定手机界面
 */
public class LJBindMobileActivity extends LJBaseActivity implements HttpRequestResultListener {

	private Button mGetCode;// 获取验证码按钮
	private EditText etMobile;
	private EditText etCode;
	private Button mBind;// 绑定
	private TextView tvAccountName;
	/**
	 * GetVerifyCode sets this on every tap of the code button, and changeButtonState reads it
	 * straight after, so the countdown starts only when the number just entered passed
	 * AF.isMobile.
	 */
	private boolean inputInvalid = false;// 电话号码格式是否有误
	/**
	 * Account list backed by a file; it is reloaded in onStart and written back after a successful
	 * bind.
	 */
	private LJUserCollection ljUserCollection = new LJUserCollection();
	/**
	 * Keeps the latest countdown so onDestroy can cancel it; it stays null until the code button
	 * is tapped with a valid number.
	 */
	private LJButtonCountTimer timer = null;

	private void GetVerifyCode() {

		String phone_number = etMobile.getText().toString();
		if (TextUtils.isEmpty(phone_number)) {
			AF.toast("请输入常用手机号", mAct);
			inputInvalid = true;
			return;
		} else if (!AF.isMobile(phone_number)) {
			AF.toast("请输入常用手机号", mAct);
			inputInvalid = true;
			return;
		} else {
			inputInvalid = false;
		}

		// Only reached with a number that passed AF.isMobile. The reply reaches
		// onHttpRequestResult as an object that is not a BindRsp.
		BindVerifyCodeReq req = new BindVerifyCodeReq();
		req.token = getUserData("lj_token");
		req.bind = phone_number;
		new BindVerifyCodeRequestTask(this).execute(req);
	}
	

	private void bindMobile() {
		
		String strMobile = etMobile.getText().toString();
		String strCode = etCode.getText().toString();
		if (TextUtils.isEmpty(strMobile)) {
			AF.toast("请输入常用手机号", mAct);
			return;
		} else if (!AF.isMobile(strMobile) && !(AF.isEmail(strMobile))) {
			AF.toast("手机号码或者邮箱有误", mAct);
			return;
		} else if (TextUtils.isEmpty(strCode) || strCode.length() != 6) {
			AF.toast("验证码格式错误", mAct);
			return;
		}

		BindReq req = new BindReq();
		req.token = getUserData("lj_token");
		req.MobileNo = strMobile;
		req.randomnum = strCode;
		new BindRequestTask(this).execute(req);

		// The dialog opens after the task starts and is dismissed at the top of
		// onHttpRequestResult, which also runs for code replies that had no dialog.
		showProgressDialog();
	}

	private void changeButtonState() {
		// 倒计时一分钟，按钮样式改变，显示倒计时，1秒回调一次
		if (!inputInvalid) {
			timer = new LJButtonCountTimer(mAct, 60000, 1000, mGetCode);
			timer.start();
		}
	}

	private void initView() {

		initTopTitle();
		initTopListener();
		leftView.setText("绑定手机");
		
		tvAccountName = (TextView) AF.$(getResID("lj_accountname", "id"), mAct);
		etMobile = (EditText) AF.$(getResID("lj_phone_number", "id"), mAct);
		etCode = (EditText) AF.$(getResID("lj_et_code", "id"), mAct);
		mGetCode = (Button) AF.$(getResID("lj_btn_getcode", "id"), mAct);
		mBind = (Button) AF.$(getResID("lj_binding_option", "id"), mAct);
		
		// The layout ids are replaced by fixed ids so clickListener can switch on 20000 and 20001;
		// these values must match the case labels.
		mGetCode.setId(20000);
		mBind.setId(20001);
		
		mGetCode.setOnClickListener(clickListener);
		mBind.setOnClickListener(clickListener);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_bind_mobile", "layout"));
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
	public void onHttpRequestResult(Object object) {

		dismissProgressDialog();
		// Bind replies arrive as BindRsp; anything else is cast straight to BindVerifyCodeRsp.
		if (object instanceof BindRsp){
			
			BindRsp rsp = (BindRsp) object;
			if (rsp.code == 1) {
				// The account is found by the saved account name, and its bind flag and the number
				// from the input field are updated before the collection is saved.
				ljUserCollection.updateUserBindById(getUserData("lj_accountname"), true);
				ljUserCollection.updateUserMobileById(getUserData("lj_accountname"), etMobile.getText().toString());
				ljUserCollection.saveToFile(mAct);
				
				// Put the same bind flag ("1") and number into the session user data so it agrees
				// with the file.
				setUserData("lj_isbind", "1");
				setUserData("lj_mobile", etMobile.getText().toString());
				updateUserData();
				
				AF.toast("绑定成功", mAct);
				mAct.finish();
				
			}else if (rsp.code == 5) {
				AF.toast("token不存在", mAct);
			}else if (rsp.code == 6) {
				AF.toast("token过期", mAct);
			} else if (rsp.code == 8) {
				AF.toast("手机号码错误", mAct);
			}else if (rsp.code == 9) {
				AF.toast("验证码不存在", mAct);
			} else if (rsp.code == 10) {
				AF.toast("验证码过期", mAct);
			} else{
				AF.toast("绑定失败", mAct);
			}
		}else{
			
			BindVerifyCodeRsp rsp = (BindVerifyCodeRsp) object;
			if (rsp.code == 1) {
				AF.toast("验证码获取成功", mAct);
			}else if (rsp.code == 2) {
				AF.toast("Appid不存在", mAct);
			}else if (rsp.code == 3) {
				AF.toast("签名错误", mAct);
			}else if (rsp.code == 4) {
				AF.toast("消息版本不匹配", mAct);
			}else if (rsp.code == 5) {
				AF.toast("token不存在", mAct);
			}else if (rsp.code == 6) {
				AF.toast("token过期", mAct);
			}else if (rsp.code == 7) {
				AF.toast("账号已绑定", mAct);
			}else if (rsp.code == 8) {
				AF.toast("绑定数据与数据库不一致", mAct);
			}else if (rsp.code == 11) {
				AF.toast("手机号码已被绑定", mAct);
			}else if (rsp.code == 12) {
				AF.toast("验证码获取频繁", mAct);
			}else if (rsp.code == 13) {
				// The daily limit is shown as a dialog instead of a toast; codes not listed fall
				// to the generic message with the numeric code appended.
				ProgressUtils.alertDialog(mAct, "提醒", "验证码获取失败，每日最多获取10条验证码");
			}else{
				AF.toast("获取验证码失败，错误代码:" + rsp.code, mAct);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reload every time the screen becomes visible, so a later update and save start from the
		// file's current contents.
		ljUserCollection.initFromFile(mAct);
		tvAccountName.setText(getUserData("lj_accountname"));
	}

	@Override
	protected void onDestroy() {
		// Stops a running countdown from continuing after the activity is gone.
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}
}
