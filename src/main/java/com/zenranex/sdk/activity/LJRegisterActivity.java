/*
 * Runs phone-number registration: the user enters a mobile number, requests an SMS code, types the
 * code and a password, and must keep the agreement box checked. A single click listener dispatches
 * on view IDs that initView assigns to each control. register validates the inputs and sends a
 * RegisterReq with an MD5 hash of the password. A successful register response triggers login with
 * the same mobile number and hash, and a successful LoginRsp stores the user data, updates
 * LJState, notifies LJCallbackListener and finishes the screen. All three response types arrive
 * through onHttpRequestResult and are told apart by their class.
 */
package com.zenranex.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenranex.sdk.common.GlobalData;
import com.zenranex.sdk.common.LJButtonCountTimer;
import com.zenranex.sdk.common.LJCallbackListener;
import com.zenranex.sdk.common.LJState;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.server.LJReqMsg;
import com.zenranex.sdk.server.LoginReq;
import com.zenranex.sdk.server.LoginRequestTask;
import com.zenranex.sdk.server.LoginRsp;
import com.zenranex.sdk.server.RegVerifyCodeRequestTask;
import com.zenranex.sdk.server.RegVerifyCodeRsq;
import com.zenranex.sdk.server.RegisterReq;
import com.zenranex.sdk.server.RegisterRequestTask;
import com.zenranex.sdk.server.RegisterRsp;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.MD5;
import com.zenranex.sdk.util.ProgressUtils;

public class LJRegisterActivity extends LJBaseActivity implements HttpRequestResultListener{
	private EditText mEditTextMobile;
	private EditText mEditTextCode;
	private EditText mEditTextPassWord;
	private Button mButtonRegister;
	private Button mButtonGetCode;
	/**
	 * Agreement checkbox state; it starts checked, and register refuses to send while it is false.
	 */
	private boolean isCheck = true;
	private ImageView mImageViewCheck;
	private RelativeLayout mLayoutCheck;
	private TextView mTextViewCommunity;
	private String mobile;
	private String password;
	private String code;
	private LJButtonCountTimer timer;
	/**
	 * Starts true to match the visible-password input type that initView sets.
	 */
	private boolean isShowPW = true;
	private TextView pwdTextView;
	/**
	 * Written by GetVerifyCode and read right after by changeButtonState within the same click.
	 */
	private boolean inputInvalid = false;
	private TextView mUNameReg;

	/**
	 * The case values must match the IDs set in initView; setId there replaces the layout IDs for
	 * these views.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Bar back button: opens LJCheckLoginActivity and closes this screen.
			case 20000:
				mAct.startActivity(new Intent(mAct, LJCheckLoginActivity.class));
				mAct.finish();
				break;
			case 20001:
				register();
				break;
			case 20002: // 协议
				if (isCheck) {
					mImageViewCheck.setVisibility(View.INVISIBLE);
					isCheck = false;
				} else {
					mImageViewCheck.setVisibility(View.VISIBLE);
					isCheck = true;
				}
				break;
			case 20003: // 协议
				AF.normalJump(mAct, LJSheQuWebViewActivity.class);
				break;
			case 20004: // 获取验证码
				GetVerifyCode();
				// Must run after GetVerifyCode, which sets inputInvalid. The countdown starts only
				// when the number passed the mobile check.
				changeButtonState();
				break;
			case 20005: // 显示、隐藏密码
				if (isShowPW) {
					pwdTextView.setBackgroundResource(getResID("lj_hide_pwd",
							"drawable"));
					mEditTextPassWord
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					// Changing the input type moves the cursor, so it is put back at the end of
					// the text.
					Selection.setSelection(mEditTextPassWord.getText(),
							mEditTextPassWord.getText().length());
					isShowPW = false;// 密码隐藏
				} else {
					pwdTextView.setBackgroundResource(getResID("lj_show_pwd",
							"drawable"));
					mEditTextPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					Selection.setSelection(mEditTextPassWord.getText(),
							mEditTextPassWord.getText().length());
					isShowPW = true;
				}
				break;
			case 20006: // 用户名注册
				mAct.startActivity(new Intent(mAct, LJUNameRegAcivvity.class));
				mAct.finish();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * When AF.isMobile rejects the number, nothing is sent; otherwise the response comes back as
	 * RegVerifyCodeRsq.
	 */
	private void GetVerifyCode() {
		String mobileNumber = mEditTextMobile.getText().toString();
		if (!AF.isMobile(mobileNumber)) {
			AF.toast("请输入常用手机号", mAct);
			inputInvalid = true;
		} else{
			inputInvalid = false;
			new RegVerifyCodeRequestTask(this).execute(mobileNumber);
		} 
	}
    
