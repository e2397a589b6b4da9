/*
 * Lets a user resume a saved session by token instead of typing credentials. onStart loads the
 * stored accounts, preselects the latest login and fills the uName and token fields. Those fields
 * are what verifyToken and checkBindEmail send, and both replies come back through
 * onHttpRequestResult. The bind check sets LoginType and then either verifies the token or opens
 * email binding. A successful verify stores the user, marks the login state, notifies the login
 * callback and closes, while a failed one falls back to LJCheckLoginActivity.
 */
package com.zenranex.sdk.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenranex.sdk.adapter.LJRecordAccountAdapter;
import com.zenranex.sdk.common.GlobalData;
import com.zenranex.sdk.common.LJCallbackListener;
import com.zenranex.sdk.common.LJIsGetNewMessage;
import com.zenranex.sdk.common.LJState;
import com.zenranex.sdk.common.LJUserInfo;
import com.zenranex.sdk.server.BindEmailCheckRequestTask;
import com.zenranex.sdk.server.BindEmailRsq;
import com.zenranex.sdk.server.GetNewMsgRsp;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.server.LJReqMsg;
import com.zenranex.sdk.server.VerifyTokenReq;
import com.zenranex.sdk.server.VerifyTokenRequestTask;
import com.zenranex.sdk.server.VerifyTokenRsq;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.LJLog;
import com.zenranex.sdk.util.StringUtils;

import java.util.ArrayList;

public class LJTokenLoginActivity extends LJBaseActivity implements  HttpRequestResultListener {

	private TextView mUName;
	private Button mBtnLogin,mBtnBind;
	private LinearLayout mLayoutArr;
	private String uName,token;
	private LJRecordAccountAdapter adapter;
	private ArrayList<LJUserInfo> userDatas;
	private LJUserInfo mAutoUserInfo;
	private AlertDialog dialog;
	/**
	 * LoginType values record which path triggered the token check, so the success branch knows
	 * whether to continue to mobile binding.
	 */
	private static final int NormalLogin = 1;
	private static final int BindMobile = 2;
	private static final int BindEmail = 3;
	private int LoginType = NormalLogin;
	
