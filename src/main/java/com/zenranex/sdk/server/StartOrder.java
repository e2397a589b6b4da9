/*
 * Runs the chain of calls before payment or recharge. loadCoin requests the coin balance. A good
 * CoinRsp stores the coin and rate in CoinInfo and requests a pay order, and a good GetPayOrderRsq
 * keeps the order id. In MODE 1 it then fetches product info and opens LJPayActivity with it; in
 * any other mode it opens LJRechargeActivity. Each failure calls
 * LJCallbackListener.finishPayProcess(11) and shows a message, which ends the chain.
 * onHttpRequestResult tells the steps apart by the type of the response, and pd and
 * isDialogShowing track the one waiting dialog shared across the steps.
 */
package com.zenranex.sdk.server;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.zenranex.sdk.activity.LJPayActivity;
import com.zenranex.sdk.activity.LJRechargeActivity;
import com.zenranex.sdk.common.CoinInfo;
import com.zenranex.sdk.common.LJCallbackListener;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.ProgressUtils;
import com.zenranex.sdk.util.ResourceUtils;

/**<pre>
 * loadCoin -> getpayorder -> 支付流程: getproductinfo -> LJPayActivity
 *                         -> 充值流程: LJRechargeActivity
 * </pre>
 */
public class StartOrder implements HttpRequestResultListener {
	private Activity mAct;
	
	/**商品ID*/
	private String productId; 
	/**额外数据*/
	private String extraData; 
	/**订单Id*/
	private String order ="";
	
	/**1 支付流程   其他  充值流程*/
	private int MODE;

	
	/**进度条*/
	protected ProgressDialog pd;
	/**进度条弹出窗是否已经存在*/
	private boolean isDialogShowing = false;
	
	/**
	 * This constructor leaves productId and extraData null, and MODE 1 sends productId to the
	 * product request, so the pay flow needs the four-argument constructor.
	 */
	public StartOrder(Activity act ,int MODE){
		this.mAct = act;
		this.MODE = MODE;
	}
	public StartOrder(Activity act, String productId, String extraData ,int MODE) {
		this.mAct = act;
		this.productId = productId;
		this.extraData = extraData;
		this.MODE = MODE;
	}

	/**关闭弹出窗*/
	private void dismissProgressDialog() {
		// Both flags are reset so that the next showProgressDialog call can open a new dialog.
		ProgressUtils.dismiss(pd);
		isDialogShowing = false;
		pd = null;
	}
	/**弹出等待窗口*/
	private void showProgressDialog() {
		// Stops a second dialog from stacking on an open one.
		if(pd == null &&!isDialogShowing){
			int strId = ResourceUtils.getResID(mAct, "lj_dialog_title", "string");
			int msgId = ResourceUtils.getResID(mAct, "lj_dialog_message", "string");
			pd = ProgressUtils.show(mAct, pd, strId, msgId);
			isDialogShowing = true;
		}
	}

	/** Sdk储存的token */
	private String getToken() {
		// Reads the stored token from private preferences (mode 0); if none is stored, the empty
		// string is used.
		return mAct.getSharedPreferences("lj_user_data", 0).getString("lj_token", "");
	}

	public void loadCoin(){
		new CoinRequestTask(this).execute(getToken());
		showProgressDialog();
	}

	private void startGetPayOrder() {
		new GetPayOrderRequestTask(this).execute(getToken());
		showProgressDialog();
	}
	
	private void startGetProductInfo() {
		// No dialog is shown here, because the one opened by startGetPayOrder stays up until the
		// product reply arrives.
		new ProductInfoRequestTask(this).execute(getToken(),productId);
	}
	@Override
	public void onHttpRequestResult(Object reqObj) {
		if(reqObj instanceof ProductInfoRsq ){
			//获得ProductInfoRsp,关闭弹窗
			dismissProgressDialog();
			ProductInfoRsq req = (ProductInfoRsq)reqObj;
			// A code of 1 means success in all three branches.
			if(req.code == 1 ){
				//成功
				req.extraData = extraData;
				// Copies the caller's extraData and the order id from the earlier step onto the
				// parsed reply, so LJPayActivity receives them in one object.
				req.order = order;
				//跳转
				Intent intent = new Intent(mAct,LJPayActivity.class);
				intent.putExtra("requestRs",req);
				mAct.startActivity(intent);
			}else {
				LJCallbackListener.finishPayProcess(11);
				AF.toast("请求失败", mAct);
			}
		}else if (reqObj instanceof GetPayOrderRsq){ 
			//获得GetPayOrderRsp
			GetPayOrderRsq req = (GetPayOrderRsq)reqObj;
			if(req.code == 1 ){
				//成功
				System.out.println("--获取订单成功--");
				order = req.order;
				// MODE 1 keeps the dialog open and goes on to the product request; any other value
				// closes it and opens the recharge screen with payMode 2.
				if(MODE == 1){
					startGetProductInfo();
				}else {
					dismissProgressDialog();
					Intent intent = new Intent(mAct, LJRechargeActivity.class);
					intent.putExtra("payMode", 2);
					intent.putExtra("resultOrder", req.order);
					mAct.startActivity(intent);
				}
			}else {
				LJCallbackListener.finishPayProcess(11);
				AF.toast("获取订单失败", mAct);
				dismissProgressDialog();
			}
		}else if(reqObj instanceof CoinRsp){
			// Closed before the next step, which opens its own dialog again through
			// startGetPayOrder.
			dismissProgressDialog();
			CoinRsp coinRsq = (CoinRsp)reqObj;
			if(coinRsq.code == 1){
				CoinInfo.getInstance().setCoin(coinRsq.coin);
				CoinInfo.getInstance().setRate(coinRsq.rate);
				CoinInfo.getInstance().setLoadCoin(true);
				// A pay order is requested only after the coin data is stored and the loaded flag
				// is set.
				startGetPayOrder();
			}else {
				LJCallbackListener.finishPayProcess(11);
				Toast.makeText(mAct, "平台虚拟币获取失败", Toast.LENGTH_LONG).show();
			}
		}
		
		
	}
	
}
