/*
 * Runs the recharge screen where the user picks an amount and a payment channel, then asks the
 * server for a recharge order and hands its reply to a payment helper. initView binds the widgets
 * and click handlers, then initData fills the amount grid and presets the amount from the
 * launching Intent's "payMode" extra. A TextWatcher and the grid click listener keep the input,
 * the grid highlight and the coin label in step. reqCharge runs RechargeRequestTask, whose result
 * comes back through onHttpRequestResult and starts AlipayServer or Mo9PayServer. A Mo9 payment's
 * activity result is handed back to the stored Mo9PayServer.
 */
package com.zenranex.sdk.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenranex.sdk.Locojoyplatform;
import com.zenranex.sdk.adapter.LJInputAmountAdapter;
import com.zenranex.sdk.common.CoinInfo;
import com.zenranex.sdk.common.GlobalData;
import com.zenranex.sdk.common.LJCallbackListener;
import com.zenranex.sdk.common.OrderInfo;
import com.zenranex.sdk.server.AlipayServer;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.server.Mo9PayServer;
import com.zenranex.sdk.server.ProductInfoRsq;
import com.zenranex.sdk.server.RechargeReq;
import com.zenranex.sdk.server.RechargeRequestTask;
import com.zenranex.sdk.server.RechargeRsq;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.LJLog;

import java.util.ArrayList;
import java.util.HashMap;

public class LJRechargeActivity extends LJBaseActivity implements HttpRequestResultListener { 
 
	private TextView accountName;
	private TextView accountCoin;
	private TextView payMode;
	private TextView orderAccount;

	private EditText mInputAmount;

	private Button mButtonHelp;
	private Button mButtonPay;

	private Button mButtonAlipay;
	private Button mButtonMo9;
	
	private GridView mGView;
	
	/**
	 * Upper limit the input watcher enforces; larger entries are replaced by this value.
	 */
	private static final int MAX_AMOUNT = 2000;
	
	
	private PopupWindow popupWindow; 
	
	/**
	 * Read from the "payMode" extra: 1 means paying for a product passed as "productInfo", 2 means
	 * a plain recharge with an order from "resultOrder".
	 */
	public int PAY_MODE;
	/**
	 * Channel code sent to the server and used to choose the payment helper; selectAlipay sets 11
	 * and selectMo9pay sets 21.
	 */
	public int RECHARGE_PAY;
	
	ProductInfoRsq infoRsq;
	
	/**
	 * Backing list for the grid adapter; each map holds an "item_label" amount string and an
	 * "item_isSelect" flag.
	 */
	ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	
	LJInputAmountAdapter mAdapter;
		
	Mo9PayServer mo9PayServer;
	
	/**
	 * Preset amounts shown in the grid; the first is the fallback when the input is emptied or set
	 * to zero.
	 */
	String[] strArray = {"10", "30", "100", "500", "1000", "2000"};
	
	private String order;

	/**
	 * Both values are read from CoinInfo once, when the activity is constructed, so later changes
	 * there are not seen here.
	 */
	int rate = CoinInfo.getInstance().getRate();
	int extraCoin = CoinInfo.getInstance().getCoin();
	
	
	/**
	 * Calls loadCoin only when a Mo9 payment was started; it passes true only for request code 100
	 * with result code 10.
	 */
	@Override
	@SuppressWarnings("static-access")
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    System.out.println("requestCode="+requestCode+";resultCode="+resultCode);
	    
	    if(requestCode == 100 && resultCode == 10){
	        if (mo9PayServer != null){
	            mo9PayServer.loadCoin(true);
	        }
        }else {
            if (mo9PayServer != null){
                mo9PayServer.loadCoin(false);
            }
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(GlobalData.getInstance().getScreen() == Locojoyplatform.ORIENTATION_LANDSCAPE) {
			setContentView(getResID("zenranex_recharge_land", "layout")); 
		} else {
			setContentView(getResID("zenranex_recharge", "layout")); 
		}
		
		// initView must run first because initData writes into the views it looks up.
		initView();
		
		initData();
	}

