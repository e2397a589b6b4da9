/*
 * Gets one response object per task; LJCheckLoginActivity tells them apart with instanceof.
 */
package com.zenranex.sdk.server;

/**
 * 网络请求结果回调
 */
public interface HttpRequestResultListener {
	void onHttpRequestResult(Object result);
}
