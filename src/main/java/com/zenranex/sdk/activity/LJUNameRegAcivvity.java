/*
 * Registers a new account by user name and then logs it in automatically. The name field is
 * prefilled with a generated value, and register checks the input before sending the password as
 * an MD5 hash. A successful RegisterRsp immediately issues a login with the same name and hash,
 * and the progress dialog stays up across both requests. A successful LoginRsp stores the user,
 * requests messages, sets the login state, notifies the login callback and closes the screen.
 */
package com.zenranex.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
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
import com.zenranex.sdk.common.LJCallbackListener;
import com.zenranex.sdk.common.LJState;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.server.LJReqMsg;
import com.zenranex.sdk.server.LoginReq;
import com.zenranex.sdk.server.LoginRequestTask;
import com.zenranex.sdk.server.LoginRsp;
import com.zenranex.sdk.server.RegisterReq;
import com.zenranex.sdk.server.RegisterRequestTask;
import com.zenranex.sdk.server.RegisterRsp;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.MD5;

public class LJUNameRegAcivvity extends LJBaseActivity implements
		HttpRequestResultListener {
	private EditText mEditTextUserName, mEditTextPassWord;

	private Button mButtonRegister;

	private ImageView mImageViewCheck,mImageShowPw;
	private RelativeLayout mLayoutCheck,mLayoutPW;

	private TextView mTextViewCommunity;

	/**
	 * Captured in register and reused when the registration reply triggers login, so the follow-up
	 * login uses exactly what was registered.
	 */
	private String username, password;

	/**
	 * The agreement starts accepted and the password starts hidden.
	 */
	private boolean isCheck = true,isShowPW=false;

	/**
	 * These codes are compared in both the registration and the login replies.
	 */
	private static final int ERROR_SIGN_ERROR = 3;
	private static final int ERROR_PASSWORD_ERROR = 6;
	private static final int ERROR_ACCOUNT_NO_EXISTS = 5;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_uname_register", "layout"));
		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		initBarTitle();
		mBarLeftBtn.setOnClickListener(listener);
		// The bar's back button gets id 20002, which returns to LJRegisterActivity.
		mBarLeftBtn.setId(20002);
		mBarCenterTV.setText("用户名注册");
		mEditTextUserName = (EditText) AF.$(getResID("lj_register_et_username","id"), mAct);
		mEditTextUserName.setText(AF.productUserName());
		mEditTextPassWord = (EditText) AF.$(getResID("lj_register_et_secret","id"), mAct);
		mButtonRegister = (Button) AF.$(getResID("lj_register_complete", "id"),mAct);
		mImageViewCheck = (ImageView) AF.$(getResID("lj_imageview_check","id"), mAct);
		mLayoutCheck = (RelativeLayout) AF.$(getResID("lj_layout_check","id"), mAct);
		mTextViewCommunity = (TextView) AF.$(getResID("lj_zenranex_community","id"), mAct);
		mImageShowPw = (ImageView) AF.$(getResID("lj_imageview_pw_check","id"), mAct);
		mLayoutPW= (RelativeLayout) AF.$(getResID("lj_layout_show_pw","id"), mAct);

		mButtonRegister.setOnClickListener(listener);
		mButtonRegister.setId(20003);

		mLayoutCheck.setId(20000);
		mLayoutCheck.setOnClickListener(listener);

		mTextViewCommunity.setId(20001);
		mTextViewCommunity.setOnClickListener(listener);
		
		mLayoutPW.setId(20004);
		mLayoutPW.setOnClickListener(listener);

	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Toggles the agreement checkmark; register refuses to send while it is unchecked.
			case 20000: // 服务协议
				if (isCheck) {
					mImageViewCheck.setVisibility(View.GONE);
					isCheck = false;
				} else {
					mImageViewCheck.setVisibility(View.VISIBLE);
					isCheck = true;
				}
				break;
			case 20001: // 开启社区
				AF.normalJump(mAct, LJSheQuWebViewActivity.class);
				break;
			case 20002:
				mAct.startActivity(new Intent(mAct,LJRegisterActivity.class));
				mAct.finish();
				break;
				
			case 20003:
				register();
				break;
				
			// Switching the input type shows or hides the password, and the cursor is then placed
			// back at the end of the text.
			case 20004: //隐藏或显示密码
				if(isShowPW){
					mImageShowPw.setVisibility(View.INVISIBLE);
					mEditTextPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					Selection.setSelection(mEditTextPassWord.getText(), mEditTextPassWord.getText().length());
					isShowPW = false;
				}else{
					mImageShowPw.setVisibility(View.VISIBLE);
					mEditTextPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					Selection.setSelection(mEditTextPassWord.getText(), mEditTextPassWord.getText().length());
					isShowPW = true;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Checks run in order and only the first failure is shown: empty name, name format, password
	 * length of 6 to 16 (5 characters is rejected, 16 is accepted), then the agreement.
	 */
	private void register() {
		username = mEditTextUserName.getText().toString();
		password = mEditTextPassWord.getText().toString();
		if (username.equals("")) {
			AF.toast("请输入您的账号", mAct);
		} else if (!AF.isValidStr4For30(username)) {
			AF.toast("账号必须字母开头，或与数字组合", mAct);
		} else if (password.length()<6 || password.length()>16) {
			AF.toast("密码只能是6-16位的字符",this);
		} else if(!isCheck){
			AF.toast("请您阅读并接受《示例服务协议》",mAct);
		} else {
			RegisterReq req = new RegisterReq();
			// Only the MD5 hash of the password is sent, and randomnum is empty for name
			// registration.
			req.Passwd = MD5.getMD5(password);
			req.UserId = username;
			req.randomnum = "";
			new RegisterRequestTask(this).execute(req);
			showProgressDialog();
		}

	}

	@Override
	public void onHttpRequestResult(Object obj) {
		// A registration success keeps the progress dialog open, because login follows; only
		// failures close it here.
		if (obj instanceof RegisterRsp) {
			final RegisterRsp rsp = (RegisterRsp) obj;
			if (rsp.code == 1) {
				// Hashes the same password again, because login expects the hash, not the plain
				// text.
				login(username,MD5.getMD5(password));
			} else {
				dismissProgressDialog();
				if (rsp.code == ERROR_ACCOUNT_NO_EXISTS) {
					AF.toast("账号已存在", this);
				} else if(rsp.code == ERROR_PASSWORD_ERROR){
					AF.toast("密码错误", this);
				} else if (rsp.code == ERROR_SIGN_ERROR) {
					AF.toast("签名错误",this);
				} else if (rsp.code == 2) {
					AF.toast("Appid不存在",this);
				} else if (rsp.code == 8) {
					AF.toast("手机号已注册", this);
				} else if (rsp.code == 9) {
					AF.toast("验证码不正确", this);
				} else if (rsp.code == 10) {
					AF.toast("验证码已过期", this);
				} else {
					AF.toast("注册失败，错误代码:" + rsp.code, this);
				}
			}
		}else if(obj instanceof LoginRsp){
			// The login reply always closes the progress dialog; on failure the user stays here
			// with a message.
			dismissProgressDialog();
			LoginRsp rsp = (LoginRsp) obj;
			if (rsp.code == 1) {
				Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
				// The nickname is decoded with AF.baseDecode before it is stored.
				updateUserInfo(rsp.accountName, rsp.token, rsp.isBind, rsp.uid, rsp.userType, AF.baseDecode(rsp.nickname), rsp.mobile,rsp.isbindemail,rsp.email);
				GlobalData.getInstance().setMessageFileName(rsp.uid + ".cfg");
				new LJReqMsg(mAct).doReq(rsp.token, "1");
				LJState.getInstance().setState(LJState.LJSTATE_LOGIN_SUCCESS);
				LJState.getInstance().setUtype(Integer.parseInt(rsp.userType));
				LJCallbackListener.finishLoginProcess(rsp.code);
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

	/**
	 * The caller must pass an already hashed password.
	 */
	public void login(final String uName, final String pwd) {
		LoginReq req = new LoginReq();
		req.UserId = uName;
		req.Passwd = pwd;
		req.DeviceInfo = AF.phoneInfo(mAct);
		new LoginRequestTask(this).execute(req);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