	private void initData() {
		for(String text : strArray) {
			HashMap<String, Object> map = new HashMap<String , Object>();
			map.put("item_label", text);
			map.put("item_isSelect", false);
			data.add(map);
		}
		
		PAY_MODE = getIntent().getIntExtra("payMode", 0);
		
		accountName.setText(getAccountNameForSharedPreferences());
		
		accountCoin.setText(extraCoin+"卓越币");
		// 默认选择支付宝为支付选项
		selectAlipay();
		if(PAY_MODE == 1) {
			infoRsq = (ProductInfoRsq) 
					getIntent().getSerializableExtra("productInfo");
			// Charges only the shortfall: with price 150, balance 50 and rate 100, coinNeed is 100
			// and chargeCoin is 100*100/100 = 100; integer division drops any remainder.
			int coinNeed = Integer.parseInt(infoRsq.productPrice) - CoinInfo.getInstance().getCoin();
			int chargeCoin = coinNeed * rate/100;
			orderAccount.setText((chargeCoin*100/rate) + "卓越币("+chargeCoin+"元)");
			mInputAmount.setText(chargeCoin + "");
		} else if(PAY_MODE == 2) {
			order = getIntent().getStringExtra("resultOrder");
			// Coins shown are amount*100/rate, so with a rate of 50 the default 10 shows 20 coins.
			orderAccount.setText((Integer.parseInt(strArray[0])*100/rate) + "卓越币("+strArray[0] + "元)");
			mInputAmount.setText(strArray[0] + "");
			data.get(0).put("item_isSelect", true);
		}
		
		mAdapter = new LJInputAmountAdapter(mAct, data);
		mGView.setAdapter(mAdapter);
		
		mGView.setOnItemClickListener(itemClickListener);
		
		// Added after the preset setText calls, so those initial values do not run the watcher.
		mInputAmount.addTextChangedListener(watcher);
		
	}

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence sequence, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
		}

		// An empty or "0" entry is reset to the first preset, and an entry over MAX_AMOUNT is
		// clamped; each setText runs this method again with the new text.
		@Override
		public void afterTextChanged(Editable editable) {
			// 判断充值金额是否不为0
			if(!"".equals(editable.toString()) && !"0".equals(editable.toString())) {
				// 判断充值金额是否超出最大值
				if(Integer.parseInt(editable.toString()) <= MAX_AMOUNT) {
					int amount = Integer.parseInt(editable.toString());
					// Each label that does not match before the match calls updateData(100) first;
					// a matching label's index is applied last, and with no match the last call
					// passes 100.
					for(int i = 0; i < data.size(); i++) {
						if(Integer.parseInt(data.get(i).get("item_label").toString()) == amount) {
							mAdapter.updateData(i);
							mAdapter.notifyDataSetChanged();
							break;
						}
						mAdapter.updateData(100);
						mAdapter.notifyDataSetChanged();
					}
					// Coin label uses the same amount*100/rate formula as initData.
					orderAccount.setText((amount*100/rate) + "卓越币("+amount+"元)");
 
				} else {
					mInputAmount.setText(MAX_AMOUNT+"");
				}
			} else {
				int amount = Integer.parseInt(strArray[0]);
				mInputAmount.setText(amount+"");
			}
		}
	};
	
	/**
	 * Selects the tapped preset and copies it into the input, which also triggers the watcher.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
	            long id) {
			mAdapter.updateData(position);
			mAdapter.notifyDataSetChanged();
			String amount = data.get(position).get("item_label").toString();
			mInputAmount.setText(amount);
			orderAccount.setText((Integer.parseInt(amount)*100/rate) + "卓越币("+amount+"元)");
		}
	};
	
	
	private void initView() {
		initTopTitle();
		
		// Returns false so touches still reach the click listener registered below.
		mLeftLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					break;

				case MotionEvent.ACTION_MOVE:

					break;

				case MotionEvent.ACTION_UP:
					break;
				}
				return false;
			}
		});
		
		accountName = (TextView) AF.$(getResID("lj_accountname", "id"), mAct);
		accountCoin = (TextView) AF.$(getResID("lj_account", "id"), mAct);

		payMode = (TextView) AF.$(getResID("lj_paymode", "id"), mAct);
		
		orderAccount = (TextView) AF.$(getResID("lj_order", "id"), mAct);
		
		mInputAmount = (EditText) AF.$(getResID("lj_amount_input", "id"), mAct);
		
		mButtonHelp = (Button) AF.$(getResID("lj_bar_right_button", "id"), mAct);
		mButtonPay = (Button) AF.$(getResID("lj_button_charge", "id"), mAct);
		
		mButtonAlipay = (Button) AF.$(getResID("lj_button_zhifub", "id"), mAct);
		mButtonMo9 = (Button) AF.$(getResID("lj_button_mo9", "id"), mAct);
		
		mGView = (GridView) AF.$(getResID("lj_grid_check_amount", "id"), mAct);
		
		
		// Fixed ids let the single clickListener tell the buttons apart in its switch.
		mLeftLayout.setId(20000);
		mButtonHelp.setId(20001);
		mButtonPay.setId(20002);
		mButtonAlipay.setId(20003);
		mButtonMo9.setId(20004);
		
		mLeftLayout.setOnClickListener(clickListener);
		mButtonHelp.setOnClickListener(clickListener);
		mButtonPay.setOnClickListener(clickListener);
		mButtonAlipay.setOnClickListener(clickListener);
		mButtonMo9.setOnClickListener(clickListener);
	}
	
	/**
	 * 按钮监听
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case 20000:
				// In product mode the caller is told the pay process ended with code 0 before the
				// screen closes.
				if(PAY_MODE == 1) {
					LJCallbackListener.finishPayProcess(0);
				}
				mAct.finish();
				break;
			case 20001:
				popmenu();
				break;
			case 20002:
				if("".equals(mInputAmount.getText().toString())) {
					AF.toast("请输入你要充值的金额", mAct);
					return;
				}
				
				reqCharge();
				break;
			case 20003:
				selectAlipay();
				break;
			case 20004:
				
				selectMo9pay();
				break;
				
			}
		}
	};
	
	/**
	 * Builds a fresh popup on each tap; the two items open the record and help screens only while
	 * the popup is showing.
	 */
	private void popmenu() {
		View view = LayoutInflater.from(this).inflate(getResID("zenranex_pop_menu", "layout"), null);
		TextView tv1 = (TextView)view.findViewById(getResID("tv1", "id"));
		TextView tv2 = (TextView)view.findViewById(getResID("tv2", "id"));
		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow!=null && popupWindow.isShowing()){
					mAct.startActivity(new Intent(mAct,LJRecordActivity.class));
					popupWindow.dismiss();
				}
			}
		});
		tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow!=null && popupWindow.isShowing()){
					mAct.startActivity(new Intent(mAct,LJPayHelpActivity.class));
					popupWindow.dismiss();
				}
			}
		});
		popupWindow = new PopupWindow(view, 300, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(mButtonHelp, 10, 10);
		// Settings changed after showAsDropDown take effect through the update call that follows.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	/**
	 * 发起充值
	 */
	private void reqCharge() {
		// The progress dialog shown below is dismissed in onHttpRequestResult when the task
		// reports back.
		RechargeReq req = new RechargeReq();
		req.token = getUserData("lj_token");
		// Product mode uses the order from the product info; other modes use the order read from
		// "resultOrder".
		req.order = PAY_MODE == 1 ? infoRsq.order : order;
		// Sends the amount multiplied by 100, so an input of 30 is sent as "3000".
		req.chargeAmount = String.valueOf(
				Integer.parseInt(mInputAmount.getText().toString()) * 100);
		req.chargechannel = String.valueOf(RECHARGE_PAY);

		new RechargeRequestTask(this).execute(req);
		showProgressDialog();
	}
	
	/**
	 * Also called from initData, so Alipay is the default channel.
	 */
	private void selectAlipay() {
		RECHARGE_PAY = 11;
		payMode.setText("支付宝");
		mButtonAlipay.setBackgroundResource(getResID("lj_button_zhifub_select", "drawable"));
		mButtonMo9.setBackgroundResource(getResID("lj_button_mo9_normal", "drawable"));
	}
	
	private void selectMo9pay() {
		RECHARGE_PAY = 21;
		payMode.setText("mo9先玩后付");
		mButtonMo9.setBackgroundResource(getResID("lj_button_mo9_select", "drawable"));
		mButtonAlipay.setBackgroundResource(getResID("lj_button_zhifub_normal", "drawable"));
	}
	
	
	
	/**
	 * Http请求回调方法
	 */
	@Override
	public void onHttpRequestResult(Object obj) {
		
		
		dismissProgressDialog();
		
		if(obj instanceof RechargeRsq) {
			RechargeRsq rsq = (RechargeRsq) obj;
			if (rsq != null)
				LJLog.log("ZENRANEX", rsq.toString(), Log.DEBUG);
			// Code 1 means the server issued an order; its number is stored and the decoded desc
			// is passed to the helper for the chosen channel.
			if(rsq.code == 1) {
				OrderInfo.getInstance().setOrderNo(rsq.order);
				switch (RECHARGE_PAY) {
				case 11:
					new AlipayServer(mAct, PAY_MODE, AF.baseDecode(rsq.desc), infoRsq).startAlipay();
					break;
				case 21:
					// Kept in a field so onActivityResult can call loadCoin on it.
					mo9PayServer = new Mo9PayServer(mAct, PAY_MODE, AF.baseDecode(rsq.desc), infoRsq);
					mo9PayServer.startMo9Pay();
					break;
				}
			} else {
				// Any other code reports result 11 to the caller, shows the code and closes the
				// screen.
				LJCallbackListener.finishPayProcess(11);
				AF.toast("错误代码："+rsq.code, mAct);
				mAct.finish();
			}
		}
	}
	
	/**
	 * Back in product mode reports code 0, like the left title button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && PAY_MODE == 1) {
			LJCallbackListener.finishPayProcess(0);
		}
		return super.onKeyDown(keyCode, event);
	}
 
}
