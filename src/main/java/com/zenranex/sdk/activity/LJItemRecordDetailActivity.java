/*
 * Shows the detail of one record passed in the intent extras, either a recharge or a purchase. The
 * integer extra "record_way" decides which: the value 1 reads a RechargeRecod and fills the
 * payment rows, and any other value reads a ConsumeRecod and relabels the rows for a purchase.
 */
package com.zenranex.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenranex.sdk.server.ConsumeRecod;
import com.zenranex.sdk.server.RechargeRecod;

public class LJItemRecordDetailActivity extends LJBaseActivity {

	public TextView orderNO, orderDate, tv11, tv21, tv22, tv31,
			tv32, tv42;
	public LinearLayout layout3,layout4,layout5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getResID("zenranex_record_item_detail", "layout"));
		// initUI must run before initData, because initData writes into the views it looks up.
		initUI();
		initData();
	}

	public void initUI() {
		initTopTitle();
		initTopListener();
		orderNO = (TextView) findViewById(getResID("lj_orderno", "id"));
		orderDate = (TextView) findViewById(getResID("lj_orderdate", "id"));
		tv11 = (TextView) findViewById(getResID("lj_11","id"));
		tv21 = (TextView) findViewById(getResID("lj_21","id"));
		tv22 = (TextView) findViewById(getResID("lj_22","id"));
		tv31 = (TextView) findViewById(getResID("lj_31","id"));
		tv32 = (TextView) findViewById(getResID("lj_32","id"));

		tv42 = (TextView) findViewById(getResID("lj_42","id"));
        layout4 = (LinearLayout)findViewById(getResID("lj_layout4", "id"));
        layout3 = (LinearLayout)findViewById(getResID("lj_layout3","id"));
        layout5 = (LinearLayout)findViewById(getResID("lj_layout5","id"));
	}

	public void initData() {
		// The extras must be present and must hold the serializable record under the key that
		// matches record_way.
		Bundle bundle = getIntent().getExtras();
		 if(bundle.getInt("record_way") == 1) {
			 RechargeRecod rechargeRecod = (RechargeRecod) bundle.getSerializable("RechargeRecod");
			 leftView.setText("充值记录");
			 orderNO.setText(rechargeRecod.orderId);
			 orderDate.setText(rechargeRecod.date);
			 
			 // The code on the left of each equals check means a null paytype falls through to the
			 // default label. For example, "9" maps to mo9 and "13" keeps the default.
			 String payType = "其它支付";
			 if ("1".equals(rechargeRecod.paytype) || "2".equals(rechargeRecod.paytype)
						|| "7".equals(rechargeRecod.paytype) || "8".equals(rechargeRecod.paytype)) 
			 {
				 payType = "支付宝";
			 }else if("3".equals(rechargeRecod.paytype) || "9".equals(rechargeRecod.paytype))
			 {
				 payType = "mo9";
			 }else if("4".equals(rechargeRecod.paytype) || "5".equals(rechargeRecod.paytype)
					 || "6".equals(rechargeRecod.paytype) || "10".equals(rechargeRecod.paytype)|| "11".equals(rechargeRecod.paytype)|| "12".equals(rechargeRecod.paytype))                      
			 {
				 payType = "易宝支付";
			 }
			 tv22.setText(payType);
			 tv32.setText("+" + rechargeRecod.money + "元");
			 tv42.setText("+" + rechargeRecod.coin + "卓越币");
			 // Only a recharge shows layout5.
			 layout5.setVisibility(View.VISIBLE);
		} else {
			ConsumeRecod consumeRecod = (ConsumeRecod)bundle.getSerializable("ConsumeRecod");
			leftView.setText("消费记录");
			orderNO.setText(consumeRecod.orderId);

			// A purchase reuses the recharge rows: the first and second labels are replaced, and
			// rows 3 to 5 are hidden because a purchase record has no payment method, amount or
			// coin line.
			tv11.setText("购买时间:");
			orderDate.setText(consumeRecod.date);

			tv21.setText("消费金币:");
			tv22.setText(consumeRecod.coin + "卓越币");
			layout4.setVisibility(View.GONE);
			layout3.setVisibility(View.GONE);
			layout5.setVisibility(View.GONE);
		}
	}
}
