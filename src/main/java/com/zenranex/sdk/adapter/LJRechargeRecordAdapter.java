/*
 * Binds recharge history records to list rows, reusing recycled rows through a ViewHolder stored
 * in the view tag. Each row gets a channel label and an icon picked from the record's paytype
 * string. It also shows the amount with a plus sign and 元, and the record date as given.
 */
package com.zenranex.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenranex.sdk.server.RechargeRecod;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.ResourceUtils;

import java.util.List;

public class LJRechargeRecordAdapter extends BaseAdapter {

	public List<RechargeRecod> data;
	public Context mContext;

	public LJRechargeRecordAdapter(Context mContext,List<RechargeRecod> list) {
		super();
		this.data = list;
		this.mContext = mContext;
	}
	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder mHolder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			
			int id=ResourceUtils.getResID(mContext, "zenranex_rechargerecord_item", "layout");
			
			convertView = inflater.inflate(id, null);

			
			
			mHolder = new ViewHolder();

			mHolder.mRechargeWay  = (TextView) AF.$(ResourceUtils.getResID(mContext, "lj_rr_way", "id"), convertView);
			mHolder.mRechargeMoney = (TextView) AF.$(ResourceUtils.getResID(mContext, "lj_rr_money", "id"), convertView);
			mHolder.mDate = (TextView) AF.$(ResourceUtils.getResID(mContext, "lj_rr_date", "id"), convertView);
			mHolder.imgIcon = (ImageView) AF.$(ResourceUtils.getResID(mContext, "lj_item_icon", "id"), convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// The paytype codes fall into groups. Codes 1, 2, 7 and 8 share one label and the
		// lj_alipay_icon drawable, and codes 3 and 9 share a second label with lj_mo9_icon. Codes
		// 4, 5, 6, 10, 11 and 12 share a third label with lj_other_cz. Any other value, null
		// included, gets the fallback label, also with lj_other_cz. For example, paytype "9" takes
		// the second branch and "13" the fallback.
		if("1".equals(data.get(position).paytype)||"2".equals(data.get(position).paytype)||"7".equals(data.get(position).paytype)
				||"8".equals(data.get(position).paytype)){
			//支付宝
			mHolder.mRechargeWay.setText("支付宝充值");
			mHolder.imgIcon.setImageResource(ResourceUtils.getResID(mContext, "lj_alipay_icon", "drawable"));
		}else if("3".equals(data.get(position).paytype)||"9".equals(data.get(position).paytype)){
			//mo9
			mHolder.mRechargeWay.setText("mo9充值");
			mHolder.imgIcon.setImageResource(ResourceUtils.getResID(mContext, "lj_mo9_icon", "drawable"));
		}else if("4".equals(data.get(position).paytype)||"5".equals(data.get(position).paytype)||"6".equals(data.get(position).paytype)||"10".equals(data.get(position).paytype)||
				"11".equals(data.get(position).paytype)||"12".equals(data.get(position).paytype)){
			//易宝
			mHolder.mRechargeWay.setText("易宝充值");
			mHolder.imgIcon.setImageResource(ResourceUtils.getResID(mContext, "lj_other_cz", "drawable"));
		}else{
			mHolder.mRechargeWay.setText("其它充值");
			mHolder.imgIcon.setImageResource(ResourceUtils.getResID(mContext, "lj_other_cz", "drawable"));
		}
		// money is joined unchanged, so a value of 30 shows as +30元; no formatting or sign check
		// is applied.
		mHolder.mRechargeMoney.setText("+"+data.get(position).money+"元");
		mHolder.mDate.setText(data.get(position).date);
		
		return convertView;
	}
	
	class ViewHolder{
		TextView mRechargeWay;
		TextView mRechargeMoney;
		TextView mDate;
		ImageView imgIcon;
	}

}
