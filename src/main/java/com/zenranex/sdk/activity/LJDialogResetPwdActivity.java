/*
 * Runs the second step of a password reset for an account whose name and bound mobile number
 * arrive in the launching Intent. As soon as the screen opens it requests an SMS verification code
 * and starts a 60-second countdown on the get-code button. The user then enters the code and a new
 * password, which is sent MD5-hashed. Every server reply comes back through onHttpRequestResult,
 * which tells replies apart by type: a String is the reset result, a BaseRsq is the code-request
 * result, and a LoginRsp is the result of the automatic login sent after a successful reset. A
 * successful login stores the session and finishes the activity, while any failed login returns to
 * LJCheckLoginActivity.
 */
package com.zenranex.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenranex.sdk.common.GlobalData;
import com.zenranex.sdk.common.LJButtonCountTimer;
import com.zenranex.sdk.common.LJCallbackListener;
import com.zenranex.sdk.common.LJState;
import com.zenranex.sdk.server.BaseRsq;
import com.zenranex.sdk.server.FindPassReq;
import com.zenranex.sdk.server.FindRequestTask;
import com.zenranex.sdk.server.FindVerifyCVodeReq;
import com.zenranex.sdk.server.FindVerifyCodeRequestTask;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.server.LJReqMsg;
import com.zenranex.sdk.server.LoginReq;
import com.zenranex.sdk.server.LoginRequestTask;
import com.zenranex.sdk.server.LoginRsp;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.MD5;
import com.zenranex.sdk.util.ProgressUtils;

public class LJDialogResetPwdActivity extends LJBaseActivity implements HttpRequestResultListener {
	private EditText mPwd;
	private EditText mCode;
	private Button mBtnGetCode;
	private Button mBtnSendCode;
	private String uname;
	private String mobile;
	private boolean inputInvalid = false;
	/**
	 * Held in a field so onDestroy can cancel it; each resend replaces it with a new timer.
	 */
	private LJButtonCountTimer timer = null;
	private static final int ERROR_SIGN_ERROR = 3;
	private static final int ERROR_ACCOUNT_NO_EXISTS = 5;
	private static final int ERROR_PASSWORD_ERROR = 6;
	/**
	 * Starts true because initView sets the visible-password input type; the click on view 20003
	 * flips it together with that input type.
	 */
	private boolean  isShowPW = true;
	private TextView pwdTextView;

	public void initView() {
		initBarTitle();
		mBarCenterTV.setText("验证重置密码");
		// The launching Intent must carry extras under these two keys, because every code request
		// and reset request on this screen uses them.
		uname = getIntent().getExtras().getString("reqAccountName");
		mobile = getIntent().getExtras().getString("reqMobile");
		mBtnGetCode = (Button) AF.$(getResID("lj_btn_getcode", "id"), mAct);
		mBtnSendCode = (Button) AF.$(getResID("lj_register_complete", "id"), mAct);
		mCode = (EditText) AF.$(getResID("lj_et_code", "id"), mAct);
		mPwd = (EditText) AF.$(getResID("lj_et_passward", "id"), mAct);
		mPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		pwdTextView = (TextView) AF.$(getResID("lj_isshow_pwd","id"), mAct);

		// Fixed ids let the shared onClickListener dispatch by id. They overwrite the layout ids,
		// so all lookups by layout id must happen before this point.
		mBtnGetCode.setId(20000);
		mBtnSendCode.setId(20001);
		mBarLeftBtn.setId(20002);

		mBtnGetCode.setOnClickListener(onClickListener);
		mBtnSendCode.setOnClickListener(onClickListener);
		mBarLeftBtn.setOnClickListener(onClickListener);
		pwdTextView.setId(20003);
		pwdTextView.setOnClickListener(onClickListener);
		// Requests a code and starts the countdown at once, so the user does not have to press the
		// button first.
		getVerifyCode();
		changeButtonState();
	}

	private void changeButtonState() {
		if (!inputInvalid) {
			// 60000 ms in total with 1000 ms ticks gives 60 one-second steps on mBtnGetCode.
			timer = new LJButtonCountTimer(mAct, 60000, 1000, mBtnGetCode);
			timer.start();
		}
	}

	/**
	 * @declare 登陆
	 * @param uname
	 * @param pw
	 */
	public void login(String uname, String pw) {
		// pw is expected to be hashed already; the caller passes the MD5 of the new password. The
		// reply arrives as a LoginRsp.
		LoginReq req = new LoginReq();
		req.UserId = uname;
		req.Passwd = pw;
		req.DeviceInfo = AF.phoneInfo(mAct);
		new LoginRequestTask(this).execute(req);
		showProgressDialog();
	}

