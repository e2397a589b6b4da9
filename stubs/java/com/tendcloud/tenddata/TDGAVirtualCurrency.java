/*
 * Plain stand-in for the TalkingData game analytics SDK's virtual-currency events (an analytics
 * service, not rebuilt here). It keeps the charges it is handed.
 */
package com.tendcloud.tenddata;

import java.util.ArrayList;
import java.util.List;

public class TDGAVirtualCurrency {
	/** Every charge event received, as "request:..." or "success:orderId". */
	public static final List<String> EVENTS = new ArrayList<String>();

	public static void onChargeRequest(String orderId, String iapId, double currencyAmount,
			String currencyType, double virtualCurrencyAmount, String paymentType) {
		EVENTS.add("request:" + orderId + "," + iapId + "," + currencyAmount + "," + currencyType
				+ "," + virtualCurrencyAmount + "," + paymentType);
	}

	public static void onChargeSuccess(String orderId) {
		EVENTS.add("success:" + orderId);
	}
}
