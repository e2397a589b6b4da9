/*
 * Stand-in for the mo9 (MoKredit) payment screen (billing service; not rebuilt here).
 * It answers unpaid: it finishes at once with result code 11, never 10 (paid).
 * Only test code may set PAID to true: then it first calls the notify address named in the pay
 * URL of the MktPluginSetting extra "mokredit_android" (...&notify_url=http://127.0.0.1:18765/notify?order=...),
 * as the billing service would tell the platform server, and finishes with 10.
 */
package com.mokredit.payment;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;

public class MktPayment extends Activity {
	/** Set by tests alone: answer paid (result code 10). */
	public static boolean PAID = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (PAID) {
			Object extra = getIntent() == null ? null : getIntent().getSerializableExtra("mokredit_android");
			final String payUrl = extra instanceof MktPluginSetting ? ((MktPluginSetting) extra).getPayUrl() : null;
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					PayTask.notifyServer(payUrl);
				}
			}, "mo9-stand-in-notify");
			t.start();
			try {
				t.join(15000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		setResult(PAID ? 10 : 11);
		finish();
	}
}
