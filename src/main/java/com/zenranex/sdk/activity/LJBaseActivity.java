/*
 * Shared base for the SDK pages: onCreate hides the title bar, fixes the orientation, loads the
 * "lj_user_data" preferences into an in-memory map and records IP and MAC in GlobalData, all
 * before subclasses set their layouts. Subclasses read and write user fields through getUserData
 * and setUserData, which touch only the map; updateUserData then writes every entry back as a
 * string. updateUserInfo ties these to the saved LJUserCollection, and the touch handling keeps
 * taps outside the window from closing dialog-style pages on both old and new API levels.
 */
package com.zenranex.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenranex.sdk.Locojoyplatform;
import com.zenranex.sdk.common.GlobalData;
import com.zenranex.sdk.common.LJUserCollection;
import com.zenranex.sdk.common.LJUserInfo;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.AppUtils;
import com.zenranex.sdk.util.ProgressUtils;
import com.zenranex.sdk.util.ResourceUtils;

import java.util.Map;

@SuppressLint("NewApi")
public class LJBaseActivity extends Activity {
	protected TextView centerView;
	protected TextView leftView;
	protected TextView rightView;
	protected Button leftBtn;
	protected LinearLayout mLeftLayout;
	protected LJBaseActivity mAct;
	protected ProgressDialog pd;
	private boolean isDialogShowing = false;
	/**
	 * Set by setVersion during onCreate; the default true holds only until then.
	 */
	public boolean VERSIONSDK = true; //判断sdk版本是否大于等于11，默认为true
	public LJUserCollection mUserCollection = new LJUserCollection();
	/**
	 * Null until initUserData runs, so every getUserData or setUserData call needs onCreate to
	 * have run first.
	 */
	private Map<String, Object> mUserDatas;
	
	protected Button mBarLeftBtn;
	protected Button mBarRightBtn;
	protected TextView mBarCenterTV;
	
	
	/**
	 * 判断sdk版本
	 */
	private void setVersion(){
		// Build.VERSION.SDK is the API level as a string; level 11 is where
		// setFinishOnTouchOutside exists, so older levels fall back to onTouchEvent.
		if(Integer.valueOf(android.os.Build.VERSION.SDK) >= 11){
			VERSIONSDK = true;
		}else{
			VERSIONSDK = false;
		}
	}
	
	/**
	 * dismiss progress dialog
	 */
	public void dismissProgressDialog(){
		ProgressUtils.dismiss(pd);
		isDialogShowing = false;
		pd = null;
	}
	
	
	/**
	 * 获取用户数据中账户名字段
	 * @return
	 */
	public String getAccountNameForSharedPreferences(){
		// Picks the login name to show: the bound mobile if lj_isbind reads "1", else the bound
		// email if lj_isbind_email reads "1", else the plain account name; int flags saved by
		// updateUserInfo come back as "1" through toString, so both stored forms match.
		String accountName = "";
		String isMobileBind = getUserData("lj_isbind");
		String isEmailBind = getUserData("lj_isbind_email");
		
		if("1".equals(isMobileBind)){
			accountName =  getUserData("lj_mobile");
		}else if("1".equals(isEmailBind)){
			accountName = getUserData("lj_bind_email");
		}else{
			accountName = getUserData("lj_accountname");
		}
		return accountName;
	}
	
	
	public int getResID(String paramName,String resType){
		// Returns 0 when no resource of that name and type exists in this package.
		return getResources().getIdentifier(paramName,resType,getPackageName());
	}
	
	public String getUserData(String key){
		return getUserData(key, "");
	}
	
	public String getUserData(String key, String defVal){
		// A missing key, a null value or a value whose text is empty all yield defVal; any other
		// value is returned through toString, so an Integer 1 becomes "1".
		Object object = mUserDatas.get(key);
		if (object != null) {
			String value = object.toString();
			if (value.length() != 0){
				defVal = value;
			}
		}
		return defVal;
	}
	
