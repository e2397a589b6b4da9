/*
 * Confirms the purchase of a product that arrives as a ProductInfoRsq in the "requestRs" extra. On
 * each start, the coin balance is compared with the price. If the balance is enough, the button
 * sends a ConsumeOrderReq through ConsumeOrderRequestTask, and the result comes back to
 * onHttpRequestResult. If not, the button opens LJRechargeActivity in payMode 1 with the product.
 * The result of the pay process is reported through LJCallbackListener.finishPayProcess: 0 for
 * close, back or an outside touch, 1 on success, and the server code on failure.
 */
package com.zenranex.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenranex.sdk.common.CoinInfo;
import com.zenranex.sdk.common.LJCallbackListener;
import com.zenranex.sdk.common.OrderInfo;
import com.zenranex.sdk.server.ConsumeOrderReq;
import com.zenranex.sdk.server.ConsumeOrderRequestTask;
import com.zenranex.sdk.server.ConsumeOrderRsq;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.server.ProductInfoRsq;
import com.zenranex.sdk.util.AF;

public class LJPayActivity extends LJBaseActivity implements HttpRequestResultListener {

	View view;
	/**
	 * Set in initView from the balance check; it decides what the main button does.
	 */
	private boolean pay = false;
	private TextView productName, accountName, accountExtra, productPrice, prompt;
	private ProductInfoRsq infoRsq;
	private ImageButton mCloseBtn;
	private Button mButton;

	private void confirmOrder() {
		ConsumeOrderReq req = new ConsumeOrderReq();
		req.token = getUserData("lj_token");
		req.productId = infoRsq.productId;
		req.order = infoRsq.order;
		req.selfData = infoRsq.extraData;
		// The activity is the listener, so the task reports its result to onHttpRequestResult,
		// which closes the progress dialog shown below.
		ConsumeOrderRequestTask consumeOrderTask = new ConsumeOrderRequestTask(this);
		consumeOrderTask.execute(req);
		showProgressDialog();
	}

	private void initData() {
		// initView reads infoRsq, so this must run first, as onStart does.
		infoRsq = (ProductInfoRsq) getIntent().getSerializableExtra("requestRs");
	}

	private void initView() {
		accountName = (TextView) AF.$(getResID("lj_accountname", "id"), mAct);
		accountExtra = (TextView) AF.$(getResID("lj_account", "id"), mAct);
		productName = (TextView) AF.$(getResID("lj_productname", "id"), mAct);
		productPrice = (TextView) AF.$(getResID("lj_orderamount", "id"), mAct);
		prompt = (TextView) AF.$(getResID("lj_prompt", "id"), mAct);
		mButton = (Button) AF.$(getResID("lj_start_pay", "id"), mAct);

		mCloseBtn = (ImageButton) AF.$(getResID("lj_pay_close", "id"), mAct);

		mCloseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LJCallbackListener.finishPayProcess(0);
				finish();
			}
		});

		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (pay) {
					confirmOrder();
				} else {
					Intent i = new Intent(mAct, LJRechargeActivity.class);
					i.putExtra("payMode", 1);
					i.putExtra("productInfo", infoRsq);
					mAct.startActivity(i);
					mAct.finish();
				}
			}
		});

		// productPrice must parse as an int or this throws; with 100 coins, a price of "80" allows
		// buying, and a price of "120" leads to recharge.
		if (CoinInfo.getInstance().getCoin() >= Integer.parseInt(infoRsq.productPrice)) {
			pay = true;
			prompt.setVisibility(View.GONE);
			mButton.setText("确认购买");
		} else {
			pay = false;
			prompt.setVisibility(View.VISIBLE);
			mButton.setText("立即充值");
		}

		accountName.setText(getAccountNameForSharedPreferences());
		accountExtra.setText(CoinInfo.getInstance().getCoin() + "卓越币");
		productName.setText(infoRsq.productName);
		productPrice.setText(infoRsq.productPrice + "卓越币");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResID("zenranex_pay", "layout"));
		// The shown layout's root, used only for the bounds check in onTouchEvent.
		view = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
	}

	@Override
	public void onHttpRequestResult(Object resultObj) {
		dismissProgressDialog();
		if (resultObj instanceof ConsumeOrderRsq) {
			ConsumeOrderRsq resp = (ConsumeOrderRsq) resultObj;
			// Only code 1 counts as success; on any other code, the screen stays open with the
			// button still active, so another attempt is possible.
			if (resp.code == 1) {
				OrderInfo.getInstance().setOrderNo(resp.order);
				OrderInfo.getInstance().setProductId(resp.productid);
				LJCallbackListener.finishPayProcess(1);
				AF.toast("购买成功", mAct);
				mAct.finish();
			} else {
				AF.toast("购买失败，错误代码:" + resp.code, mAct);
				LJCallbackListener.finishPayProcess(resp.code);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LJCallbackListener.finishPayProcess(0);
		}
		// After reporting 0, the key is passed to super, so back still closes the screen as usual.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Both run on every start, so the balance check and the listeners are rebuilt each time
		// the screen comes back to the front.
		initData();
		initView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 点击窗口外部区域时关闭
			if (!(event.getX() >= -10 && event.getY() >= -10 && event.getX() < view.getWidth() + 10 && event.getY() < view.getHeight() + 20)) {
				LJCallbackListener.finishPayProcess(0);
				finish();
			}
		}

		return true;
	}
}
