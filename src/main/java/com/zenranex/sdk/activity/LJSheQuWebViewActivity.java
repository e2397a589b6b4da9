/*
 * Opens the community page in a WebView and signs the request with the app credentials. A JSON
 * payload carrying the user token, IP and MAC is signed as the MD5 of appKey, appId and the
 * payload. The app id, payload and signature all travel as query parameters of the page URL.
 */
package com.zenranex.sdk.activity;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.zenranex.sdk.common.GlobalData;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

public class LJSheQuWebViewActivity extends LJBaseActivity {

	private WebView webView = null;
	private String url = "https://community.example/entrance.php";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(getResID("zenranex_shequ", "layout"));
		// If a put fails, the stack trace is printed and the partial object is still signed and
		// sent.
		JSONObject data = new JSONObject();
		try {
			data.put("version", "协议版本号");
			data.put("method", "调用的方法名");
			data.put("token", getUserData("lj_token"));
			data.put("ip", GlobalData.getInstance().getIp());
			data.put("mac", GlobalData.getInstance().getMac());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// sign = md5(appKey + appId + data)
		String sign = MD5.getMD5(GlobalData.getInstance().getAppKey()+GlobalData.getInstance().getAppId()+data);
		
		webView = (WebView) AF.$(getResID("lj_shequwebview", "id"), mAct);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true); 
		webView.getSettings().setDatabaseEnabled(true);
		// The payload is URL-encoded with Uri.encode, while the signature was computed over the
		// raw JSON text.
		webView.loadUrl(url+"?appid="+GlobalData.getInstance().getAppId()+"&data="+Uri.encode(data.toString())+"&sign="+sign);
		
	}
}
