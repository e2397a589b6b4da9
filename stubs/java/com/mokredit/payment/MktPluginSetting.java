/*
 * Stand-in for the mo9 (MoKredit) payment plug-in's settings holder (billing service; not rebuilt here).
 */
package com.mokredit.payment;

import java.io.Serializable;

public class MktPluginSetting implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String payUrl;

	public MktPluginSetting(String payUrl) {
		this.payUrl = payUrl;
	}

	public String getPayUrl() {
		return payUrl;
	}
}