	/**
	 * Uses the account name and mobile number from the Intent rather than user input, so nothing
	 * is validated here. The reply arrives as a BaseRsq.
	 */
	private void getVerifyCode() {
		inputInvalid = false;
		FindVerifyCVodeReq req = new FindVerifyCVodeReq();
		req.accountname = uname;
		req.bind = mobile;
		new FindVerifyCodeRequestTask(this).execute(req);

	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case 20000:
				getVerifyCode();
				changeButtonState();
				break;
			// 完成修改
			case 20001:
				resetPwd();
				break;
			case 20002:
				startActivity(new Intent(mAct, LJVeriyIsBindActivity.class));
				finish();
				break;
			case 20003:
				// Switching the input type moves the cursor, so each branch puts it back at the
				// end of the text.
				if (isShowPW) {
					pwdTextView.setBackgroundResource(getResID("lj_hide_pwd", "drawable"));
					// 隐藏密码
					mPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					Selection.setSelection(mPwd.getText(), mPwd.getText().length());
					isShowPW = false;
				} else {
					pwdTextView.setBackgroundResource(getResID("lj_show_pwd", "drawable"));
					// 显示明文密码
					mPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					// 切换后将EditText光标置于末尾
					Selection.setSelection(mPwd.getText(), mPwd.getText().length());
					isShowPW = true;
				}
			default:
				break;
			}

		}
	};

	private void resetPwd() {
		String code = mCode.getText().toString();
		String pwd = mPwd.getText().toString();
		// Only the length is checked: "12345" is rejected, while any six characters pass. The
		// password must be 6 to 16 characters long.
		if (code.length() != 6) {
			AF.toast("请输入有效的6位数字验证码", mAct);
		} else if (pwd.length() < 6 || pwd.length() > 16) {
			AF.toast("密码只能是6-16位的字符", mAct);
		} else {
			FindPassReq req = new FindPassReq();
			req.accountname = uname;
			req.bind = mobile;
			req.randomnum = code;
			// onHttpRequestResult hashes mPwd again on success to log in, so the login uses
			// whatever the field holds when the reply arrives.
			req.newpassword = MD5.getMD5(pwd);
			new FindRequestTask(this).execute(req);
			showProgressDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_dialog_find_pwd", "layout"));
		initView();
	}

	@Override
	public void onHttpRequestResult(Object obj) {
		// A String reply is the reset result. It is parsed into a BaseRsq, and code 1 counts as
		// success.
		if (obj instanceof String) {
			dismissProgressDialog();
			BaseRsq rsq = new BaseRsq();
			rsq.parse(obj.toString());
			if (rsq.code == 1) {
				AF.toast("密码修改成功", mAct);
				// Logs in with the new password hash, so a successful reset ends in a logged-in
				// session.
				login(uname, MD5.getMD5(mPwd.getText().toString()));
			} else if (rsq.code == 5) {
				AF.toast("验证码不存在", mAct);
			} else if (rsq.code == 6) {
				AF.toast("验证码过期", mAct);
			} else if (rsq.code == 7) {
				AF.toast("账号不存在", mAct);
			} else if (rsq.code == 8) {
				AF.toast("账号未绑定", mAct);
			} else if (rsq.code == 9) {
				AF.toast("验证码获取频繁", mAct);
			} else if(rsq.code ==11){
				
				ProgressUtils.alertDialog(mAct, "提醒", "验证码获取失败，每日最多获取10条验证码");
			}
			else {
				AF.toast("密码修改失败", mAct);
			}
		} else if (obj instanceof LoginRsp) {
			dismissProgressDialog();
			LoginRsp rsp = (LoginRsp) obj;
			// Code 1 saves the account data, starts the message request with the token, marks the
			// state as logged in, reports the result through LJCallbackListener and closes the
			// screen.
			if (rsp.code == 1) {
				Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
				updateUserInfo(rsp.accountName, rsp.token, rsp.isBind,
						rsp.uid, rsp.userType,
						AF.baseDecode(rsp.nickname), rsp.mobile,
						rsp.isbindemail, rsp.email);
				// The message file is named after the uid, for example uid 42 gives "42.cfg".
				GlobalData.getInstance().setMessageFileName(rsp.uid + ".cfg");
				new LJReqMsg(mAct).doReq(rsp.token, "1");
				LJState.getInstance().setState(LJState.LJSTATE_LOGIN_SUCCESS);
				LJState.getInstance()
						.setUtype(Integer.parseInt(rsp.userType));
				LJCallbackListener.finishLoginProcess(rsp.code);
				mAct.finish();
			} else if(rsp.code == ERROR_ACCOUNT_NO_EXISTS) {
				Toast.makeText(this, "账户不存在", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(mAct, LJCheckLoginActivity.class));
				finish();
			} else if(rsp.code == ERROR_PASSWORD_ERROR) {
				Toast.makeText(this, "密码错误", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(mAct, LJCheckLoginActivity.class));
				finish();
			} else if(rsp.code == ERROR_SIGN_ERROR) {
				Toast.makeText(this, "签名错误", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(mAct, LJCheckLoginActivity.class));
				finish();
			} else {
				Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(mAct, LJCheckLoginActivity.class));
				finish();
			}
		} else if (obj instanceof BaseRsq) {
			BaseRsq rsq = (BaseRsq) obj;
			if (rsq.code == 1) {
				AF.toast("获取验证码成功", mAct);
			} else if (rsq.code == 5) {
				AF.toast("账户名不存在", mAct);
			} else if (rsq.code == 6) {
				AF.toast("账户名未绑定", mAct);
			} else if (rsq.code == 7) {
				AF.toast("提交的绑定号码与数据库中的不一致", mAct);
			} else if (rsq.code == 9) {
				AF.toast("验证码获取频繁", mAct);
			} else if(rsq.code ==11){
				
				ProgressUtils.alertDialog(mAct, "提醒", "验证码获取失败，每日最多获取10条验证码");
			} else {
				// An unmapped code is shown raw, for example code 4 gives "错误代码:4".
				AF.toast("错误代码:" + rsq.code, mAct);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key leaves the bar's left button (id 20002) as the way out, and that
		// button opens LJVeriyIsBindActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops later ticks from updating mBtnGetCode after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
	}
}
