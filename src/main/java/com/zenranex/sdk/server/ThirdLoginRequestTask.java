/*
 * Logs in or binds through a third-party account. The type, code, other, mobile, action and
 * platformid values are copied from a ThirdLoginReq into a method-29 query. The query is sent to
 * LJURL.ThirdLoginAndBind through groupAccountUrl, and the reply is parsed into a ThirdLoginRsq.
 */
package com.zenranex.sdk.server;

import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**第三方登录接口*/
public class ThirdLoginRequestTask extends BaseRequestTask {
	
		public ThirdLoginRequestTask(HttpRequestResultListener l) {
			super(l);
		}
		@Override
		protected Object doInBackground(Object... params) {
			ThirdLoginRsq rsp = new ThirdLoginRsq();
			try {
				// Only JSONException is caught, so a params[0] of the wrong type throws.
				ThirdLoginReq param = (ThirdLoginReq) params[0];
				JSONObject json = new JSONObject();
				json.put("version","1000");
				json.put("method","29");
				json.put("type", param.type);
				json.put("code", param.code);
				json.put("other", param.other);
				json.put("mobile", param.mobile);
				json.put("action", param.action);
				json.put("platformid", param.platformid);
				rsp.parse(HttpUtils.doGet(groupAccountUrl(LJURL.ThirdLoginAndBind, json.toString())));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return rsp;
		}
	}