	public void initBarTitle(){
		// The views are looked up through mAct, which onCreate sets, so this must run after a
		// subclass has called setContentView.
		mBarLeftBtn = (Button) AF.$(ResourceUtils.getResID(this, "lj_bar_left_button", "id"), mAct);
		mBarRightBtn = (Button) AF.$(ResourceUtils.getResID(this, "lj_bar_right_button", "id"), mAct);
		mBarCenterTV = (TextView) AF.$(ResourceUtils.getResID(this, "lj_bar_center_textview", "id"), mAct);
	}
	
	public void initTopListener() {
		mLeftLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					leftBtn.setBackgroundResource(getResID("lj_icon_back_normal", "drawable"));
					leftView.setTextColor(getResources().getColor(getResID("lj_textcolor_normal", "color")));
					finish();
				}
				return true;	
			}		
		});
		
	}
	
	public void initTopTitle(){
		// Needs setContentView first, since these top-bar views come from the current layout.
		leftBtn = (Button) AF.$(getResID("lj_left_img", "id"), mAct);
		rightView = (TextView) AF.$(getResID("lj_right_text", "id"), mAct);
		leftView = (TextView) AF.$(getResID("lj_left_text", "id"), mAct);
		centerView = (TextView) AF.$(getResID("lj_ceneter_text", "id"), mAct);
		mLeftLayout = (LinearLayout) AF.$(getResID("lj_left_layout", "id"), mAct);
	}
	
	public void initUserData(){
		SharedPreferences sp =  getSharedPreferences("lj_user_data", Activity.MODE_PRIVATE);
		// The map holds every stored preference; values saved by updateUserData are all strings.
		mUserDatas = (Map<String, Object>) sp.getAll();
	}
	
	/**
	 * Determine if the touch action occurs outside the dialog interface 
	 * @param activity : The current page of the Activity
	 * @param event : Parameter for Touch Event
	 * @return  true touch action occurs outside the dialog interface
	 */
	public boolean isOutOfBounds(Activity activity, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		// The slop widens the window by a small device-scaled margin, so with slop 16 and width
		// 720 a touch at x=730 counts as inside while x=740 or x=-20 counts as outside.
		final int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
		final View decorView = activity.getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}
	
	/**
	 * determine whether should display banding warn dialog
	 * @param accountNameOfSP : accountName within the sharedpreferences
	 * @param accountName  : current account name 
	 * @return :  true should display
	 */
	public boolean isPromtBind(String currentTime,String savedTime,String accountNameOfSP,String accountName){
		// True when the saved account differs from the current one, when currentTime is empty, or
		// when AF.timeStamp returns false for the saved and current times; accountNameOfSP and
		// currentTime must not be null.
		return !accountNameOfSP.equals(accountName)||currentTime.equals("")||!AF.timeStamp(savedTime, currentTime); 
	}
	
	/**
	 * 对于api level<11 
	 * 拦截发生在layout以外的按下事件
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Only below API 11, where setFinishOnTouchOutside is unavailable, a press that lands
		// outside the window is consumed so it cannot close the page.
		if (!VERSIONSDK && event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isOutOfBounds(this, event)) {
				return true;
			}
		}
		
		return super.onTouchEvent(event);
	}
	
	/**
	 * sdk >=11时
	 * 点击在layout以外时不关闭页面
	 */
	public void setFinishOnTouchOutside() {
		if (this.VERSIONSDK) {
			setFinishOnTouchOutside(false);
		}
	}
	
	/**
	 * 设置横屏竖屏
	 */
	public void setScreenOrientation() {
		// Any value other than the landscape constant gives portrait.
		if (GlobalData.getInstance().getScreen() == Locojoyplatform.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	public void setUserData(String key, float val){
		// The setters change only the in-memory map; nothing reaches storage until updateUserData
		// runs.
		mUserDatas.put(key, val);
	}
	
	public void setUserData(String key, int val){
		mUserDatas.put(key, val);
	}
	
	public void setUserData(String key, String val){
		mUserDatas.put(key, val);
	}

	public void setUserData(String key, boolean val){
		mUserDatas.put(key, val);
	}
	
	/**
	 * show process dialog
	 */
	public void showProgressDialog() {

		// A second call while a dialog is up creates nothing, and dismissProgressDialog clears
		// both pd and the flag so the next call can show a new dialog.
		if (pd == null && !isDialogShowing) {
			pd = ProgressUtils.show(mAct, pd,
					ResourceUtils.getResID(this, "lj_dialog_title", "string"),
					ResourceUtils.getResID(this, "lj_dialog_message", "string"));
		}
		isDialogShowing = true;
	}
	
	public void updateUserData(){
		SharedPreferences.Editor editor = getSharedPreferences("lj_user_data", Activity.MODE_PRIVATE).edit();
		for (Map.Entry<String, Object> entry : mUserDatas.entrySet()) {
			String key = entry.getKey();
			// Every value is saved as its string form, so after the next load an int flag like 1
			// is read back as the String "1".
			String val = entry.getValue().toString();
			editor.putString(key, val);
		}
		// commit writes synchronously, so the values are on disk before the call returns.
		editor.commit();
	}
	
	public void updateUserInfo(String account, String token, int isBind, String uid, String usertype, String nickName, String mobile, int isBindEmail, String bindEmail){
		updateUserInfo(account, token, isBind, uid, usertype, nickName, mobile, isBindEmail, bindEmail,"");
	}
	
	public void updateUserInfo(String account, String token, int isBind, String uid, String usertype, String nickName, String mobile, int isBindEmail, String bindEmail, String thirdNickName){
		LJUserInfo info = new LJUserInfo();
		// The account name is lowercased both in the collection entry and in lj_accountname, so
		// later lookups by lj_accountname use the lowercased form.
		info.accountName = account.toLowerCase();
		info.isBind = isBind == 1;
		info.LatestLogin = true;
		info.accountId = uid;
		info.userType = usertype;
		info.NickName = nickName;
		info.token = token;
		info.mobile = mobile;
		info.isBindEmail = isBindEmail == 1;
		info.email = bindEmail;
		info.thirdNickName = thirdNickName;
		
		// The new entry is marked as the latest login, and the collection is saved to file before
		// the preference map is updated and written.
		mUserCollection.addAllUser(info);
		mUserCollection.saveToFile(this);
		
		setUserData("lj_accountname", account.toLowerCase());
		setUserData("lj_token", token);
		setUserData("lj_isbind", isBind);
		setUserData("lj_uid", uid);
		setUserData("lj_nickname", nickName);
		setUserData("lj_usertype", usertype);
		setUserData("lj_mobile", mobile);
		setUserData("lj_isbind_email", isBindEmail);
		setUserData("lj_bind_email", bindEmail);
		updateUserData();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before any content is added, so it runs before
		// super.onCreate and before a subclass calls setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setScreenOrientation();
		super.onCreate(savedInstanceState);
		initUserData();
		// The message file name comes from the stored uid, for example uid 42 gives "42.cfg", and
		// is set only when none exists yet and a uid is stored.
		if("".equals(GlobalData.getInstance().getMessageFileName())&&!"".equals(getUserData("lj_uid"))){
			GlobalData.getInstance().setMessageFileName(getUserData("lj_uid")+".cfg");
		}

		GlobalData.getInstance().setIp(AppUtils.getIP(this));
		GlobalData.getInstance().setMac(AppUtils.getMacAddress(this));
		
		mAct = this;
		setVersion();
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setFinishOnTouchOutside();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reloads the saved users each time the page starts, so changes saved by another page are
		// seen here.
		mUserCollection.initFromFile(this);
	}
	
}
