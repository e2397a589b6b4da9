/*
 * Tells the user that a binding step must be done first and offers a button for it. The
 * "classType" extra picks the title. The "NoBindType" extra picks the case. If it is 1, the screen
 * asks for email verification, shows the "email" extra, and opens a web page in an external
 * viewer. Otherwise it asks the user to bind a phone, shows the stored account name, and opens
 * LJBindMobileActivity. In both cases this screen finishes after the button is pressed.
 */
package com.zenranex.sdk.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LJNoBindActivity extends LJBaseActivity {
	Button mButton;
	TextView mTextView;
	TextView email;
	int noBindType;
	LinearLayout noBindLayout;

	private void initView() {
		initTopTitle();
		initTopListener();
		// getExtras() must not be null, so the caller has to supply extras; a missing "classType"
		// reads as 0 and gives the bind-phone title.
		if (getIntent().getExtras().getInt("classType") == 1) {
			leftView.setText("修改密码");
		} else {
			leftView.setText("绑定手机");
		}
		// A missing "NoBindType" reads as 0, which takes the bind-phone branch below.
		noBindType = getIntent().getExtras().getInt("NoBindType");
		mTextView = (TextView) findViewById(getResID("lj_nobind_title", "id"));
		mButton = (Button) findViewById(getResID("lj_bind", "id"));
		email = (TextView) findViewById(getResID("lj_email", "id"));
		noBindLayout = (LinearLayout) findViewById(getResID("lj_nobind_layout", "id"));

		if (noBindType == 1) {
			// Both classType branches set the same text.
			if (getIntent().getExtras().getInt("classType") == 1) {
				mTextView.setText("需验证邮箱后才可绑定手机");
				mButton.setText("现在就去");
			} else {
				mTextView.setText("需验证邮箱后才可绑定手机");
				mButton.setText("现在就去");
			}
			email.setVisibility(View.GONE);
			TextView tvAccountName = (TextView) findViewById(getResID("lj_accountname", "id"));
			tvAccountName.setText(getIntent().getStringExtra("email"));
		} else {
			mTextView.setText("请先绑定手机");
			mButton.setText("我要绑定手机");
			email.setVisibility(View.GONE);
			TextView tvAccountName = (TextView) findViewById(getResID("lj_accountname", "id"));
			tvAccountName.setText(getUserData("lj_accountname"));
		}

		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This uses the noBindType read in initView, so the button follows the case that
				// was shown.
				if (noBindType == 1) {
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://testpassport.example"));
					startActivity(intent);
					finish();
				} else {
					Intent i = new Intent(mAct, LJBindMobileActivity.class);
					mAct.startActivity(i);
					mAct.finish();
				}
			}
		}); 

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_no_bind", "layout"));
		initView();
	}

}
