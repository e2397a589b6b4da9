/*
 * Base for the SDK's background HTTP tasks. Subclasses build a JSON request in doInBackground,
 * turn it into a signed GET URL with groupAccountUrl or groupPayUrl, and return a parsed response
 * object. onPostExecute then hands that object to the listener on the UI thread.
 */
package com.zenranex.sdk.server;

import android.os.AsyncTask;

import com.zenranex.sdk.common.GlobalData;
import com.zenranex.sdk.util.JsonUtils;
import com.zenranex.sdk.util.MD5;

import java.net.URLEncoder;

import org.json.JSONObject;

public abstract class BaseRequestTask extends AsyncTask<Object, Integer, Object> {
	protected HttpRequestResultListener mInterface;

	public BaseRequestTask(HttpRequestResultListener mInterface) {
		super();
		this.mInterface = mInterface;
	}

	/**
	 * 把基础系请求URL加工成完整的表单模式URL
	 */
	protected String groupAccountUrl(String baseUrl, String rqData) {
		String url = "";
		JSONObject jsonObj;
		try {
			jsonObj = JsonUtils.str2JsonObj(rqData);
			jsonObj.put("ip", GlobalData.getInstance().getIp());
			jsonObj.put("mac", GlobalData.getInstance().getMac());
			String dataStr = jsonObj.toString();
				// The result is baseUrl?appid=A&data=E&sign=S, where E is the URL-encoded JSON
				// with ip and mac added and S is the MD5 of app key + A + E, so the signature
				// covers the encoded form. If any step throws, the empty string is returned.
				url = baseUrl + "?appid="
						+ GlobalData.getInstance().getAppId()
						+ "&data="
						+ URLEncoder.encode(dataStr, "UTF-8")
						+ "&sign="
						+ MD5.getMD5(GlobalData.getInstance().getAppKey()
								+ GlobalData.getInstance().getAppId()
								+ URLEncoder.encode(dataStr, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}
	
	/**
	 * 把基础系请求URL加工成完整的表单模式URL
	 */
	protected String groupPayUrl(String baseUrl, String rqData) {
		String url = "";
		JSONObject jsonObj;
		try {
			jsonObj = JsonUtils.str2JsonObj(rqData);
			jsonObj.put("ip", GlobalData.getInstance().getIp());
			jsonObj.put("mac", GlobalData.getInstance().getMac());
			String dataStr = jsonObj.toString();
				// Builds the same query shape and signature as groupAccountUrl.
				url = baseUrl + "?appid="
						+ GlobalData.getInstance().getAppId()
						+ "&data="
						+ URLEncoder.encode(dataStr, "UTF-8")
						+ "&sign="
						+ MD5.getMD5(GlobalData.getInstance().getAppKey()
								+ GlobalData.getInstance().getAppId()
								+ URLEncoder.encode(dataStr, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}


	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// With a null listener, the result is dropped.
		if (mInterface != null)
			mInterface.onHttpRequestResult(result);
	}
}
