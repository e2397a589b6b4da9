/*
 * Runs a third-party authorisation page in a WebView and turns its redirect into a login or bind
 * request. The intent extras give the start URL, the provider type (2 for QQ, anything else for
 * weibo) and the action (1 for login, otherwise bind), which also decide the header title. When
 * the page navigates to one of the two callback pages, the code (and for QQ the state) is cut from
 * the URL and sent by thirdLogin while a progress dialog shows. onHttpRequestResult closes the
 * dialog, stores the user data and login state on success, and finishes the activity for any
 * ThirdLoginRsq result.
 */
package com.zenranex.sdk.activity;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenranex.sdk.common.GlobalData;
import com.zenranex.sdk.common.LJCallbackListener;
import com.zenranex.sdk.common.LJState;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.server.LJReqMsg;
import com.zenranex.sdk.server.ThirdLoginReq;
import com.zenranex.sdk.server.ThirdLoginRequestTask;
import com.zenranex.sdk.server.ThirdLoginRsq;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.LJLog;

/**
 * The activity is its own HTTP result listener, so the request started in thirdLogin reports back
 * to onHttpRequestResult.
 */
public class LJThirdLoginActivity extends LJBaseActivity implements HttpRequestResultListener {

	/**
	 * QQ授权回调页
	 */
	public static final String QQ_LOGIN_SUCCESS = "http://sdk.xinghe.example/pages/ThirdParty/qq.html";
	/**
	 * 微博授权回调页
	 */
	public static final String SINA_LOGIN_SUCCESS = "http://sdk.xinghe.example/pages/ThirdParty/weibo.html";

	private WebView mView;
	/**
	 * 登录,绑定
	 */
	private int action;
	/**
	 * qq=2,其他为微博
	 */
	private int third_login_type = 2;
	/**
	 * Filled from the callback URL just before thirdLogin reads them.
	 */
	private String code;
	private String state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_third_login", "layout"));
		Bundle b = this.getIntent().getExtras();
		// requestRs is the first page to load; loginType and RsAction decide both the title and
		// the request fields.
		String requestRs = b.getString("requestRs");
		third_login_type = b.getInt("loginType");//类型
		action = b.getInt("RsAction");
		initView();
		mView = (WebView) this.findViewById(getResID(
				"lj_third_login_webview", "id"));
		mView.getSettings().setJavaScriptEnabled(true); //支持js
		mView.getSettings().setSupportZoom(true);//设置支持缩放
		mView.getSettings().setBuiltInZoomControls(true);//设置内置的缩放控件,若为false，则该WebView不可缩放
		mView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放。
		mView.getSettings().setDomStorageEnabled(true);//开启 DOM storage API 功能
		mView.getSettings().setDatabaseEnabled(true);  //开启 database storage API 功能
		mView.setWebViewClient(new WebViewClient() {
			// 此方法点击链接时执行
			public boolean shouldOverrideUrlLoading(WebView view, String url) { // 网页中的所有连接全部走这里
				LJLog.log("XINGHE", "--shouldOverrideUrlLoading--"+url, Log.DEBUG);
				if(url.startsWith(QQ_LOGIN_SUCCESS)){	//QQcode
					// For QQ, code is the text between code= and the first ampersand, and state is
					// everything after state=. For example, a query code=ab&state=xy gives code ab
					// and state xy.
					code = url.substring(url.indexOf("code=")+5, url.indexOf("&"));
					state  = url.substring(url.indexOf("state=")+6);
					thirdLogin();
				} else if(url.startsWith(SINA_LOGIN_SUCCESS)){//weibocode
					// Weibo sends no state, so everything after code= is taken as the code.
					code = url.substring(url.indexOf("code=")+5);
					thirdLogin();
				}else{
						return super.shouldOverrideUrlLoading(view, url);
				}
					// Returning true stops the WebView from loading either callback page itself.
					return true;
			}
		});
		mView.loadUrl(requestRs);
	}

	private void initView(){
		initTopTitle();
		initTopListener();
		leftView.setText("返回");
		String centerText = "";
		// For example, action 1 with type 2 gives a QQ login title, and action 0 with type 3 gives
		// a weibo bind title.
		if(action==1){
			centerText = third_login_type==2?"QQ登入":"微博登入";
		}else{
			centerText = third_login_type==2?"绑定QQ":"绑定微博";
		}
		centerView.setText(centerText);

	}

	/**
	 * 请求结果响应回调
	 */
	@Override
	public void onHttpRequestResult(Object result) {
		dismissProgressDialog();
		if (result instanceof ThirdLoginRsq) {
			ThirdLoginRsq response = (ThirdLoginRsq) result;
			System.out.println(response.toString());
			// On code 1 the session data is stored, the state becomes logged in, and the message
			// file name becomes the account id plus .cfg, for example 42.cfg.
			if (response.code == 1) {
				AF.toast((action==1?"登入":"绑定")+"成功", mAct);
				updateUserInfo(response.realaccountname, response.token,
						response.isBind, response.accountid, response.userType,
						AF.baseDecode(response.nickname), response.mobile,
						response.isbindemail, response.email,AF.baseDecode(response.thirdnickname));
				LJState.getInstance().setState(LJState.LJSTATE_LOGIN_SUCCESS);
				LJState.getInstance().setUtype(
						Integer.parseInt(response.userType));

				GlobalData.getInstance().setMessageFileName(
						response.accountid + ".cfg");

				new LJReqMsg(mAct).doReq(response.token, "1");
				// Only a login reports through the login callback and sets result 100; a bind just
				// closes.
				if(action==1){//登录的回调
					LJCallbackListener.finishLoginProcess(response.code);
					setResult(100);
				}
				mAct.finish();
			} else {
				System.out.println("gfdgfgffdg");
				// Codes 2, 3, 4, 6 and 7 have their own messages for both actions. After those, a
				// login shows a generic failure, while a bind checks codes 8 to 10 before falling
				// back to its own message.
				if (response.code == 2) {
					AF.toast("appid不存在", mAct);
				} else if (response.code == 3) {
					AF.toast("签名错误", mAct);
				} else if (response.code == 4) {
					AF.toast("消息版本不匹配", mAct);
				} else if (response.code == 6) {
					AF.toast("获取第三方信息失败", mAct);
				} else if (response.code == 7) {
					AF.toast("注册系统账号失败", mAct);
				} else if (action == 1) { 
					AF.toast("登入失败", mAct);
				} else if (response.code == 8) {
					AF.toast("绑定的用户id不存在", mAct);
				} else if (response.code == 9) {
					AF.toast("第三方账号已绑定其他星河账号", mAct);
				} else if (response.code == 10) {
					AF.toast("已经绑定,不需要重新绑定", mAct);
				} else {
					AF.toast("绑定失败", mAct);
				}
				mAct.finish();
			}

		}

	}
	public void thirdLogin(){
		ThirdLoginReq req = new ThirdLoginReq();
		req.type = String.valueOf(third_login_type);
		req.code = code;
		// The state is sent only for type 2; other providers send an empty string.
		req.other = third_login_type==2 ? state : "";
		req.action=String.valueOf(action);//方法(1登录,否则绑定)
		//登录平台id默认""
		req.platformid = (action==1?"":getUserData("lj_uid"));
		req.mobile = AF.phoneInfo(mAct);
		// The result returns through onHttpRequestResult, which dismisses the dialog shown on the
		// next line.
		new ThirdLoginRequestTask(this).execute(req);
		showProgressDialog();
	}

}