	private void changeButtonState() {
		if(!inputInvalid) {
			// 60000 ms total in 1000 ms ticks gives a 60-step countdown on the get-code button;
			// the timer is kept in a field so onDestroy can cancel it.
			timer = new LJButtonCountTimer(mAct, 60000, 1000, mButtonGetCode);
			timer.start();
		}	
	}
    
    @SuppressLint("NewApi")
	private void initView() {
    	initBarTitle();
		mEditTextMobile = (EditText) AF.$(getResID("lj_et_mobile", "id"), mAct);
		mEditTextCode = (EditText) AF.$(getResID("lj_et_code", "id"), mAct);
		mEditTextPassWord = (EditText) AF.$(getResID("lj_et_passward", "id"), mAct);
		mEditTextPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		mButtonRegister = (Button) AF.$(getResID("lj_register_complete", "id"), mAct);
		mButtonGetCode = (Button) AF.$(getResID("lj_btn_getcode", "id"), mAct);
		mImageViewCheck = (ImageView) AF.$(getResID("lj_imageview_check", "id"),
				mAct);
		mLayoutCheck = (RelativeLayout) AF.$(getResID("lj_layout_check", "id"), mAct);
		pwdTextView = (TextView) AF.$(getResID("lj_isshow_pwd", "id"), mAct);
		mTextViewCommunity = (TextView) AF.$(
				getResID("lj_zenranex_community", "id"), mAct);
		mUNameReg=(TextView)AF.$(getResID("lj_uname_reg", "id"), mAct);
		mUNameReg.setText(Html.fromHtml("<u>用户名注册</u>"));
		mBarLeftBtn.setId(20000);
		mBarLeftBtn.setOnClickListener(listener);
		
		mBarCenterTV.setText("手机注册");
		mButtonRegister.setId(20001);
		mButtonRegister.setOnClickListener(listener);
		mLayoutCheck.setId(20002);
		mLayoutCheck.setOnClickListener(listener);
		mTextViewCommunity.setId(20003);
		mTextViewCommunity.setOnClickListener(listener);
		mButtonGetCode.setId(20004);
		mButtonGetCode.setOnClickListener(listener);
		pwdTextView.setId(20005);
		pwdTextView.setOnClickListener(listener);
		mUNameReg.setId(20006);
		mUNameReg.setOnClickListener(listener);
	}

	private void register() {
		mobile = mEditTextMobile.getText().toString();
		code = mEditTextCode.getText().toString();
		password = mEditTextPassWord.getText().toString();
		if (!AF.isMobile(mobile)) {
			AF.toast("请输入常用手机号", this);
		} else if (!AF.isNumber(code) || code.length() != 6) {
			AF.toast("验证码错误", mAct);
		} else if (password.length() < 6 || password.length() > 16) {
			AF.toast("密码限6-16位字符", this);
		} else if (!isCheck) {
			AF.toast("请同意《卓越游戏服务协议》", mAct);
		} else{
			RegisterReq rr = new RegisterReq();
			// mobile and password stay in fields because the register response handler logs in
			// with them.
			rr.Passwd = MD5.getMD5(password);
			rr.UserId = mobile;
			rr.randomnum = code;
			new RegisterRequestTask(this).execute(rr);
			showProgressDialog();
		}
	}
	
	/**
	 * pWord is sent as given, so callers pass the MD5 hash, as onHttpRequestResult does.
	 */
	public void login(String userInfo, String pWord) {
		LoginReq lr = new LoginReq();
		lr.UserId = userInfo;
		lr.Passwd = pWord;
		lr.DeviceInfo = AF.phoneInfo(mAct);
		new LoginRequestTask(this).execute(lr);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_register", "layout"));
		initView();
	}
   
