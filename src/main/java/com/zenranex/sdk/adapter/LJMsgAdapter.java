/*
 * Lists stored messages and handles taps and deletions on them. Each row is inflated fresh, with
 * the detail panel hidden and the icon chosen by the isRead flag. Text messages, with action "1",
 * also get their content put into that panel. clickItem reads the ViewHolder from the tapped row's
 * tag and either toggles the panel or opens the message URL, marking the message read. delete asks
 * for confirmation, removes the entry and then saves through LJMessageCollection.
 */
package com.zenranex.sdk.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenranex.sdk.common.LJMessageCollection;
import com.zenranex.sdk.server.Message;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.ProgressUtils;
import com.zenranex.sdk.util.ResourceUtils;

import java.util.ArrayList;

public class LJMsgAdapter extends BaseAdapter {

	public Context mContext;
	public ArrayList<Message> datas;
	
	public LJMsgAdapter(Context ctx,ArrayList<Message> list){
		datas = list;
		mContext = ctx;
	}
	
	/**
	 * v must be a row produced by getView, since its tag supplies the ViewHolder. A position equal
	 * to the list size is ignored, so a tap just past the last message does nothing. The read flag
	 * set here changes only in memory; this method makes no save.
	 */
	public void clickItem(View v,int position){
		System.out.println("position+"+position);
		if(position==datas.size()){
			return;
		}
		ViewHolder holder = (ViewHolder) v.getTag();
		if("1".equals(datas.get(position).action)){
			//文本消息
			if(holder.mGreenView.getVisibility()==View.VISIBLE){
				holder.mGreenView.setVisibility(View.GONE);
				holder.mGreenTrangle.setVisibility(View.GONE);
				holder.imgArr.setImageResource(ResourceUtils.getResID(mContext, "lj_msg_item_up", "drawable"));//收起
			}else{
				// A message is marked read only when its panel opens, not when it closes.
				if(!datas.get(position).isRead){
					datas.get(position).isRead = true;
					holder.imgIcon.setImageResource(ResourceUtils.getResID(mContext, "lj_msg_icon_2", "drawable"));
				}
				holder.mGreenView.setVisibility(View.VISIBLE);
				holder.mGreenTrangle.setVisibility(View.VISIBLE);
				holder.imgArr.setImageResource(ResourceUtils.getResID(mContext, "lj_msg_item_down", "drawable"));
			}
		}else{
			//网页消息
			System.out.println("打开网址");
			if(!datas.get(position).isRead){
				datas.get(position).isRead = true;
				holder.imgIcon.setImageResource(ResourceUtils.getResID(mContext, "lj_msg_icon_2", "drawable"));
			}
			// Any action other than "1" is treated as a link, and the url field is handed to
			// whatever app handles ACTION_VIEW.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(datas.get(position).url));
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * The position is captured when the dialog opens, and the entry is removed only if the user
	 * confirms. The same size check as clickItem guards the slot just past the end.
	 */
	public void delete(final int position){
		if(position==datas.size()){
			return;
		}
		ProgressUtils.alertDialog(mContext, "提示", "您确定要删除这条信息",
				"确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						datas.remove(position);
						notifyDataSetChanged();
						LJMessageCollection.getInstance().saveMessageFile(mContext);
						dialog.dismiss();
					}
				}, "取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}
	
	class ViewHolder{
		ImageView imgIcon;
		TextView msgTitle;
		TextView msgDate;
		TextView msgContent;
		ImageView imgArr;//箭头
		ImageView mGreenTrangle;  //绿色的布局三角形
		LinearLayout mGreenView;  //绿色的布局
		TextView mContentIntro; //绿色的内容，也就是content
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Rows are never reused: every call inflates a new view and holder, which is also why the
		// panel is reset to hidden on each bind.
		LayoutInflater mInflater = LayoutInflater.from(mContext);
	    convertView = mInflater.inflate(ResourceUtils.getResID(mContext, "zenranex_msg_item", "layout"), null);  
		ViewHolder holder = new ViewHolder();
		holder.msgTitle = (TextView) AF.$(ResourceUtils.getResID(mContext, "lj_msg_title", "id"), convertView);
		holder.msgDate = (TextView) AF.$(ResourceUtils.getResID(mContext, "lj_msg_date", "id"), convertView);
		holder.msgContent = (TextView) AF.$(ResourceUtils.getResID(mContext, "lj_msg_content", "id"), convertView);
		holder.imgIcon = (ImageView) AF.$(ResourceUtils.getResID(mContext, "lj_msg_icon", "id"), convertView);
		holder.imgArr = (ImageView) AF.$(ResourceUtils.getResID(mContext, "lj_msg_arr", "id"), convertView);
		
		holder.mGreenTrangle = (ImageView) AF.$(ResourceUtils.getResID(mContext, "lj_msg_green_trangle", "id"), convertView);
		holder.mGreenView = (LinearLayout) AF.$(ResourceUtils.getResID(mContext, "lj_msg_02", "id"), convertView);
		holder.mGreenTrangle.setVisibility(View.GONE);
		holder.mGreenView.setVisibility(View.GONE);
		holder.mContentIntro = (TextView) AF.$(ResourceUtils.getResID(mContext, "lj_msg_intro_content", "id"), convertView);
		
		convertView.setTag(holder);
		if(datas.get(position).isRead){
			holder.imgIcon.setImageResource(ResourceUtils.getResID(mContext, "lj_msg_icon_2", "drawable"));
		}else{
			holder.imgIcon.setImageResource(ResourceUtils.getResID(mContext, "lj_msg_icon_1", "drawable"));
		}
		
		holder.msgTitle.setText(datas.get(position).title);
		holder.msgDate.setText(datas.get(position).logtime);
		holder.msgContent.setText(datas.get(position).summary);
		
		if("1".equals(datas.get(position).action)){
			holder.mContentIntro.setText(datas.get(position).content);
		}
		
		return convertView;
	}

}
