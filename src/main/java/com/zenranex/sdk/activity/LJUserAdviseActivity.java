/*
 * Shows the user feedback web page in a WebView with JavaScript, zoom, DOM storage and database
 * enabled. It finishes with result 101 from the right title button or 102 from the left back area,
 * so the caller can tell which one was used.
 */
package com.zenranex.sdk.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.zenranex.sdk.util.AF;

public class LJUserAdviseActivity extends LJBaseActivity {
	
	WebView webView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_useradvise", "layout"));
		initTopTitle();
		leftView.setText("用户反馈");
		webView = (WebView) AF.$(getResID("lj_useradvise", "id"),mAct);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.loadUrl("http://support.example/index_phone.aspx");
		rightView.setText("进入游戏");
		rightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(101);
				finish();
			}
		});
		
		// Highlights the back area on press, then restores its look and finishes on release;
		// returning true consumes every event, so no click handler also fires.
		mLeftLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					leftBtn.setBackgroundResource(getResID("lj_icon_back_select", "drawable"));
					leftView.setTextColor(getResources().getColor(getResID("lj_textcolor_select", "color")));
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					leftBtn.setBackgroundResource(getResID("lj_icon_back_normal", "drawable"));
					leftView.setTextColor(getResources().getColor(getResID("lj_textcolor_normal", "color")));
					setResult(102);
					finish();
				}
				return true;
			}
		});
	}
	
}