	/**
	 * Login response codes; the register branch compares the same values as literals.
	 */
	private static final int ERROR_PASSWORD_ERROR = 6;
	private static final int ERROR_ACCOUNT_NO_EXISTS = 5;
	private static final int ERROR_SIGN_ERROR = 3;
	@Override
	public void onHttpRequestResult(Object result) {
		if (result instanceof RegisterRsp) {
			RegisterRsp registerRsp = (RegisterRsp) result;
			if (registerRsp.code == 1) {
				// The progress dialog stays open through the login request and is closed when
				// LoginRsp arrives.
				login(mobile, MD5.getMD5(password));
			}else {				
				dismissProgressDialog();
				if(registerRsp.code == 5) {
					AF.toast("账号已存在", this);
				}else if (registerRsp.code == 6) {
					AF.toast("密码错误", this);
				}else if (registerRsp.code == 3) {
					AF.toast("签名错误", this);
				}else if (registerRsp.code == 2) {
					AF.toast("Appid不存在", this);
				}else if (registerRsp.code == 8) {
					AF.toast("手机号已注册", this);
				}else if (registerRsp.code == 9) {
					AF.toast("验证码不正确", this);
				}else if (registerRsp.code == 10) {
					AF.toast("验证码已过期", this);
				} else {
					AF.toast("注册失败，错误代码:" + registerRsp.code, this);
				}
			}
		}else if (result instanceof RegVerifyCodeRsq) {
			// Code responses never touch the progress dialog, and the countdown started on click
			// keeps running whatever the result.
			RegVerifyCodeRsq regVerifyCodeRsq = (RegVerifyCodeRsq) result;
			if (regVerifyCodeRsq.code == 1) {
				AF.toast("验证码获取成功", mAct);
			}else if (regVerifyCodeRsq.code == 5) {
				AF.toast("手机号已被注册", this);
			}else if (regVerifyCodeRsq.code == 4) {
				AF.toast("消息版本不匹配", this);
			}else if (regVerifyCodeRsq.code == 3) {
				AF.toast("签名错误", this);
			}else if (regVerifyCodeRsq.code == 2) {
				AF.toast("Appid不存在", this);
			}else if (regVerifyCodeRsq.code == 8) {
				AF.toast("验证码获取频繁", this);
			}else if (regVerifyCodeRsq.code == 9) {
				ProgressUtils.alertDialog(mAct, "提醒","验证码获取失败，每日最多获取10条验证码");
			}else {
				AF.toast("获取验证码失败", this);
			}
		}else if (result instanceof LoginRsp) {
			dismissProgressDialog();
			LoginRsp rsp = (LoginRsp) result;

			if (rsp.code == 1) {
				Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
				// The nickname is passed through AF.baseDecode before being stored with the other
				// login fields.
				updateUserInfo(rsp.accountName, rsp.token, rsp.isBind, rsp.uid,rsp.userType,
						AF.baseDecode(rsp.nickname), rsp.mobile,rsp.isbindemail,rsp.email);
				// Messages are kept in a per-user file named from the uid, e.g. uid 42 uses
				// 42.cfg.
				GlobalData.getInstance().setMessageFileName(rsp.uid + ".cfg");
				new LJReqMsg(mAct).doReq(rsp.token, "1");// 消息请求
				LJState.getInstance().setState(LJState.LJSTATE_LOGIN_SUCCESS);
				LJState.getInstance().setUtype(Integer.parseInt(rsp.userType));
				// Reports the result code to the caller's callback before this screen closes.
				LJCallbackListener.finishLoginProcess(rsp.code);// 通知游戏方
				mAct.finish();
			} else if (rsp.code == ERROR_ACCOUNT_NO_EXISTS) {
				Toast.makeText(this, "账户不存在", Toast.LENGTH_SHORT).show();
			} else if (rsp.code == ERROR_PASSWORD_ERROR) {
				Toast.makeText(this, "密码错误", Toast.LENGTH_SHORT).show();
			} else if (rsp.code == ERROR_SIGN_ERROR) {
				Toast.makeText(this, "签名错误", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed, so the bar button and the user-name link are the ways to leave this
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is null until a code request passes the mobile check.
		if (timer != null) {
			timer.cancel();
		}
	}
}
