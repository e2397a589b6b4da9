/*
 * Hosts a WebView that shows the forum page whose URL is stored in GlobalData. If the URL is
 * already known the page loads at once; otherwise AppWebURL is asked to fetch it with type "2",
 * and the page loads from GlobalData only when that callback reports result 1. Two inner clients
 * print loading progress to stdout and show a toast when a load error occurs.
 */
package com.zenranex.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenranex.sdk.common.AppWebURL;
import com.zenranex.sdk.common.GlobalData;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.ResourceUtils;

public class LJDiscuzzFragment extends Fragment{

	private WebView webView = null;
	private Activity mAct;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Kept so that resource lookups and the error toast in MyWebViewClient have a Context.
		mAct = getActivity();

		View view = inflater.inflate(ResourceUtils.getResID(mAct, "zenranex_zq", "layout"), container, false);
		webView = (WebView) view.findViewById((ResourceUtils.getResID(mAct, "lj_zqwebview", "id")));
		// JavaScript, DOM storage and database support are enabled for the forum page, and wide
		// viewport together with overview mode fits the page width to the screen.
		webView.getSettings().setJavaScriptEnabled(true);// 可用JS
		webView.getSettings().setSupportZoom(true); // 支持缩放
		webView.getSettings().setBuiltInZoomControls(true); // 设置出现缩放工具
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.requestFocus();
		// 加在论坛链接
		if(!"".equals(GlobalData.getInstance().getAppDzUrl())){
			System.out.println("DZ:"+GlobalData.getInstance().getAppDzUrl());
			webView.loadUrl(GlobalData.getInstance().getAppDzUrl());
		}else{
			AppWebURL appWebURL = new AppWebURL();
			appWebURL.loadAppWebURL(mAct,"2", new AppWebURL.AppWebURLLIstener(){
				
				@Override
				public void onHttpRequestResult(int result) {
					// Only result 1 loads the page; any other result leaves the WebView blank.
					if(result == 1){
						webView.loadUrl(GlobalData.getInstance().getAppDzUrl());
					}					
				}
			
			});
		}
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());

		return view;
	}

	class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			System.out.println("加载进度:" + newProgress);
			super.onProgressChanged(view, newProgress);
		}
	}

	// Prevent the link opened by the system browser
	class MyWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			// Shows a toast for each reported error, then logs the error code, description and
			// failing URL.
			AF.toast("页面加载出错了，请稍后在重试！", mAct);
			System.out.println(errorCode +";"+ description +";"+ failingUrl);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
}
