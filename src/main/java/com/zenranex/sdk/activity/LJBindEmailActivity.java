/*
 * Shows the account's email, passed in the "email" intent extra, and offers a bind button that
 * opens a web page in another app and then closes this page. The bar's left button closes the page
 * without opening anything.
 */
package com.zenranex.sdk.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/*
 * 账户绑定页面（邮箱）
 * */
public class LJBindEmailActivity extends LJBaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_bindemail", "layout"));
		initUI();
	}
	
	public void initUI(){
		initBarTitle();
		
		mBarCenterTV.setText("账户绑定");
		mBarLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        TextView email = (TextView) findViewById(getResID("lj_email", "id"));
        email.setText("星河通行证:" + getIntent().getStringExtra("email"));
		View bind = findViewById(getResID("lj_binding_option", "id"));
		bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_VIEW lets the system choose the app that handles the link; finish runs
				// right after launching it.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://testpassport.example"));
				startActivity(intent);
				finish();
			}
		});
	}
}
