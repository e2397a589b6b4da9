/*
 * Runs an Alipay payment for an order string, then refreshes the user's coin balance and routes to
 * the next screen. startAlipay calls PayTask.pay on a worker thread and posts the raw result to
 * mHandler. A success status leads to loadCoin, whose CoinRsp arrives in onHttpRequestResult and
 * is stored in CoinInfo before startActivityForPayWay picks the screen from PAY_MODE. Any other
 * status goes straight to the failure branch.
 */
package com.zenranex.sdk.server;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.zenranex.sdk.activity.LJBaseActivity;
import com.zenranex.sdk.activity.LJPayActivity;
import com.zenranex.sdk.activity.LJTabActivity;
import com.zenranex.sdk.common.CoinInfo;
import com.zenranex.sdk.common.LJCallbackListener;
import com.zenranex.sdk.common.PayResult;
import com.zenranex.sdk.util.AF;

public class AlipayServer implements HttpRequestResultListener {
	private LJBaseActivity mAct;
	/**
	 * Only 1 and 2 are handled by startActivityForPayWay; any other value shows nothing and opens
	 * nothing.
	 */
	private int PAY_MODE = 0;
	private String payURL;
	private ProductInfoRsq infoRsq;

	public AlipayServer(LJBaseActivity mAct, int PAY_MODE, String payURL,
			ProductInfoRsq infoRsq) {
		super();
		this.mAct = mAct;
		this.PAY_MODE = PAY_MODE;
		this.payURL = payURL;
		this.infoRsq = infoRsq;
	}

	public void loadCoin() {
		// The token stored under "lj_token" is the task's only parameter; the progress dialog
		// shown here is dismissed when the result arrives.
		new CoinRequestTask(this).execute(mAct.getUserData("lj_token"));
		mAct.showProgressDialog();
	}

	@Override
	public void onHttpRequestResult(Object result) {
		mAct.dismissProgressDialog();
		if (result instanceof CoinRsp) {
			CoinRsp rsp = (CoinRsp) result;
			if (rsp.code == 1) {
				CoinInfo.getInstance().setCoin(rsp.coin);
				CoinInfo.getInstance().setRate(rsp.rate);
				CoinInfo.getInstance().setLoadCoin(true);
			}
			// The outcome passed on depends only on the coin query's code, not on the earlier
			// payment status.
			startActivityForPayWay(rsp.code == 1);
		}
	}

	/**
	 * Mode 1 opens LJPayActivity with infoRsq as "requestRs" on success, or reports 11 to
	 * LJCallbackListener on failure. Mode 2 shows the toast and then opens LJTabActivity with
	 * reqIndex 1 either way; both modes finish the current activity.
	 */
	public void startActivityForPayWay(boolean isSuccess) {
		if (this.PAY_MODE == 1) {
			if (isSuccess) {
				AF.toast("支付成功 ，请稍后查看余额情况", this.mAct);
				Intent intent = new Intent(mAct, LJPayActivity.class);
				intent.putExtra("requestRs", infoRsq);
				mAct.startActivity(intent);
				mAct.finish();
			} else {
				LJCallbackListener.finishPayProcess(11);
				AF.toast("支付失败，请重新尝试", this.mAct);
				mAct.finish();
			}
		} else if (this.PAY_MODE == 2) {
			if (isSuccess) {
				AF.toast("支付成功 ，请稍后查看余额情况", this.mAct);
			} else {
				AF.toast("支付失败，请重新尝试", this.mAct);
			}
			Intent intent = new Intent(mAct, LJTabActivity.class);
			intent.putExtra("reqIndex", 1);
			mAct.startActivity(intent);
			mAct.finish();
		}
	}

	// ////////////////////////////////////////////////////////////
	// ////收银台开始/////////////////////////////////////
	// ////////////////////////////////////////////////////////////

	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that creates this object, and pay results are handled on that thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResultStatus();

				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultInfo, "9000")) {
					loadCoin();
				} else {
					startActivityForPayWay(false);
				}
				break;
			}
			// Any other message type is treated as a failed payment.
			default:
				startActivityForPayWay(false);
				break;
			}
		};
	};

	/**
	 * 支付宝产品 开始支付
	 */
	public void startAlipay() {
		final String orderInfo = payURL; // 订单信息

		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(mAct);
				String result = alipay.pay(orderInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	// ////////////////////////////////////////////////////////////
	// ////收银台结束/////////////////////////////////////
	// ////////////////////////////////////////////////////////////
}
