/*
 * Checks whether an entered account name has a bound mobile number, as the first step of password
 * recovery. The account field is prefilled from stored preferences. Tapping the binding option
 * rejects an empty name; otherwise it sends a method 33 GET request in the background and shows a
 * progress dialog. The task is built with this activity, which implements
 * HttpRequestResultListener, and onHttpRequestResult acts on the reply. A bound account moves on
 * to the reset screen with the name and mobile; other replies only raise a toast.
 */
package com.zenranex.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.server.BaseRequestTask;
import com.zenranex.sdk.server.BaseRsq;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.HttpUtils;
import com.zenranex.sdk.util.JsonUtils;
import com.zenranex.sdk.util.LJLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 判断是否绑定手机号
 * method=33 
 */
public class LJVeriyIsBindActivity extends LJBaseActivity implements
		HttpRequestResultListener {
	EditText etAccountname;
	TextView tvFind;

	private void requestIsBind() {
		new BaseRequestTask(this) {
			@Override
			protected Object doInBackground(Object... params) {
				// Stays empty if building the JSON throws, in which case no request is sent and
				// the empty string is what the task returns.
				String result = "";
				
				JSONObject jb = new JSONObject();
				try {
					jb.put("version", "1000");
					jb.put("method", "33");
					jb.put("token", getUserData("lj_token"));
					jb.put("accountname", etAccountname.getText().toString());

					// The request JSON and the IsBindMobile endpoint go through groupAccountUrl,
					// and the resulting URL is fetched with a plain GET.
					String url = groupAccountUrl(LJURL.IsBindMobile,
							jb.toString());
					result = HttpUtils.doGet(url);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				return result;
			}

		}.execute();
	}

	public void initView() {
		
		initBarTitle();
		mBarCenterTV.setText("找回密码");
		mBarLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mAct, LJCheckLoginActivity.class));
				finish();
			}
		});
		
		etAccountname = (EditText) findViewById(getResID("lj_accountname",
				"id"));
		etAccountname.setText(getAccountNameForSharedPreferences());
		tvFind = (TextView) findViewById(getResID("lj_otherfind", "id"));
		tvFind.setText(Html.fromHtml("<u>其他方式</u>"));
		tvFind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mAct, LJOtherFindPwdActivity.class));
				finish();
			}
		});

		findViewById(getResID("lj_binding_option", "id")).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only a completely empty field is rejected; whitespace alone passes and
						// is sent as the account name.
						if ("".equals(etAccountname.getText().toString())) {
							AF.toast("请输入您账户名", mAct);
						} else {
							requestIsBind();
							showProgressDialog();
						}
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getResID("zenranex_accountname_isbind", "layout"));
		initView();
	}

	@Override
	public void onHttpRequestResult(Object result) {
		// Dismissed before any branching, so every reply closes the dialog opened with the
		// request.
		dismissProgressDialog();
		BaseRsq rsq = new BaseRsq();
		rsq.parse(result.toString());
		LJLog.log("ZENRANEX", "VeriyTask:" + rsq.code, Log.DEBUG);
		// Code 1 only means the call succeeded; the isbind field then decides the outcome, and an
		// isbind other than 0 or 1 leaves the screen as it is with no message.
		if (rsq.code == 1) {

			JSONObject jb = JsonUtils.str2JsonObj(result.toString());
			if (1 == JsonUtils.geti(jb, "isbind")) {
				String mobile = JsonUtils.gets(jb, "mobile");
				AF.toast("验证成功,绑定的手机号为:" + mobile, mAct);
				Intent intent = new Intent(mAct,
						LJDialogResetPwdActivity.class);
				intent.putExtra("reqAccountName", etAccountname.getText()
						.toString());
				intent.putExtra("reqMobile", mobile);
				startActivity(intent);
				finish();
			}else if(0 == JsonUtils.geti(jb, "isbind")){
				AF.toast("该账号未绑定", mAct);
			}

		} else if (rsq.code == 2) {
			AF.toast("Appid不存在", mAct);
		} else if (rsq.code == 3) {
			AF.toast("签名错误", mAct);
		} else if (rsq.code == 4) {
			AF.toast("消息版本不匹配", mAct);
		} else {
			AF.toast("验证失败,错误代码:" + rsq.code, mAct);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the screen is left only through the bar button,
		// the other-method link or a successful check.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
