/*
 * Binds a phone number to the logged-in account in two requests. The code button checks the
 * number, sends a verification-code request and starts a 60-second countdown on that button. The
 * bind button checks the number and the code, then sends the bind request. Both requests report
 * back through onHttpRequestResult, which tells them apart by response type and shows the server's
 * status as a toast. On a successful bind it marks the user as bound in both the saved user
 * collection and the preferences, then opens the token login page.
 */
package com.zenranex.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
 * 绑定手机页面
 */
public class LJBindActivity extends LJBaseActivity implements HttpRequestResultListener{
    private EditText mEtNumber;
    private EditText mEtCode;
    private Button mBtnCode;
    private Button mBtnBind;
    private String username;
    private boolean inputInvalid = false;//判断获取验证码的状态
    /**
     * A separate collection from the base class's one, loaded in initData and written back only
     * after a successful bind.
     */
    private LJUserCollection ljUserCollection= new LJUserCollection();
    private LJButtonCountTimer timer = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResID("zenranex_bind", "layout"));
        initData();
        initView();
    }
	
    private void initData() {
        ljUserCollection.initFromFile(mAct);
        // The stored, lowercased account name that identifies the user in the collection when the
        // bind state is updated.
        username = getUserData("lj_accountname"); 
    }
    
    /**
     * 初始化控件
     */
    @SuppressLint("NewApi")
	private void initView() {
    	initBarTitle();
        mEtNumber = (EditText) findViewById(getResID("lj_et_number", "id"));
        mEtCode = (EditText) findViewById(getResID("lj_et_code", "id"));
        mBtnCode = (Button) findViewById(getResID("lj_btn_getcode", "id"));
        mBtnBind = (Button) findViewById(getResID("lj_binding_option", "id"));
        
        mBarCenterTV.setText("绑定手机");
        
        // Replaces the layout ids with fixed numbers so the shared click listener can switch on
        // constants; the views must already have been fetched by their layout ids.
        mBtnCode.setId(20000);
        mBtnBind.setId(20001);
        mBarLeftBtn.setId(20002);
        
        mBtnCode.setOnClickListener(clickListener);
        mBtnBind.setOnClickListener(clickListener);
        mBarLeftBtn.setOnClickListener(clickListener);
    }
	
    View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case 20000: //获取验证码
                    GetVerifyCode();
                    // GetVerifyCode sets inputInvalid synchronously, so the countdown starts only
                    // when a request was actually sent, whatever the server answers.
                    changeButtonState();
                    break;
                case 20001: //绑定手机
                    bindMobile();
                    break;
                case 20002: //关掉该activity
                    mAct.finish();
                    break;
                default:
                    break;
            }
        }
    };
    
    @Override
    public void onHttpRequestResult(Object result) {
        // Closes the dialog shown by bindMobile; pd and the showing flag are reset either way.
        dismissProgressDialog();
        if(result instanceof BindRsp){
            BindRsp rsp = (BindRsp)result;
            // Code 1 means the bind took effect; the entered number becomes the account's mobile,
            // and lj_isbind is stored as "1", so getAccountNameForSharedPreferences now returns
            // the mobile.
            if (rsp.code == 1) {
                //将登陆账户对应的手机绑定状态置为已绑定
                ljUserCollection.updateUserBindById(username, true);
                //将登陆账户对应的手机号码置为输入的手机号码
                ljUserCollection.updateUserMobileById(username, mEtNumber.getText().toString());
                ljUserCollection.saveToFile(mAct);
                //更新保存的用户名对应的数据中手机绑定情况
				setUserData("lj_isbind", "1");
				//将用户的手机号码存到工具包中
				setUserData("lj_mobile", mEtNumber.getText().toString());
				//工具包中的数据存到文档中
				updateUserData();
                AF.toast("绑定成功", this);
                mAct.startActivity(new Intent(mAct, LJTokenLoginActivity.class));
                mAct.finish();
            }else if(rsp.code == 5){
                AF.toast("token不存在", this);
            }else if(rsp.code == 6){
                AF.toast("token过期", this);
            }else if(rsp.code == 8){
                AF.toast("手机号码错误", this);
            }else if(rsp.code == 9){
                AF.toast("验证码不存在", this);
            }else  if(rsp.code == 10){
                AF.toast("验证码过期", this);
            }else {
                AF.toast("绑定失败", this);
            }
        }else{
            // Any result that is not a BindRsp is treated as the verification-code response.
            BindVerifyCodeRsp rsp = (BindVerifyCodeRsp)result;
            if (rsp.code == 1)
                AF.toast("获取验证码成功", mAct);
            else if (rsp.code == 2)
                AF.toast("Appid不存在", mAct);
            else if (rsp.code == 3)
                AF.toast("签名错误", mAct);
            else if (rsp.code == 4)
                AF.toast("消息版本不匹配", mAct);
            else if (rsp.code == 5)
                AF.toast("token不存在", mAct);
            else if (rsp.code == 6)
                AF.toast("token过期", mAct);
            else if (rsp.code == 7)
                AF.toast("账号已绑定", mAct);
            else if (rsp.code == 8)
                AF.toast("绑定数据与数据库不一致", mAct);
            else if (rsp.code == 11)
                AF.toast("手机号码已被绑定", mAct);
            else if (rsp.code == 12)
                AF.toast("验证码获取频繁", mAct);
            else if (rsp.code==13){
				//提示对话框
              ProgressUtils.alertDialog(mAct, "提醒", "验证码获取失败，每日最多获取10条验证码");
            }else
                AF.toast("获取验证码失败，错误代码:"+rsp.code, mAct);
        }
    }
    
    /**
     * 获取短信验证码
     */
	private void GetVerifyCode() {
		// inputInvalid is set on every path: true for an empty or malformed number, false once the
		// request is sent. changeButtonState reads it right after this call.
		String mobileNumber = mEtNumber.getText().toString();
		if (TextUtils.isEmpty(mobileNumber)) {
			AF.toast("请输入手机号码", mAct);
			inputInvalid = true;
		} else if (!AF.isMobile(mobileNumber)) {
			AF.toast("您输入的手机号码有误，请重新输入", mAct);
			inputInvalid = true;
		} else {
			inputInvalid = false;
			BindVerifyCodeReq req = new BindVerifyCodeReq();
			req.token = getUserData("lj_token");
			req.bind = mobileNumber;
			new BindVerifyCodeRequestTask(this).execute(req);
		}
	}
    
    /**
     * 绑定到服务器
     */
    private void bindMobile() {
        String mobileNumber = mEtNumber.getText().toString();
        String verifyCode = mEtCode.getText().toString();
        if (TextUtils.isEmpty(mobileNumber)) {
            AF.toast("请输入您绑定的手机号码", mAct);
        } else if (!AF.isMobile(mobileNumber)&&!AF.isEmail(mobileNumber)) {
            AF.toast("您输入的手机号码或者邮箱有误，请重新输入", mAct);
        } else if (TextUtils.isEmpty(verifyCode)||verifyCode.length()!=6) {
            AF.toast("请输入有效的6位验证码", mAct);
        }else{
            //提交绑定数据
            BindReq req = new BindReq();
            req.token = getUserData("lj_token");
            req.MobileNo = mobileNumber;
            req.randomnum = verifyCode;
            new BindRequestTask(this).execute(req);
            // The dialog stays up until onHttpRequestResult dismisses it.
            showProgressDialog();
        }
    }
   
    private void changeButtonState() {
        if(!inputInvalid){
            // 60000 ms with 1000 ms ticks gives 60 one-second steps on the code button.
            timer = new LJButtonCountTimer(mAct, 60000, 1000, mBtnCode);
            timer.start();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, so the page closes only through the bar's left button or after a
        // successful bind.
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer stays null if no code request was ever sent; cancelling stops the countdown from
        // touching the button after the page is gone.
        if (timer != null) {
            timer.cancel();
        }
    }
}
