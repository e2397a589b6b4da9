/*
 * Menu page with two entries, each opening its screen through the host activity with request code
 * 100. startActivityForResult is called on the activity, not on the fragment, so results reach the
 * activity's onActivityResult rather than this fragment.
 */
package com.zenranex.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenranex.sdk.util.ResourceUtils;

/**
 * 更多：关于我们、意见反馈。由 LJTabActivity 以请求码100启动，
 * 结果101关闭用户中心，102回到本页
 */
public class LJMoreFragment extends Fragment {
	private static final int REQUEST_MORE = 100;

	private Activity mAct;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Taken on each view creation; both click handlers read it later.
		mAct = getActivity();
		View view = inflater.inflate(ResourceUtils.getResID(mAct, "zenranex_more_fragment", "layout"), container, false);
		view.findViewById(ResourceUtils.getResID(mAct, "lj_more_about", "id")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mAct.startActivityForResult(new Intent(mAct, LJAboutUSActivity.class), REQUEST_MORE);
					}
				});
		view.findViewById(ResourceUtils.getResID(mAct, "lj_more_advise", "id")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mAct.startActivityForResult(new Intent(mAct, LJUserAdviseActivity.class), REQUEST_MORE);
					}
				});
		return view;
	}
}
