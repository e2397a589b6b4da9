/*
 * Drives a resend-code button as a countdown. While it ticks, the button is disabled, shows the
 * remaining seconds and uses the selected background; when it finishes, the button is re-enabled
 * with the retry text and the normal background. Resources are looked up by name through
 * ResourceUtils on every update, and nothing happens until the caller calls start().
 */
package com.zenranex.sdk.common;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.zenranex.sdk.util.ResourceUtils;

public class LJButtonCountTimer extends CountDownTimer
{
	Button mButton;
	Context mContext;

	public LJButtonCountTimer(Context context, long millisInFuture, long countDownInterval, Button button)
	{
		super(millisInFuture, countDownInterval);
		mButton = button;
		mContext = context;
	}

	@Override
	public void onFinish()
	{
		mButton.setTextColor(mContext.getResources().getColor(
				ResourceUtils.getResID(mContext, "lj_white",
						"color")));
		mButton.setText("重新获取");
		mButton.setEnabled(true);
		mButton.setBackgroundResource(ResourceUtils.getResID(mContext,
				"zenranex_getcode_btn_normal", "drawable"));
	}

	@Override
	public void onTick(long millisUntilFinished)
	{
		mButton.setTextColor(mContext.getResources().getColor(
				ResourceUtils.getResID(mContext, "lj_white",
						"color")));
		// Integer division drops the fraction, so 59,400 ms left shows "59秒".
		mButton.setText(millisUntilFinished / 1000 + "秒");
		mButton.setEnabled(false);
		mButton.setBackgroundResource(ResourceUtils.getResID(mContext,
				"zenranex_getcode_btn_select", "drawable"));
	}

}
