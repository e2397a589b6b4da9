/*
 * Runs the first step of changing the bound phone number. The user asks for an SMS code for the
 * stored mobile number, types it in, and on a success reply the screen moves on to
 * LJChangeBindActivity. initView gives both buttons fixed ids, so one click listener can route
 * their clicks. Each request builds its JSON from stored user data ("lj_token", "lj_mobile") in
 * doInBackground. It then maps the parsed BaseRsq code to a message. onCreate must call initView
 * before onStart writes to the text views.
 */
package com.zenranex.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenranex.sdk.common.LJButtonCountTimer;
import com.zenranex.sdk.common.LJURL;
import com.zenranex.sdk.server.BaseRequestTask;
import com.zenranex.sdk.server.BaseRsq;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.HttpUtils;
import com.zenranex.sdk.util.LJLog;
import com.zenranex.sdk.util.ProgressUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LJChangeBindVeriyActivity extends LJBaseActivity {
    private TextView tvAccountName, tvBindPhoneLabel;
    private EditText etCode;
    private Button mBtnGetCode, mBtnVeriy;
    /**
     * Read only by changeButtonState, and the only write shown sets it to false, so a countdown
     * starts on every get-code click.
     */
    private boolean inputInvalid = false;
    /**
     * Holds the latest countdown; each get-code click builds a new one and replaces the reference.
     */
    private LJButtonCountTimer timer = null;

    /**
     * Matches the ids 20000 and 20001 set in initView, not the layout's own ids.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case 20000:
                    GetVerifyCode();
                    // The countdown starts as soon as the request is queued, not when the server
                    // replies, so it runs even if the request fails.
                    changeButtonState();
                    break;
                case 20001:
                    VerifyCode();
                    break;
            }
        }
    };

    /**
     * 获取验证码
     */
    private void GetVerifyCode() {
        // Resetting inputInvalid here means changeButtonState always starts a new timer after this
        // call.
        inputInvalid = false;
        GetVeriyCodeTask();
    }

    /**
     * 获取验证码HTTP
     */
    private void GetVeriyCodeTask() {
        // Result handler: code 1 means the code was sent. Code 12, the daily limit of 10 codes,
        // gets a dialog instead of a short toast so the user notices it. Any unlisted code is
        // shown with its number.
        new BaseRequestTask(new HttpRequestResultListener() {
            @Override
            public void onHttpRequestResult(Object result) {
                BaseRsq rsq = new BaseRsq();
                rsq.parse(result.toString());
                LJLog.log("ZENRANEX", "GetVeriyCodeTask:" + rsq.code, Log.DEBUG);
                if (rsq.code == 1) {
                    AF.toast("验证码获取成功", mAct);
                } else if (rsq.code == 2) {
                    AF.toast("Appid不存在", mAct);
                } else if (rsq.code == 3) {
                    AF.toast("签名错误", mAct);
                } else if (rsq.code == 4) {
                    AF.toast("消息版本不匹配", mAct);
                } else if (rsq.code == 5) {
                    AF.toast("token不存在", mAct);
                } else if (rsq.code == 6) {
                    AF.toast("token过期", mAct);
                } else if (rsq.code == 7) {
                    AF.toast("手机格式错误", mAct);
                } else if (rsq.code == 8) {
                    AF.toast("账号未绑定手机", mAct);
                } else if (rsq.code == 9) {
                    AF.toast("账号绑定手机与输入不一致", mAct);
                } else if (rsq.code == 11) {
                    AF.toast("验证码获取频繁", mAct);
                } else if (rsq.code == 12) {
                    ProgressUtils.alertDialog(mAct, "提醒", "验证码获取失败，每日最多获取10条验证码");
                } else {
                    AF.toast("获取验证码失败，错误代码:" + rsq.code, mAct);
                }
            }
        }) {
            @Override
            protected Object doInBackground(Object... objs) {
                // Stays empty if building the JSON throws, so the result handler then parses an
                // empty string.
                String json = "";
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("version", "1000");
                    jsonObject.put("method", "35");
                    jsonObject.put("token", getUserData("lj_token"));
                    jsonObject.put("mobile", getUserData("lj_mobile"));
                    json = HttpUtils.doGet(groupAccountUrl(
                            LJURL.ChangeMobileStep1, jsonObject.toString()));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                return json;
            }
        }.execute();
    }

    /**
     * 验证验证码
     */
    private void VerifyCode() {
        String code = etCode.getText().toString();
        // Only the length is checked: "12345" is rejected and "123456" passes, and letters are not
        // filtered. The empty-string test is already covered by the length test.
        if (!"".equals(code) && code.length() == 6) {
            VeriyTask(code);
            // The dialog opens after the task is queued; the result handler closes it first,
            // whatever the code is.
            showProgressDialog();
        } else {
            AF.toast("请输入有效的6位验证码", mAct);
        }
    }

    /**
     * 验证验证码HTTP
     */
    private void VeriyTask(final String randomnum) {
        new BaseRequestTask(new HttpRequestResultListener() {
            @Override
            public void onHttpRequestResult(Object result) {
                dismissProgressDialog();
                BaseRsq rsq = new BaseRsq();
                rsq.parse(result.toString());
                LJLog.log("ZENRANEX", "VeriyTask:" + rsq.code, Log.DEBUG);
                // On success the next step opens and this activity finishes, so Back does not
                // return to the code screen.
                if (rsq.code == 1) {
                    AF.toast("验证成功", mAct);
                    Intent intent = new Intent(mAct, LJChangeBindActivity.class);
                    mAct.startActivity(intent);
                    mAct.finish();
                } else if (rsq.code == 2) {
                    AF.toast("Appid不存在", mAct);
                } else if (rsq.code == 3) {
                    AF.toast("签名错误", mAct);
                } else if (rsq.code == 4) {
                    AF.toast("消息版本不匹配", mAct);
                } else if (rsq.code == 5) {
                    AF.toast("token不存在", mAct);
                } else if (rsq.code == 6) {
                    AF.toast("token过期", mAct);
                } else if (rsq.code == 7) {
                    AF.toast("手机格式错误", mAct);
                } else if (rsq.code == 8) {
                    AF.toast("账号未绑定手机", mAct);
                } else if (rsq.code == 9) {
                    AF.toast("账号绑定手机与输入不一致", mAct);
                } else if (rsq.code == 10) {
                    AF.toast("验证码不正确", mAct);
                } else if (rsq.code == 11) {
                    AF.toast("验证码已过期", mAct);
                } else {
                    AF.toast("获取验证码失败，错误代码:" + rsq.code, mAct);
                }
            }
        }) {
            @Override
            protected Object doInBackground(Object... objs) {
                String json = "";
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("version", "1000");
                    jsonObject.put("method", "36");
                    jsonObject.put("token", getUserData("lj_token"));
                    jsonObject.put("mobile", getUserData("lj_mobile"));
                    // objs[0] is the code passed to execute(randomnum) below, which sends it to
                    // the background thread.
                    jsonObject.put("randomnum", (String) objs[0]);
                    json = HttpUtils.doGet(groupAccountUrl(
                            LJURL.ChangeMobileStep2, jsonObject.toString()));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                return json;
            }
        }.execute(randomnum);
    }

    private void changeButtonState() {
        if (!inputInvalid) {
            // 60 * 1000 = 60000 ms in all, with a tick every 1000 ms, so the get-code button
            // counts down about 60 seconds.
            timer = new LJButtonCountTimer(mAct, 60 * 1000, 1000, mBtnGetCode);
            timer.start();
        }
    }

    /**
     * UI
     */
    private void initView() {
        initTopTitle();
        initTopListener();
        leftView.setText("换绑验证");
        tvAccountName = (TextView) AF.$(
                getResID("lj_accountname", "id"), mAct);
        tvBindPhoneLabel = (TextView) AF.$(
                getResID("lj_bindphone_label", "id"), mAct);
        etCode = (EditText) AF.$(
                getResID("lj_et_code", "id"), mAct);
        mBtnGetCode = (Button) AF
                .$(getResID("lj_btn_getcode", "id"), mAct);
        mBtnVeriy = (Button) AF.$(
                getResID("lj_binding_option", "id"), mAct);

        // Replacing the layout ids with these constants lets the listener's switch use fixed case
        // values. These ids must match the cases in clickListener.
        mBtnGetCode.setId(20000);
        mBtnVeriy.setId(20001);

        mBtnGetCode.setOnClickListener(clickListener);
        mBtnVeriy.setOnClickListener(clickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResID("zenranex_change_bind_veriy",
                "layout"));
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so the account name and phone label
        // are refilled from stored data each time.
        tvAccountName.setText(getUserData("lj_accountname"));

        String phone = getUserData("lj_mobile");
        // Masks the middle digits, for example "13812345678" gives "138" + "****" + "5678". A
        // number of any other length leaves the label as set in the layout.
        if (phone.length() == 11) {
            tvBindPhoneLabel.setText("已绑定手机号" + phone.substring(0, 3)
                    + "****" + phone.substring(7));
        }
    }

}
