/*
 * Shows a forum page inside a WebView built when the fragment creates its view. JavaScript, zoom,
 * wide viewport, DOM storage and database support are enabled before loading. A forum URL already
 * held in GlobalData is loaded directly. Otherwise AppWebURL is asked to fetch it with argument
 * "1", and the page loads only when that callback reports 1. Load errors raise a toast and are
 * printed, and loading progress is printed too.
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

/**
 * 论坛
 * 
 */
public class LJZQFragment extends Fragment{


	private Activity mAct;

	private WebView webView=null;
	@Override
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mAct=getActivity();

		

		View view = inflater.inflate(ResourceUtils.getResID(mAct, "zenranex_discuzz", "layout"), container,false);
		
		webView=(WebView) AF.$(ResourceUtils.getResID(mAct, "lj_shequwebview", "id"), view);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);

		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.requestFocus();
		// An empty URL means it is not known yet. The callback below reads the URL again from
		// GlobalData rather than from its argument, so it depends on that value being set once
		// result is 1.
		if(!"".equals(GlobalData.getInstance().getAppZqUrl())){
			System.out.println("url:"+GlobalData.getInstance().getAppZqUrl());
			webView.loadUrl(GlobalData.getInstance().getAppZqUrl());	
		}else{
			new AppWebURL().loadAppWebURL(mAct, "1", new AppWebURL.AppWebURLLIstener() {
				
				@Override
				public void onHttpRequestResult(int result) {
					if(result==1){
						webView.loadUrl(GlobalData.getInstance().getAppZqUrl());
					}
				}
			});

		}
		
		// Both clients are attached on every call, whichever branch started the load.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				AF.toast("页面加载出错了，请稍后在重试！", mAct);
				System.out.println(errorCode+";"+description+";"+failingUrl);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				System.out.println("加载进度:"+newProgress);
				super.onProgressChanged(view, newProgress);
			}
			
		});
		
		return view;
	}
	
}
