/*
 * Lets a user reset a forgotten password from scratch by typing an account name, bound phone
 * number, SMS code and new password. The get-code button validates the name and phone, sends a
 * code request, and starts a 60-second countdown only when that validation passed. The confirm
 * button checks every field again and sends the reset with the password MD5-hashed. Replies arrive
 * in onHttpRequestResult: a BaseRsq is the code-request reply, any other object is parsed as the
 * reset reply, and a successful reset returns to LJCheckLoginActivity.
 */
package com.zenranex.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenranex.sdk.common.LJButtonCountTimer;
import com.zenranex.sdk.server.BaseRsq;
import com.zenranex.sdk.server.FindPassReq;
import com.zenranex.sdk.server.FindRequestTask;
import com.zenranex.sdk.server.FindVerifyCVodeReq;
import com.zenranex.sdk.server.FindVerifyCodeRequestTask;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.MD5;
import com.zenranex.sdk.util.ProgressUtils;
import com.zenranex.sdk.util.ResourceUtils;

public class LJFindPassWordActivity extends LJBaseActivity implements
		HttpRequestResultListener{
	private EditText mEtAccount =null;
	private EditText mEtPhoneNumbder = null;
	private EditText mEtPhoneCode = null;
	private EditText mNewPaswword = null;
	private Button mBtnSendCode = null;
	private Button mBtnFetchCode = null;
	private boolean inputInvalid = false;
	private LJButtonCountTimer timer = null;
	private String tempAccountName = null;

	@SuppressLint("NewApi")
	public void initView(){
		// Pre-fills the account field from the "requestRs" extra.
		tempAccountName = getIntent().getStringExtra("requestRs");
		mBtnFetchCode = (Button) AF.$(ResourceUtils.getResID(this,"lj_btn_fetch_phonecode","id"),this);
		mBtnSendCode = (Button) AF.$(ResourceUtils.getResID(this,"lj_btn_confirm","id"),this);
		mEtAccount = (EditText) AF.$(ResourceUtils.getResID(this,"lj_et_account","id"),this);
		mEtPhoneNumbder = (EditText) AF.$(ResourceUtils.getResID(this,"lj_enter_phoneCode","id"),this);
		mEtPhoneCode = (EditText) AF.$(ResourceUtils.getResID(this,"lj_et_phone_code","id"),this);
		mNewPaswword = (EditText) AF.$(ResourceUtils.getResID(this,"lj_et_new_password","id"),this);
		mEtAccount.setText(tempAccountName);
		mBarLeftBtn = (Button) AF.$(getResID("lj_bar_left_button", "id"), mAct);
		// Fixed ids let the shared onClickListener tell the three buttons apart in its switch.
		mBarLeftBtn.setId(20000);
		mBtnFetchCode.setId(20001);
		mBtnSendCode.setId(20002);
		
		mBarLeftBtn.setOnClickListener(onClickListener);
		mBtnFetchCode.setOnClickListener(onClickListener);
		mBtnSendCode.setOnClickListener(onClickListener);
	}
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case 20000:
				mAct.startActivity(new Intent(mAct, LJCheckLoginActivity.class));
				mAct.finish();
				break;
			case 20001:
				getVerifyCode();
				changeButtonState();
				break;
			case 20002:
				findPassword();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 获取验证码
	 */
	private void getVerifyCode(){
		// Checks run in order: name not empty, phone not empty, then phone accepted by
		// AF.isMobile. The first failure shows a toast and sets inputInvalid, which stops
		// changeButtonState from starting the countdown.
		String username = mEtAccount.getText().toString();
		String phoneNumber = mEtPhoneNumbder.getText().toString();
		if ("".equals(username)) {
			AF.toast("请输入您的账户名", mAct);
			inputInvalid = true;
		} else if ("".equals(phoneNumber)) {
			AF.toast("请输入您已绑定的手机号码", mAct);
			inputInvalid = true;
		} else if (!AF.isMobile(phoneNumber)) {
			AF.toast("您输入的手机号码有误，请重新输入", mAct);
			inputInvalid = true;
		} else {
			inputInvalid = false;
			//向服务器发送获取验证码的请求
			FindVerifyCVodeReq req = new FindVerifyCVodeReq();
			req.accountname = username;
			req.bind = phoneNumber;
			new FindVerifyCodeRequestTask(this).execute(req);


		}
	
	}
	private void changeButtonState(){
		//Flag = true 可以重复点击
		if (!inputInvalid) {
			// 60000 ms with 1000 ms ticks. Each valid click creates a new timer, and only the
			// latest one is kept for onDestroy to cancel.
			timer = new LJButtonCountTimer(mAct, 60000, 1000, mBtnFetchCode);
			timer.start();
		}
	}
	/**
	 * 完成按钮被点击后的操作
	 */
	private void findPassword(){
		String username = mEtAccount.getText().toString();
		String phoneNumber = mEtPhoneNumbder.getText().toString();
		String code = mEtPhoneCode.getText().toString();
		String NewPasword = mNewPaswword.getText().toString();
		// Repeats the get-code checks, then requires a code of exactly 6 characters and a password
		// of 6 to 16 characters. For example, "abcde" is rejected and a 16-character password is
		// accepted.
		if ("".equals(username)) {
			AF.toast("请输入您的账户名", mAct);
		} else if ("".equals(phoneNumber)) {
			AF.toast("请输入您的手机号", mAct);
		} else if (!AF.isMobile(phoneNumber)) {
			AF.toast("您输入的手机号码有误，请重新输入", mAct);
		} else if (code.length() != 6) {
			//检查验证码是否为6位
			AF.toast("请输入有效的6位数字验证码", mAct);
		} else if ("".equals(NewPasword)) {
			AF.toast("请输入6-16位的新密码", mAct);
		} else if (NewPasword.length() < 6 || NewPasword.length() > 16) {
			AF.toast("密码只能是6-16位的字符", mAct);
		} else{
			FindPassReq req = new FindPassReq();
			req.accountname = username;
			req.bind = phoneNumber;
			req.randomnum = code;
			// Only the MD5 hash of the new password is sent.
			req.newpassword = MD5.getMD5(NewPasword);
			new FindRequestTask(this).execute(req);
			showProgressDialog();
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_find_password", "layout"));
		initView();
	}

	@Override
	public void onHttpRequestResult(Object obj) {
		// Called for every reply, including code-request replies for which no dialog was shown.
		dismissProgressDialog();
		if (obj instanceof BaseRsq) {
			BaseRsq rsq = (BaseRsq) obj;
			if (rsq.code == 1) {
				AF.toast("获取验证码成功", mAct);
			} else {
				if (rsq.code == 5) {
					AF.toast("账户名不存在", mAct);
				} else if (rsq.code == 6) {
					AF.toast("账户名未绑定", mAct);
				} else if (rsq.code == 7) {
					AF.toast("提交的绑定号码与数据库中的不一致", mAct);
				} else if (rsq.code == 9) {
					AF.toast("验证码获取频繁", mAct);
				} else if (rsq.code == 11) {
					ProgressUtils.alertDialog(mAct,"提醒","验证码获取失败，每日最多获取10条验证码");
				} else {
					AF.toast("获取验证码失败", mAct);
				}
			}
		} else {
			// Any object that is not a BaseRsq is treated as the reset reply: it is parsed from
			// its toString form, and code 1 returns to the login screen.
			BaseRsq rsq = new BaseRsq();
			rsq.parse(obj.toString());
			if (rsq.code == 1) {
				AF.toast("密码修改成功",mAct);
				mAct.startActivity(new Intent(mAct,LJCheckLoginActivity.class));
				mAct.finish();
			}else if (rsq.code == 5) {
				AF.toast("验证码不存在",mAct);
			} else if (rsq.code == 6) {
				AF.toast("验证码过期",mAct);
			} else if (rsq.code == 7) {
				AF.toast("账号不存在",mAct);
			} else if (rsq.code == 8) {
				AF.toast("账号未绑定",mAct);
			} else {
				AF.toast("密码修改失败",mAct);
			}
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key leaves the bar's left button (id 20000) as the way out, and that
		// button opens LJCheckLoginActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops later ticks from updating mBtnFetchCode after the activity is
		// destroyed.
		if (timer != null) {
			timer.cancel();
		}
	}
}
