/*
 * Shows the about page with a top bar whose right text returns result 101 and whose left area
 * returns result 102, each closing the page so the caller can tell which way the user left.
 */
package com.zenranex.sdk.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/*
 * 关于我们
 */
public class LJAboutUSActivity extends LJBaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_about_us", "layout"));
		initTopTitle();
		
		leftView.setText("关于我们");	
		rightView.setText("进入游戏");
		
		rightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(101);
				finish();
			}
		});
		
		// Returning true consumes every event, so ACTION_UP reaches this listener; a press shows
		// the pressed back icon and color, and the release restores them before finishing.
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
