/*
 * Shows the user's message page in a WebView and handles leaving it. onCreate sets the layout and
 * calls initView. initView wires the two exit controls, clears the new-message flag, sets the
 * title, and then calls initWebView. initWebView configures the WebView and ends with initData.
 * initData loads a URL that groupAccountUrl signs, built from the JSON made by getDataURL. The
 * top-left control steps back through web history and closes the screen only at the first page,
 * while the hardware back key never closes it.
 */
package com.zenranex.sdk.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.zenranex.sdk.common.GlobalData;
import com.zenranex.sdk.common.LJMessageCollection;
import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.util.JsonUtils;
import com.zenranex.sdk.util.LJLog;
import com.zenranex.sdk.util.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LJMsgWebActivity extends LJBaseActivity {
	public WebView mWebView;
	public WebViewClient mWebViewClient;
	private Button closeBtn;

	private void initView() {
		initTopTitle();
		backListener();
		closeBtnListener();
		// The flag is cleared as soon as the screen opens, before the page has loaded.
		GlobalData.getInstance().setHasNewMessage02(false);
		leftView.setText("我的消息");
		initWebView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// This runs from onCreate after setContentView, so the WebView id can be found in the
		// inflated layout.
		mWebView = (WebView) findViewById(getResID("li_msg_webview", "id"));
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.requestFocus();
		// The settings above are applied before initData starts the first load, so the page is
		// rendered with them.
		initData();
	}

	public void backListener() {
		mLeftLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The listener returns true, so it gets the whole gesture: DOWN only highlights
				// the control, and only UP acts.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					leftBtn.setBackgroundResource(getResID("lj_icon_back_select", "drawable"));
					leftView.setTextColor(getResources().getColor(getResID("lj_textcolor_select", "color")));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					leftBtn.setBackgroundResource(getResID("lj_icon_back_normal", "drawable"));
					leftView.setTextColor(getResources().getColor(getResID("lj_textcolor_normal", "color")));
					// The message collection is written out on every release, whether the WebView
					// then goes back a page or the activity finishes.
					LJMessageCollection.getInstance().updateFile(mAct);
					if (mWebView != null) {
						if (mWebView.canGoBack()) {
							mWebView.goBack();
						} else {
							finish();
						}
					} else {
						finish();
					}
				}
				return true;
			}
		});
	}

	public void closeBtnListener() {
		closeBtn = (Button) findViewById(getResID("lj_close_img", "id"));
		closeBtn.setVisibility(View.VISIBLE);
		closeBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The close button finishes on release no matter how much web history there is.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					finish();
				}
				return true;
			}
		});
	}

	/**
	 * 拼接请求参数JSON
	 */
	public String getDataURL() {
		JSONObject objParam = null;
		// The time is in whole seconds, for example 1700000000123 ms becomes 1700000000.
		long currentTime = System.currentTimeMillis() / 1000L;
		try {
			objParam = new JSONObject();
			objParam.put("version", "1000");
			objParam.put("method", "45");
			// The token is URL-encoded here, and groupAccountUrl encodes the whole JSON string
			// again, so the token arrives encoded twice.
			objParam.put("token", URLEncoder.encode(getUserData("lj_token"), "UTF-8"));
			objParam.put("time", currentTime);
			LJLog.log("TAG", "getDataURL(): time=" + currentTime, Log.DEBUG);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return objParam.toString();
	}

	protected String groupAccountUrl(String baseUrl, String info) {
		try {
			JSONObject infoObj = JsonUtils.str2JsonObj(info);
			infoObj.put("ip", GlobalData.getInstance().getIp());
			infoObj.put("mac", GlobalData.getInstance().getMac());
			info = infoObj.toString();
			// The signature is MD5 over appKey + appId + encoded data; with appId "A" and encoded
			// data "X", it hashes appKey followed by "AX".
			String concat = GlobalData.getInstance().getAppId() + URLEncoder.encode(info, "UTF-8");
			String sign = MD5.getMD5(GlobalData.getInstance().getAppKey() + concat);
			StringBuilder sb = new StringBuilder();
			sb.append(baseUrl);
			sb.append("?appid=");
			sb.append(GlobalData.getInstance().getAppId());
			sb.append("&data=");
			// The data parameter holds the same encoded string that went into the signature, so
			// the server can recompute it.
			sb.append(URLEncoder.encode(info, "UTF-8"));
			sb.append("&sign=");
			sb.append(sign);
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public void initData() {
		// A plain WebViewClient keeps link navigation inside this WebView, so the back handling
		// can walk that history.
		mWebViewClient = new WebViewClient();
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.loadUrl(groupAccountUrl(LJURL.LoadMsgWeb, getDataURL()));
		LJLog.log("TAG", "groupAccountUrl:" + LJURL.LoadMsgWeb, Log.DEBUG);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_msg_web", "layout"));
		initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the WebView exists, the back key is always consumed; on the first page it does
		// nothing, and only the top-left control or the close button can leave.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null) {
			// 点击返回按钮的时候判断有没有上一页
			if (mWebView.canGoBack()) {
				mWebView.goBack(); // goBack()表示返回WebView的上一页面
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
