/*
 * Shows the accounts held in an LJUserCollection as a list, each row with a display name and a
 * delete icon. The list is taken from getAllUser once, in the constructor, and recycled rows are
 * reused through a ViewHolder in the view tag. Tapping the icon opens a confirmation dialog.
 * Confirming removes that entry from the list, saves the collection to file and redraws.
 */
package com.zenranex.sdk.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenranex.sdk.common.LJUserCollection;
import com.zenranex.sdk.common.LJUserInfo;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.ResourceUtils;
import com.zenranex.sdk.util.StringUtils;

import java.util.ArrayList;

public class LJRecordAccountAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<LJUserInfo> userDatas;
	private LJUserCollection mUserCollection;
	public LJRecordAccountAdapter(Context context,LJUserCollection usercollection) {
		super();
		userDatas = usercollection.getAllUser();
		mContext = context;
		mUserCollection = usercollection;
	}

	@Override
	public int getCount() {
		return userDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return userDatas.get(position);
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

			int id = ResourceUtils.getResID(mContext, "zenranex_uname_item",
					"layout");
			convertView = inflater.inflate(id, null);

			mHolder = new ViewHolder();

			mHolder.mUname = (TextView) AF.$(ResourceUtils.getResID(mContext,
					"lj_item_uname", "id"), convertView);
			mHolder.mUicon = (ImageView) AF.$(ResourceUtils.getResID(mContext,
					"lj_item_icon", "id"), convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		

		// The first matching rule picks the label: a bound mobile, then a bound email with a
		// non-empty address, then userType 4, 5 or 99 with their prefixes. After that, userType 0
		// shows the bare account name and anything else gets the Joy: prefix. For example, an
		// unbound account of type 5 shows QQ: followed by its third-party nickname.
		LJUserInfo userInfo = userDatas.get(position);
		if(userInfo.isBind){
			//绑定手机
			mHolder.mUname.setText("手机:"+userInfo.mobile);
		}else if(userInfo.isBindEmail&&!StringUtils.isEmpty(userInfo.email)){
			//绑定邮箱
			mHolder.mUname.setText("Email:"+userInfo.email);
		}else if("4".equals(userInfo.userType)){
			//微博
			mHolder.mUname.setText("微博:"+userInfo.thirdNickName);
		}else if("5".equals(userInfo.userType)){
			//qq
			mHolder.mUname.setText("QQ:"+userInfo.thirdNickName);
		}else if("99".equals(userInfo.userType)){
			//游客
			mHolder.mUname.setText("游客:"+userInfo.accountName);
		}else if("0".equals(userInfo.userType)){
			mHolder.mUname.setText(userInfo.accountName);
		}else {
			mHolder.mUname.setText("Joy:"+userInfo.accountName);
		}
		
		// A new listener captures the current position on each bind. After a removal,
		// notifyDataSetChanged rebinds the rows, so the remaining rows pick up their shifted
		// positions.
		mHolder.mUicon.setOnClickListener(new DeleteListener(position));

		return convertView;
	}

	class DeleteListener implements View.OnClickListener {
		private int index;

		public DeleteListener(int i) {
			index = i;
		}

		@Override
		public void onClick(final View v) {
			System.out.println("--index-"+index);
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("是否删除账号:"+userDatas.get(index).accountName+"?");

			// The positive slot carries the cancel label and only dismisses; the confirm label
			// sits on the negative button, which does the removal.
			builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			

			builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// The entry is removed from the list before saveToFile runs, and the
							// redraw comes last.
							userDatas.remove(index);
							mUserCollection.saveToFile(mContext);
							notifyDataSetChanged();
						}
					});
			// Neither the back key nor a touch outside closes the dialog, so one of the two
			// buttons must be chosen.
			builder.setCancelable(false);
			AlertDialog alert = builder.create();
			alert.setCanceledOnTouchOutside(false);
			alert.show();
		}

	}

	class ViewHolder {
		TextView mUname;
		ImageView mUicon;
	}
}
