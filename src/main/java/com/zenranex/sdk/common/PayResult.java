/*
 * Splits the raw text on semicolons and keeps the text between the resultStatus prefix and that
 * part's last closing brace.
 */
package com.zenranex.sdk.common;

/**
 * 支付宝返回结果：resultStatus={..};memo={..};result={..}，只取 resultStatus
 */
public class PayResult {
	private String resultStatus = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		String prefix = "resultStatus={";
		for (String part : rawResult.split(";")) {
			int end = part.lastIndexOf("}");
			// "resultStatus={12};memo={}" gives 12; null or no match leaves "", and a later match
			// wins.
			if (part.startsWith(prefix) && end >= prefix.length()) {
				resultStatus = part.substring(prefix.length(), end);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
