/*
 * Shows the user-center menu as a dialog over the given Activity and handles its taps. ljDialog
 * inflates the layout by resource name, shows the red dot when GlobalData reports a new message,
 * gives the five clickable views fixed ids and attaches one shared listener. The listener opens
 * LJTabActivity on tab 1, 2 or 3, or asks before hiding the floating icon, then dismisses the
 * menu. Opening tab 1 also clears the message flag and refreshes the float's red dot through
 * LJWindowManager.
 */
package com.zenranex.sdk.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenranex.sdk.activity.LJTabActivity;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.ResourceUtils;

/**
 * 用户中心Dialog
 */
public class LJDialog {

	public Activity mAct;
	public LJDialog(Activity act){
		mAct = act;
	}
	
	private Dialog mLoginDialog;
	
	ImageView redDote;
	
	/**
	 * Each call builds and shows a new Dialog and overwrites mLoginDialog, so the listener
	 * dismisses only the most recent one.
	 */
	public void ljDialog(){
		
		mLoginDialog = new Dialog(mAct, ResourceUtils.getResID(mAct, "autologin_dialog", "style"));
		View layout = mAct.getLayoutInflater().inflate(ResourceUtils.getResID(mAct, "zenranex_dialog", "layout"), null);
		LinearLayout homeItem = (LinearLayout)AF.$(ResourceUtils.getResID(mAct, "lj_home_dialog", "id"), layout);
		redDote = (ImageView)AF.$(ResourceUtils.getResID(mAct, "lj_red_dot", "id"), layout);
		LinearLayout discuzzItem = (LinearLayout)AF.$(ResourceUtils.getResID(mAct, "lj_discuzz_dialog", "id"), layout);
		LinearLayout zqItem = (LinearLayout)AF.$(ResourceUtils.getResID(mAct, "lj_zq_dialog", "id"), layout);
		LinearLayout hideItem = (LinearLayout)AF.$(ResourceUtils.getResID(mAct, "lj_hide_dialog", "id"), layout);
		Button btn = (Button)AF.$(ResourceUtils.getResID(mAct, "lj_center_dialog", "id"), layout);
		if(GlobalData.getInstance().isHasNewMessage01()){
			redDote.setVisibility(View.VISIBLE);
		}else {
			redDote.setVisibility(View.GONE);
		}		
		// The fixed ids 20000 to 20004 replace the layout's ids so that onClick can switch on
		// constants; after this the views can no longer be found by their layout ids.
		homeItem.setId(20000);
		discuzzItem.setId(20001);
		zqItem.setId(20002);
		hideItem.setId(20003);
		btn.setId(20004);
		
		homeItem.setOnClickListener(listener);
		discuzzItem.setOnClickListener(listener);
		zqItem.setOnClickListener(listener);
		hideItem.setOnClickListener(listener);
		btn.setOnClickListener(listener);
		//返回键不可关闭对话框，点击空白处可关闭
		mLoginDialog.setCancelable(false);
		mLoginDialog.setCanceledOnTouchOutside(true);
		mLoginDialog.setContentView(layout);
		mLoginDialog.show();
	}
	
	
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 20004, the center button, has no case, so a tap on it only dismisses the menu.
			switch (v.getId()) {

			case 20000://个人中心
				Intent intent = new Intent(mAct, LJTabActivity.class);
				intent.putExtra("reqIndex", 1);
				// The flag is cleared and the red dot refreshed before the activity starts, so the
				// float no longer shows the dot when the user returns.
				GlobalData.getInstance().setHasNewMessage01(false);
				LJWindowManager.getInstance().updateRedDot();
				mAct.startActivity(intent);
	    		break;
			case 20001://论坛
				Intent intent2 = new Intent(mAct, LJTabActivity.class);
				intent2.putExtra("reqIndex", 2);
				mAct.startActivity(intent2);
				break;
			case 20002://资讯
				Intent intent3 = new Intent(mAct, LJTabActivity.class);
				intent3.putExtra("reqIndex", 3);
				mAct.startActivity(intent3);
				break;
			case 20003://关闭悬浮图标
				alertDialog();
				break;

			default:
				break;
			}
			
			if(mLoginDialog != null){
				// The confirmation from alertDialog is a separate window on mAct, so dismissing
				// the menu here leaves it open.
				mLoginDialog.dismiss();
			}
		}
	}; 
	
	
	
	private void alertDialog() {
		new AlertDialog.Builder(mAct).setTitle("重要提示")
				.setMessage("关闭悬浮图标，下次登录将重新开启")
				.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The hidden state is recorded in GlobalData first, then the float view is
						// removed; GlobalData.destory sets the flag back to true.
						GlobalData.getInstance().setShowFloat(false);

						LJWindowManager.getInstance().dismissFloatView();

					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// Cancel does nothing else, since the builder's button closes the alert by
					// itself.
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();
	}

}
