/*
 * Shows a help page bundled in the app's assets in a WebView, with JavaScript, zoom and DOM
 * storage on, and closes when the top-left control is tapped.
 */
package com.zenranex.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.zenranex.sdk.util.AF;

public class LJPayHelpActivity extends LJBaseActivity {
	private void initView() {
		initTopTitle();
		leftView.setText("帮助");
		mLeftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAct.finish();
			}
		});
		WebView webview = (WebView) AF.$(getResID("lj_payhelp", "id"), mAct);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setDatabaseEnabled(true);
		webview.requestFocus();
		webview.loadUrl("file:///android_asset/lj_payhelp.html");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_pay_help", "layout"));
		initView();
	}
}
