/*
 * List adapter that draws each consume record into a recycled row, inflating the recharge-record
 * layout only for a new row view and keeping its four child views in a ViewHolder tag. data holds
 * the caller's list itself, so changes to that list show once the adapter is notified.
 */
package com.zenranex.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenranex.sdk.server.ConsumeRecod;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.ResourceUtils;

import java.util.List;

/**
 * Consume history rows, shown in the recharge row layout: product and count, coins spent, date.
 */
public class LJConsumeRecordAdapter extends BaseAdapter {

	public List<ConsumeRecod> data;
	public Context mContext;

	public LJConsumeRecordAdapter(Context mContext, List<ConsumeRecod> list) {
		super();
		this.data = list;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// The row count follows the list size, and getItemId returns the position itself as the
		// id.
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
			int id = ResourceUtils.getResID(mContext, "zenranex_rechargerecord_item", "layout");
			// Inflated without a parent; the holder goes in the tag so recycled rows skip the four
			// lookups.
			convertView = inflater.inflate(id, null);

			mHolder = new ViewHolder();
			mHolder.mProduct = (TextView) AF.$(ResourceUtils.getResID(mContext, "lj_rr_way", "id"), convertView);
			mHolder.mCoin = (TextView) AF.$(ResourceUtils.getResID(mContext, "lj_rr_money", "id"), convertView);
			mHolder.mDate = (TextView) AF.$(ResourceUtils.getResID(mContext, "lj_rr_date", "id"), convertView);
			mHolder.imgIcon = (ImageView) AF.$(ResourceUtils.getResID(mContext, "lj_item_icon", "id"), convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		ConsumeRecod record = data.get(position);
		// Worked example: pname Gem, pnum 3, coin 60 shows "Gem x3" and "-60币"; every row gets the
		// same icon drawable.
		mHolder.mProduct.setText(record.pname + " x" + record.pnum);
		mHolder.mCoin.setText("-" + record.coin + "币");
		mHolder.mDate.setText(record.date);
		mHolder.imgIcon.setImageResource(ResourceUtils.getResID(mContext, "lj_other_cz", "drawable"));

		return convertView;
	}

	class ViewHolder {
		TextView mProduct;
		TextView mCoin;
		TextView mDate;
		ImageView imgIcon;
	}
}