	/**
	 * Switches on the numeric ids assigned in initView (20000 to 20002), not on resource ids, so
	 * those setId calls and these cases must stay in step.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case 20000:// 用户登入
				LoginType = NormalLogin;
				verifyToken();
				break;
			case 20001:// 绑定账号
				checkBindEmail();
				break;
			case 20002://账号list
				showAccountListDialog();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Builds the saved-account dialog from the adapter created in onStart; the dialog is kept in a
	 * field so the item click listener can dismiss it, and the footer row jumps to the full login
	 * screen.
	 */
	private void showAccountListDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
		View mDia = getLayoutInflater().inflate(getResID("zenranex_accountname_listview", "layout"), null);
		View view = getLayoutInflater().inflate(getResID("zenranex_add_item", "layout"), null);
		view.findViewById(getResID("lj_other_item", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mAct.startActivity(new Intent(mAct,LJCheckLoginActivity.class));
				mAct.finish();
			}
		});
		ListView mListView = (ListView)mDia.findViewById(getResID("lj_accountname_listview", "id"));
		mListView.addFooterView(view);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(itemClickListener);
		builder.setView(mDia);
		builder.setTitle("已登录账号");
		builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// With an empty saved list there is nothing to resume, so closing the dialog falls
				// back to the full login screen; a null list just closes.
				if(userDatas != null && userDatas.size() == 0){
					mAct.startActivity(new Intent(mAct,LJCheckLoginActivity.class));
					mAct.finish();
				}
			}
		});
		dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * Copies the chosen account into the token and uName fields read by verifyToken and
	 * checkBindEmail, and shows the bind button only for unbound accounts, as onStart does.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if(userDatas != null){
				LJUserInfo userInfo = userDatas.get(position);
				mUName.setText(showUName(userInfo));
				token = userInfo.token;
				uName = userInfo.accountName;
				if(userInfo.isBind){
					mBtnBind.setVisibility(View.GONE);
				}else{
					mBtnBind.setVisibility(View.VISIBLE);
				}
			}
			dialog.dismiss();
		}
	};
	
	@Override
	public void onHttpRequestResult(Object obj) {
		dismissProgressDialog();
		if(obj instanceof VerifyTokenRsq){
			VerifyTokenRsq rsp = (VerifyTokenRsq)obj;
			if (rsp.code == 1) {
				Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
				/** 是否获取到新消息*/
				isGetNewMessage();
				String thirdNickName = "";
				// For user types 4 and 5 the third-party nickname comes from the locally stored
				// record of the same account; for other types an empty string is passed.
				if("4".equals(rsp.userType) || "5".equals(rsp.userType)){
					LJUserInfo info = mUserCollection.getUserById(rsp.accountName);
					thirdNickName = info.thirdNickName;
				}
				updateUserInfo(rsp.accountName, rsp.token, rsp.isBind, rsp.uid, rsp.userType, AF.baseDecode(rsp.nickname), rsp.mobile,rsp.isbindemail,rsp.email,thirdNickName);
				
				// Per-user message file; for example, uid 1024 gives "1024.cfg".
				GlobalData.getInstance().setMessageFileName(rsp.uid + ".cfg");
				LJState.getInstance().setState(LJState.LJSTATE_LOGIN_SUCCESS);
				LJState.getInstance().setUtype(Integer.parseInt(rsp.userType));
				LJCallbackListener.finishLoginProcess(rsp.code);
				new LJReqMsg(mAct).doReq(rsp.token, "1");
				// Mobile binding opens only when the bind check reported isBind 0 and the verified
				// account is still not bound (isBind other than 1); every other success simply
				// closes.
				if(LoginType == BindMobile && rsp.isBind != 1){
					mAct.startActivity(new Intent(mAct,LJBindActivity.class));
					mAct.finish();
				}else{
					mAct.finish();
				}
			} else {
				// Codes 5 and 6 show the same message, and every failure code ends on the full
				// login screen.
				if (rsp.code == 2) {
					Toast.makeText(this, "appid不存在", Toast.LENGTH_SHORT).show();
				} else if (rsp.code == 3) {
					Toast.makeText(this, "签名错误", Toast.LENGTH_SHORT).show();
				} else if (rsp.code == 5) {
					Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
				} else if (rsp.code == 6) {
					Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
				}
				mAct.startActivity(new Intent(mAct,LJCheckLoginActivity.class));
				mAct.finish();
			}
		}else if(obj instanceof BindEmailRsq){
			BindEmailRsq mRsq = (BindEmailRsq)obj;
			if(mRsq.code == 1){
				// isBind 0 verifies with BindMobile, 1 or 3 verifies normally, and 2 opens email
				// binding with the stored address without finishing this screen; any other value
				// does nothing.
				if(mRsq.isBind == 0){ //绑定手机号
					LoginType = BindMobile;
					verifyToken();
				}else if(mRsq.isBind == 1 || mRsq.isBind == 3){
					LoginType = NormalLogin;
					verifyToken();
				}else if(mRsq.isBind == 2){//绑定邮箱
					LoginType = BindEmail;
					Intent intent = new Intent(mAct, LJBindEmailActivity.class);
					intent.putExtra("email",mRsq.eMail);
					startActivity(intent);
				}
			}else{
				// Failure codes other than 2 to 4 show nothing and leave the user on this screen.
				if (mRsq.code == 2) {
					Toast.makeText(this, "appid不存在", Toast.LENGTH_SHORT).show();
				} else if (mRsq.code == 3) {
					Toast.makeText(this, "签名错误", Toast.LENGTH_SHORT).show();
				} else if (mRsq.code == 4) {
					Toast.makeText(this, "消息版本不匹配", Toast.LENGTH_SHORT).show();
				}
			}
		}else if(obj instanceof GetNewMsgRsp){
			// Reply to the request made in isGetNewMessage, handed to the shared singleton.
			LJIsGetNewMessage.getInstance().setGetNewMessage(obj);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_token_login", "layout"));
		initView();
	}
	
	/**
	 * The bind button stays hidden until onStart knows the selected account; setId replaces the
	 * layout ids with the values the click switch expects.
	 */
	@SuppressLint("NewApi")
	public void initView() {
		mBtnLogin = (Button) AF.$(getResID("lj_btn_login", "id"),mAct);
		mBtnBind = (Button) AF.$(getResID("lj_btn_bind", "id"),mAct);
		mLayoutArr = (LinearLayout) AF.$(getResID("lj_layout_down_arr", "id"),mAct);
		mUName = (TextView) AF.$(getResID("lj_et_username", "id"),mAct);
		mBtnBind.setVisibility(View.GONE);
		mBtnLogin.setOnClickListener(onClickListener);
		mBtnLogin.setId(20000);
		mBtnBind.setOnClickListener(onClickListener);
		mBtnBind.setId(20001);
		mLayoutArr.setOnClickListener(onClickListener);
		mLayoutArr.setId(20002);
	}

	public void verifyToken() {
		// A missing account name means no saved session is selected, so the flow restarts at the
		// full login screen.
		if(uName == null || "".equals(uName)){
			LJLog.log("GAMESDK", "verifyToken--uName is null", Log.DEBUG);
			mAct.startActivity(new Intent(mAct,LJCheckLoginActivity.class));
			mAct.finish();
		}else{
			VerifyTokenReq req = new VerifyTokenReq();
			req.token = token;
			req.mobile = AF.phoneInfo(mAct);
			// Sends the stored token with device info; the progress dialog is closed in
			// onHttpRequestResult.
			new VerifyTokenRequestTask(this).execute(req);
			showProgressDialog();
		}
	}
	
	public void checkBindEmail() {
		if(uName == null || "".equals(uName)){
			LJLog.log("GAMESDK", "checkBindEmail--uName is null", Log.DEBUG);
			mAct.startActivity(new Intent(mAct,LJCheckLoginActivity.class));
			mAct.finish();
		}else{
			// The bind check is keyed by account name, not by token.
			new BindEmailCheckRequestTask(this).execute(uName);
			showProgressDialog();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		mUserCollection.initFromFile(this);
		adapter = new LJRecordAccountAdapter(mAct, mUserCollection);
		userDatas = mUserCollection.getAllUser();
		mAutoUserInfo = mUserCollection.getLatestLoginUser();
		if (mAutoUserInfo != null) {
			mUName.setText(showUName(mAutoUserInfo));
			token = mAutoUserInfo.token;
			uName = mAutoUserInfo.accountName;
			if(mAutoUserInfo.isBind){
				mBtnBind.setVisibility(View.GONE);
			}else{
				mBtnBind.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Picks the display name: the mobile number if bound; otherwise the email if email is bound
	 * and non-empty; otherwise thirdNickName for user types 4 and 5; otherwise accountName.
	 */
	public String showUName(LJUserInfo mInfo){
		return (mInfo.isBind ? mInfo.mobile : (mInfo.isBindEmail && !StringUtils.isEmpty(mInfo.email)? mInfo.email : (("4".equals(mInfo.userType) || "5".equals(mInfo.userType)) ?  mInfo.thirdNickName: mInfo.accountName)));
	}
	
	private void isGetNewMessage(){
		LJLog.log("TAG", "IsGetNewMessage", Log.DEBUG);
		// Uses the "lj_token" user data rather than the token field; the answer arrives as
		// GetNewMsgRsp.
		LJIsGetNewMessage.getInstance().isGetNewMessage(this, getUserData("lj_token"));
	}
}
