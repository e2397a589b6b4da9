/*
 * Fetches a web address for the app from the server and stores it in GlobalData. loadAppWebURL
 * records the context, the type and an optional listener in fields, then requestWebUrl runs a
 * BaseRequestTask. The task's background step sends a GET, and its result callback parses the
 * reply, decodes the "url" value and files it under the slot chosen by type. The fields are read
 * when the task runs rather than copied at the start, so a second load on the same instance before
 * the first ends changes what the first one uses.
 */
package com.zenranex.sdk.common;

import android.content.Context;

import com.zenranex.sdk.server.BaseRequestTask;
import com.zenranex.sdk.server.BaseRsq;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.HttpUtils;
import com.zenranex.sdk.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取app官网URL,论坛/讨论网
 */
public class AppWebURL {
	
	private String type;
	private Context ctx;
	
	private AppWebURLLIstener appWebURLLIstener;
	
	private void requestWebUrl() {
		new BaseRequestTask(new HttpRequestResultListener() {

			@Override
			public void onHttpRequestResult(Object result) {
				BaseRsq rsp = new BaseRsq();
				rsp.parse(result.toString());
				// Only code 1 carries a url. Code 5 means no address is set, and any other code is
				// shown with its number; the listener is called only on the code-1 path.
				if (rsp.code == 1) {
					String encodeUrl = JsonUtils.gets(JsonUtils.str2JsonObj(result.toString()), "url");
					
					// Type "1" goes to the Zq slot and "2" to the Dz slot; any other type stores
					// nothing but still reaches the listener below.
					if ("1".equals(type)) {
						GlobalData.getInstance().setAppZqUrl(AF.baseDecode(encodeUrl));
						System.out.println("ZQ:"+AF.baseDecode(encodeUrl));
					} else if("2".equals(type)) {
						GlobalData.getInstance().setAppDzUrl(AF.baseDecode(encodeUrl));
						System.out.println("DZ:"+AF.baseDecode(encodeUrl));
					}
					
					if (appWebURLLIstener != null) { appWebURLLIstener.onHttpRequestResult(1); }
					
				} else if (rsp.code == 5) {
					AF.toast("App未设置游戏网址", ctx);
				} else {
					AF.toast("App官网URL获取失败，错误代码:"+rsp.code, ctx);
				}
			}
		}) {
			@Override
			protected Object doInBackground(Object... arg0) {
				String out = "";
				JSONObject js = new JSONObject();
				try {
					// The request is JSON with a fixed version "1000" and method "34" plus the
					// caller's type; groupAccountUrl joins its text with LJURL.AppWebSite to form
					// the GET address.
					js.put("version", "1000");
					js.put("method", "34");
					js.put("type", type);
					out = HttpUtils.doGet(groupAccountUrl(LJURL.AppWebSite, js.toString()));
				} catch (JSONException e) {e.printStackTrace();}
				// On a JSONException, out stays "", and that empty string is what the result
				// callback parses.
				return out;
			}
		}.execute();

	}
	/**
	 * 获取app官网URL,论坛/讨论网
	 * @param type 1:官网  2:论坛/讨论网
	 */
	public void loadAppWebURL(Context ctx ,String type){
		this.ctx = ctx;
		this.type = type;
		requestWebUrl();
	}
	/**
	 * 获取app官网URL,论坛/讨论网
	 * @param type 1:官网  2:论坛/讨论网
	 */
	public void loadAppWebURL(Context ctx ,String type,AppWebURLLIstener appWebURLLIstener){
		// This overload replaces the stored listener, while the two-argument one leaves any
		// earlier listener in place.
		this.ctx = ctx;
		this.appWebURLLIstener = appWebURLLIstener;
		this.type = type;
		requestWebUrl();
	}
	
	/**
	 * Receives 1 after a url has been handled; it is not called for failure codes.
	 */
	public interface AppWebURLLIstener {
		void onHttpRequestResult(int result);
	}


}
