/*
 * Lets a logged-in user set a new password by proving control of the bound mobile number with an
 * SMS code. The get-code button sends a FindVerifyCVodeReq through FindVerifyCodeRequestTask and
 * starts a 60-second countdown on that button. The submit button checks the code and password,
 * then sends a FindPassReq through FindRequestTask behind a progress dialog. Both tasks report to
 * onHttpRequestResult on this activity, which tells the replies apart by result type and maps the
 * server code to a message. A successful reset relaunches the app and ends the current process so
 * the user must log in again.
 */
package com.zenranex.sdk.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenranex.sdk.Locojoyplatform;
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

public class LJResetPasswordActivity extends LJBaseActivity implements HttpRequestResultListener{
	private TextView tvAccountName,tvBindLabel;
	private EditText mCode;
	private EditText mPwd;
	private Button mBtnGetCode,mBtnSendCode;
	private TextView pwdTextView;
	private boolean inputInvalid = false;
	private LJButtonCountTimer timer = null;
	/**
	 * Tracks the eye toggle; it starts true because initView makes the password field visible
	 * text.
	 */
	private boolean isShowPW = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_update_pwd", "layout"));
		
		initView();
	}

	public void initView() {
		initTopTitle();
		initTopListener();
		leftView.setText("修改密码");
		tvAccountName = (TextView)AF.$(getResID("lj_accountname", "id"), mAct);
		tvBindLabel = (TextView)AF.$(getResID("lj_bind_label", "id"), mAct);
		mBtnGetCode = (Button)AF.$(getResID("lj_btn_getcode", "id"), mAct);
		mBtnSendCode = (Button)AF.$(getResID("lj_binding_option", "id"),mAct);
		mCode = (EditText)AF.$(getResID("lj_code", "id"), mAct);
		mPwd = (EditText)AF.$(getResID("lj_et_passward", "id"), mAct);
		mPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		pwdTextView = (TextView) AF.$(getResID("lj_isshow_pwd", "id"), mAct);
		
		tvAccountName.setText(getUserData("lj_accountname"));
		String mobile = getUserData("lj_mobile");
		// Masks only an 11-character number, keeping the first three and last four: 13812345678
		// shows as 138****5678. Any other length leaves the label unchanged.
		if(mobile.length() == 11){
			tvBindLabel.setText("已绑定手机号"+mobile.substring(0,3)+"****"+mobile.substring(7));
		}
		// fixed view ids used by onClickListener to tell the buttons apart
		mBtnGetCode.setId(20000);
		mBtnSendCode.setId(20001);
		pwdTextView.setId(20002);			
		mBtnGetCode.setOnClickListener(onClickListener);
		mBtnSendCode.setOnClickListener(onClickListener);
		pwdTextView.setOnClickListener(onClickListener);
		
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case 20000:
				getVerifyCode();
				// getVerifyCode clears inputInvalid just before this call, so the countdown starts
				// on each click, before the server answers.
				changeButtonState();
				break;
			case 20001:				
				resetPwd();
				break;
			case 20002:
				if(isShowPW){
					pwdTextView.setBackgroundResource(getResID("lj_hide_pwd", "drawable"));
					mPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // Moves the cursor back to the end of the text after the input type change.
                    Selection.setSelection(mPwd.getText(),mPwd.getText().length());
                    isShowPW = false;
				}else{
					pwdTextView.setBackgroundResource(getResID("lj_show_pwd", "drawable"));
					mPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Selection.setSelection(mPwd.getText(),mPwd.getText().length());
                    isShowPW = true;
				}
				break;
			default:
				break;
			}
		}
	};
	
	private void resetPwd(){
		String code = mCode.getText().toString();
		String pwd = mPwd.getText().toString();
		// Exactly six characters are required; the server reply decides whether the code is right.
		if(code.length()!=6){
			AF.toast("验证码格式错误", mAct);
			return;
		}
		
		// Bounds are inclusive: 6 and 16 characters pass, 5 or 17 are rejected before any request
		// is sent.
		if(pwd.length()<6 || pwd.length()>16){
			AF.toast("密码只能是6-16位的字符", mAct);
			return;
		}
		
		FindPassReq findPassReq = new FindPassReq();
		findPassReq.accountname = getUserData("lj_accountname");
		findPassReq.bind = getUserData("lj_mobile");
		findPassReq.randomnum = code;
		// Only the MD5 digest of the new password is placed in the request, not the typed text.
		findPassReq.newpassword = MD5.getMD5(pwd);
		new FindRequestTask(this).execute(findPassReq);
		
		// The dialog is dismissed in onHttpRequestResult when the task reports back.
		showProgressDialog();
	}
	
	private void getVerifyCode() {
		inputInvalid = false;
		FindVerifyCVodeReq mGetVerifyCodeReq = new FindVerifyCVodeReq();
		mGetVerifyCodeReq.accountname = getUserData("lj_accountname");
		mGetVerifyCodeReq.bind = getUserData("lj_mobile");
		new FindVerifyCodeRequestTask(this).execute(mGetVerifyCodeReq);
	}
	
	private void changeButtonState(){
		if(!inputInvalid){
			// 60000 ms in total with 1000 ms ticks gives 60 one-second steps on the get-code
			// button.
			timer = new LJButtonCountTimer(mAct, 60000, 1000, mBtnGetCode);
			timer.start();
		}
	}


	@Override
	public void onHttpRequestResult(Object result) {
		// Runs for both replies, including the code request, which opened no dialog.
		dismissProgressDialog();
		
		// a BaseRsq comes from the verify-code request, anything else from the password reset
		if (result instanceof BaseRsq) {
			BaseRsq mFindVerifyCodeRsp = (BaseRsq)result;
			// Code 1 is success. Known failure codes get their own message, code 11 (the daily
			// limit) gets a blocking dialog, and any other code is shown as a raw number.
			if (mFindVerifyCodeRsp.code == 1) {
				AF.toast("获取验证码成功", mAct);
			} else {				
				if (mFindVerifyCodeRsp.code == 5) {
					AF.toast("账户名不存在", mAct);
				} else if (mFindVerifyCodeRsp.code == 6) {
					AF.toast("账户名未绑定", mAct);
				} else if (mFindVerifyCodeRsp.code == 7) {
					AF.toast("提交的绑定号码与数据库中的不一致", mAct);
				} else if (mFindVerifyCodeRsp.code == 9) {
					AF.toast("验证码获取频繁", mAct);
				} else if (mFindVerifyCodeRsp.code == 11) {
					ProgressUtils.alertDialog(mAct, "提醒", "验证码获取失败，每日最多获取10条验证码");
				} else{
					AF.toast("错误代码:"+mFindVerifyCodeRsp.code, mAct);
				}
			}
		} else {
			BaseRsq mFindRequestRsp = new BaseRsq();
			// The reset reply is parsed from its string form into a fresh BaseRsq so its code can
			// be read.
			mFindRequestRsp.parse(result.toString());
			if (mFindRequestRsp.code == 1) {
				ProgressUtils.alertDialog(this, "提醒", "密码修改成功,请重新登录账号", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Releases the platform singleton, restarts the app from its launch intent
						// with CLEAR_TOP, then kills this process so no old session state
						// survives.
						Locojoyplatform.getInstance().recycle();
						Intent launchIntent = mAct
								.getPackageManager()
								.getLaunchIntentForPackage(
										mAct.getPackageName());
						launchIntent
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(launchIntent);
						Process.killProcess(Process.myPid());
						
					}
				});
			}else {
				if (mFindRequestRsp.code == 5) {
					AF.toast("验证码不存在", mAct);
				} else if (mFindRequestRsp.code == 6) {
					AF.toast("验证码过期", mAct);
				} else if (mFindRequestRsp.code == 7) {
					AF.toast("账号不存在", mAct);
				} else if (mFindRequestRsp.code == 8) {
					AF.toast("账号未绑定", mAct);
				} else {
					AF.toast("密码修改失败", mAct);
				}
			}
		}
	}
}
