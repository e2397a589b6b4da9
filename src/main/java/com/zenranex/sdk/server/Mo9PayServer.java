/*
 * Drives one payment through an external payment plugin activity, then handles what follows.
 * startMo9Pay opens the plugin with the pay URL. loadCoin takes the payment outcome and refreshes
 * the coin balance, and when that reply arrives the pay mode decides the next screen. The outcome
 * is kept in a field between loadCoin and the callback.
 */
package com.zenranex.sdk.server;

import android.content.Intent;
import android.util.Log;

import com.zenranex.sdk.activity.LJBaseActivity;
import com.zenranex.sdk.activity.LJPayActivity;
import com.zenranex.sdk.activity.LJTabActivity;
import com.zenranex.sdk.common.CoinInfo;
import com.zenranex.sdk.common.LJCallbackListener;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.LJLog;
import com.mokredit.payment.MktPayment;
import com.mokredit.payment.MktPluginSetting;

public class Mo9PayServer implements HttpRequestResultListener {

	private LJBaseActivity mAct;

	private String payURL;

	/**
	 2表示从第三方进入弹出mo9
	 1表示从既有进入弹出mo9
	 */
	private int PAY_MODE = 0;

	public Mo9PayServer(LJBaseActivity activity,int mode,String url,ProductInfoRsq rs) {
		this.mAct = activity;
		this.PAY_MODE = mode;
		payURL = url;
		infoRsq = rs;
	}

	/**
	 * Set by loadCoin and read when the coin reply arrives, so the outcome survives the
	 * asynchronous request.
	 */
	private boolean SUCCESS = false;
	public void loadCoin(boolean isSuccess) {
		SUCCESS = isSuccess;
		new CoinRequestTask(this).execute(mAct.getUserData("lj_token"));
		// The dialog shown here is dismissed at the start of onHttpRequestResult.
		mAct.showProgressDialog();
	}

	@Override
	public void onHttpRequestResult(Object result) {
		mAct.dismissProgressDialog();
		if (result instanceof CoinRsp) {
			CoinRsp rsp = (CoinRsp) result;
			LJLog.log("ZENRANEX", "--CoinRsq---" + rsp.toString(), Log.DEBUG);
			// Coin info is updated only on code 1, but navigation runs for any CoinRsp, so the
			// flow continues even when the balance refresh fails.
			if (rsp.code == 1) {
				CoinInfo.getInstance().setCoin(rsp.coin);
				CoinInfo.getInstance().setRate(rsp.rate);
				CoinInfo.getInstance().setLoadCoin(true);
			}
			startActivityForPayWay(SUCCESS);
		}
	}

	public void startActivityForPayWay(boolean isSuccess){
		if(PAY_MODE == 1){//既有
			if(isSuccess){
				AF.toast("支付成功 ，请稍后查看余额情况", mAct);
				Intent intent = new Intent(mAct,LJPayActivity.class);
				// On mode 1 success, the pay screen reopens with the same product info this object
				// was built with.
				intent.putExtra("requestRs", infoRsq);
				mAct.startActivity(intent);
				mAct.finish();
			}else{
				// Only this mode 1 failure path reports 11 to finishPayProcess.
				LJCallbackListener.finishPayProcess(11);
				AF.toast("支付失败，请重新尝试", mAct);
				mAct.finish();
			}

		}else if(PAY_MODE == 2){//第三方
			if(isSuccess){
				AF.toast("支付成功 ，请稍后查看余额情况", mAct);
			}else{
				AF.toast("支付失败，请重新尝试", mAct);
			}
			// In mode 2 the tab screen opens at index 1 whether the payment succeeded or failed.
			Intent intent = new Intent(mAct,LJTabActivity.class);
			intent.putExtra("reqIndex", 1);
			mAct.startActivity(intent);
			mAct.finish();
		}
	}
	private ProductInfoRsq infoRsq;

	public void startMo9Pay(){
		MktPluginSetting setting = new MktPluginSetting(payURL);
		Intent intent = new Intent();
		intent.setClass(mAct, MktPayment.class);
		intent.putExtra("mokredit_android", setting);
		// The plugin's result comes back to mAct's onActivityResult under request code 100.
		mAct.startActivityForResult(intent,100);
	}
}
