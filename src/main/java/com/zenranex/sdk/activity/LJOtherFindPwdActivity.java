/*
 * Shows a static password-recovery notice with a clickable customer-service link. The bar's left
 * button goes to LJVeriyIsBindActivity and finishes this screen. The hardware back key is
 * swallowed, so the bar button or the link are the only ways out.
 */
package com.zenranex.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public class LJOtherFindPwdActivity extends LJBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_other_find_pwd", "layout"));
		initBarTitle();

		TextView openUrlTV = (TextView) findViewById(getResID("lj_open_url", "id"));
		openUrlTV.setText(Html.fromHtml("客服工单:  <a href=\"http://cs.example\">cs.example</a>"));
		// Without LinkMovementMethod, the anchor from Html.fromHtml would be drawn but could not
		// be tapped.
		openUrlTV.setMovementMethod(LinkMovementMethod.getInstance());

		mBarCenterTV.setText("找回密码");

		mBarLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mAct, LJVeriyIsBindActivity.class));
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and does nothing, so the user cannot return to whatever screen opened
		// this one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
