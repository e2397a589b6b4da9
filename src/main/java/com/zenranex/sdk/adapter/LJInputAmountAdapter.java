/*
 * Backs a grid of preset amounts, where each item is a map with an item_label and a Boolean
 * item_isSelect flag. getView reuses recycled rows through a ViewHolder kept in the view tag. It
 * shows the label followed by 元, with an orange background for the selected item and white for the
 * rest. updateData rewrites the flags so that at most one item is selected, and redrawing is left
 * to the caller.
 */
package com.zenranex.sdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.ResourceUtils;

import java.util.HashMap;
import java.util.List;

public class LJInputAmountAdapter extends BaseAdapter {
	public List<HashMap<String, Object>> data;
	public Context mContext;

	public LJInputAmountAdapter(Context mContext,
			List<HashMap<String, Object>> data) {
		super();
		this.data = data;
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

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);

			int layout_inflate=ResourceUtils.getResID(mContext, "zenranex_input_amount_grid_item", "layout");
			
			convertView = inflater.inflate(layout_inflate, null);

			mHolder = new ViewHolder();
			
			
			int lj_input_amount_item=ResourceUtils.getResID(mContext, "lj_input_amount_item", "id");
			
			mHolder.mTextView = (TextView) AF.$(lj_input_amount_item,
					convertView);
			
				
				
			
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		
	HashMap<String, Object> map=	data.get(position);
	// Every map must hold item_isSelect as a Boolean; a missing key unboxes null and throws.
	boolean isSelected=(Boolean) map.get("item_isSelect");
    if(isSelected){
    	mHolder.mTextView.setText(map.get("item_label")+"元");
		mHolder.mTextView.setBackgroundResource(ResourceUtils.getResID(mContext, "lj_orange_color", "color"));
    }else{
    	// 复用的convertView需按当前数据的选中状态重新设置背景
    	mHolder.mTextView.setText(map.get("item_label")+"元");
		mHolder.mTextView.setBackgroundResource(ResourceUtils.getResID(mContext, "lj_white", "color"));
    }

		return convertView;

	}

	class ViewHolder {
		TextView mTextView;

	}
	
	 /**
	  * Marks only startPosition as selected and clears the rest. For example, startPosition 2 over
	  * four items gives false, false, true, false, and an index outside the list clears all of
	  * them. It changes the maps in place and does not call notifyDataSetChanged, so the grid
	  * shows the new state only after the caller triggers a redraw.
	  */
	 public void updateData(int startPosition) {   
	        for (int i = 0; i < data.size(); i++) {
				if(i==startPosition){
					HashMap<String, Object> map=	data.get(i);
					 map.put("item_isSelect",true);
				}else{
					HashMap<String, Object> map=	data.get(i);
					 map.put("item_isSelect",false);
				}
			}
	    }   
}
