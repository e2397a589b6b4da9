/*
 * Shows the signed-in user's home page: the account name, the coin balance and the phone-binding
 * state, along with four tappable rows for recharge, messages, phone binding and password change.
 * Most of the state it shows is read from the "lj_user_data" shared preferences and from the
 * CoinInfo and LJMessageCollection singletons. onCreateView inflates the layout and wires the rows
 * to one click listener, and onStart then fills in the text. The balance and bind-check requests
 * run as tasks that report back through onHttpRequestResult. A progress dialog is shown when each
 * request starts and is dismissed when any reply arrives.
 */
package com.zenranex.sdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenranex.sdk.common.CoinInfo;
import com.zenranex.sdk.common.GlobalData;
import com.zenranex.sdk.common.LJMessageCollection;
import com.zenranex.sdk.common.LJUserCollection;
import com.zenranex.sdk.server.BindEmailCheckRequestTask;
import com.zenranex.sdk.server.BindEmailRsq;
import com.zenranex.sdk.server.CoinRequestTask;
import com.zenranex.sdk.server.CoinRsp;
import com.zenranex.sdk.server.HttpRequestResultListener;
import com.zenranex.sdk.server.StartOrder;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.LJLog;
import com.zenranex.sdk.util.ProgressUtils;
import com.zenranex.sdk.util.ResourceUtils;

public class LJHomePageFragment extends Fragment implements HttpRequestResultListener {

    private Activity mAct;

    private TextView mAccountName;
    private TextView mAccount;
    private TextView mBindPromt;
    private TextView mBindTitle;

    private RelativeLayout mRechargeLayout;
    private RelativeLayout mMsgLayout;
    private RelativeLayout mBindLayout;
    private RelativeLayout mPwdLayout;
    private ImageView redDot;
    private TextView tvHasMsg;

    protected ProgressDialog pd = null;
    private LJUserCollection ljUserCollection = new LJUserCollection();
    /**
     * UpdatePwd and BindMobile say which button started a bind check, because both buttons send the
     * same request and get the same reply type.
     */
    static int UpdatePwd = 1;
    static int BindMobile = 2;
    private int BindEmailRsqType = UpdatePwd;

    /**
     * Set at the end of initView, so onResume touches the message views only after they have been
     * looked up.
     */
    private Boolean isViewInitialized=false;//true is init completed

    /**
     * The case values must match the ids that initView assigns with setId, since the layout's own
     * ids are replaced by 20000 to 20003.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case 20000:
                    recharge();
                    break;
                case 20001:
                    jumpMessage();
                    break;
                case 20002:
                    bindMobile(BindMobile);
                    break;
                case 20003:
                    updatePwd(UpdatePwd);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * When the preferences already say the user is bound, this goes straight to the change-binding
     * screen; otherwise it asks the server first and the reply decides the next screen.
     */
    private void bindMobile(int type) {
        if (Integer.parseInt(getIsBind()) == 1) {
            Intent intent = new Intent(mAct, LJChangeBindVeriyActivity.class);
            mAct.startActivity(intent);
        } else {
            BindEmailRsqType = type;
            new BindEmailCheckRequestTask(LJHomePageFragment.this).execute(showAccountName());
            showProgressDialog();
        }
    }

    /**
     * 更新用户绑定状态信息
     *
     * @param isBind isBind
     * @param mobile mobile
     */
    public void updateUserBindById(String isBind, String mobile) {
        // Each key is written with its own editor and a synchronous commit, so both values are
        // stored before the method returns.
        mAct.getSharedPreferences("lj_user_data", Activity.MODE_PRIVATE).edit().putString("lj_isbind", isBind).commit();
        mAct.getSharedPreferences("lj_user_data", Activity.MODE_PRIVATE).edit().putString("lj_mobile", mobile).commit();
    }

    /*
     * 更新密码和绑定手机
     */
    private void updatePwd(int type) {
        // Mirrors bindMobile, but a bound user goes to the password reset screen instead.
        if (Integer.parseInt(getIsBind()) == 1) {
            Intent intent = new Intent(mAct, LJResetPasswordActivity.class);
            mAct.startActivity(intent);
        } else {
            BindEmailRsqType = type;
            new BindEmailCheckRequestTask(LJHomePageFragment.this).execute(showAccountName());
            showProgressDialog();
        }
    }

    /*
     * 显示账户名
     */
    public String showAccountName() {
        // When bound and a mobile is stored, the mobile is shown; for example, isbind "1" with an
        // empty mobile still returns the account name. This value is also the key that the bind
        // check and the LJUserCollection updates use.
        if (Integer.parseInt(getIsBind()) == 1) {
            if("".equals(mAct.getSharedPreferences("lj_user_data", Activity.MODE_PRIVATE)
                    .getString("lj_mobile", ""))){
                return mAct.getSharedPreferences("lj_user_data", Activity.MODE_PRIVATE)
                        .getString("lj_accountname", "");
            }else{
                return mAct.getSharedPreferences("lj_user_data", Activity.MODE_PRIVATE)
                        .getString("lj_mobile", "");
            }
        } else {
            return mAct.getSharedPreferences("lj_user_data", Activity.MODE_PRIVATE)
                    .getString("lj_accountname", "");
        }
    }

    /*
     * 消息推送,记录用户是否点的推送
     */
    private void jumpMessage() {
        // The unread flag is cleared, saved and removed from the view before the message screen
        // opens; the screen opens whether or not there was anything unread.
        if (LJMessageCollection.getInstance().isShow) {
            LJMessageCollection.getInstance().setShow(false);
            LJMessageCollection.getInstance().updateFile(mAct);
            redDot.setVisibility(View.GONE);
            tvHasMsg.setText("暂无新消息");
        }
        Intent intent = new Intent(mAct, LJMsgWebActivity.class);
        mAct.startActivity(intent);
    }

    /**
     * 充值
     *
     */
    private void recharge() {
         // Starts the order flow against the host activity; the balance is not refreshed here.
         new StartOrder(mAct, 2).loadCoin();
    }

    private void initView(View view) {
        mAccountName = (TextView)AF.$(ResourceUtils.getResID(mAct, "lj_accountname","id"), view);
        mAccount = (TextView)AF.$(ResourceUtils.getResID(mAct, "lj_account","id"), view);
        mBindPromt = (TextView)AF.$(ResourceUtils.getResID(mAct, "lj_bind_promt", "id"), view);
        mBindTitle = (TextView)AF.$(ResourceUtils.getResID(mAct, "lj_bind_message", "id"), view);

        mRechargeLayout = (RelativeLayout)AF.$(ResourceUtils.getResID(mAct, "lj_recharge_layout","id"), view);
        mMsgLayout = (RelativeLayout)AF.$(ResourceUtils.getResID(mAct, "lj_message_layout","id"),view);
        mBindLayout = (RelativeLayout)AF.$(ResourceUtils.getResID(mAct, "lj_bind_layout","id"),view);
        mPwdLayout = (RelativeLayout)AF.$(ResourceUtils.getResID(mAct, "lj_pwd_layout","id"),view);
        redDot = (ImageView) AF.$(ResourceUtils.getResID(mAct, "lj_red_dot", "id"),view);
        tvHasMsg = (TextView) AF.$(ResourceUtils.getResID(mAct, "lj_hasmsg", "id"),view);

        // The fixed ids replace the inflated ones, so later lookups in this view by the resource
        // ids will not find these four layouts.
        mRechargeLayout.setId(20000);
        mMsgLayout.setId(20001);
        mBindLayout.setId(20002);
        mPwdLayout.setId(20003);

        mRechargeLayout.setOnClickListener(listener);
        mMsgLayout.setOnClickListener(listener);
        mBindLayout.setOnClickListener(listener);
        mPwdLayout.setOnClickListener(listener);
        isViewInitialized=true;

    }

    /**
     * 查询卓越币
     *
     */
    public void loadCoin() {
        // The token comes from the preferences and is empty when none is stored; the balance
        // arrives later as a CoinRsp.
        new CoinRequestTask(LJHomePageFragment.this).execute(getToken());
        showProgressDialog();
    }

    public String getToken() {
        if (mAct != null) {
            return mAct.getSharedPreferences("lj_user_data", Activity.MODE_PRIVATE)
                    .getString("lj_token", "");
        }else
            return "";
    }

    public String getIsBind() {
        // Any stored value other than exactly "1", including a missing key or no activity, counts
        // as unbound, so callers that parse the result only ever see "1" or "0".
        if (mAct != null) {
            if("1".equals(mAct.getSharedPreferences("lj_user_data", Activity.MODE_PRIVATE)
                    .getString("lj_isbind", ""))){
                return "1";
            }else{
                return "0";
            }
        }
        return "0";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("onCreateView");
        // mAct is taken here, and every later preference read, intent and toast depends on it.
        mAct=getActivity();
        // The message file is set up before the view is built, so the unread state it holds is
        // ready when the rows are shown.
        LJMessageCollection.getInstance().initMsgFile(mAct);
        System.out.println(LJMessageCollection.getInstance().readMsgFile().size() + ";111");
        View view = inflater.inflate(ResourceUtils.getResID(mAct, "zenranex_homepage","layout"), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        System.out.println("onStart");
        mAccountName.setText(showAccountName());
        // A balance that was already loaded is reused from the singleton; otherwise a request is
        // sent, and its reply fills mAccount and marks the balance as loaded.
        if (CoinInfo.getInstance().isLoadCoin()) {
            int coin = CoinInfo.getInstance().getCoin();
            mAccount.setText(coin + "卓越币");
        } else {
            loadCoin();
        }
        // The row title and the prompt follow the stored bind flag, and are refreshed every time
        // the fragment starts again.
        if (Integer.parseInt(getIsBind()) == 1) {
            mBindTitle.setText("换绑手机");
            mBindPromt.setVisibility(View.INVISIBLE);
        } else {
            mBindTitle.setText("绑定手机");
            mBindPromt.setVisibility(View.VISIBLE);
            mBindPromt.setText("未绑定");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isViewInitialized){
            // The red dot follows the GlobalData flag each time the fragment resumes.
            if (GlobalData.getInstance().isHasNewMessage02()) {
                redDot.setVisibility(View.VISIBLE);
                tvHasMsg.setText("新消息");
            } else {
                redDot.setVisibility(View.GONE);
                tvHasMsg.setText("暂无消息");
            }
        }
        System.out.println("onresume");
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        System.out.println("onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.out.println("onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        System.out.println("onDetach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("onCreate");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        System.out.println("onAttach");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.out.println("onActivityCreated");
    }

    @Override
    public void onHttpRequestResult(Object rspMsg) {
        // The dialog is closed first for every reply, including reply types that neither branch
        // handles.
        dismissProgressDialog();
        if (rspMsg instanceof CoinRsp) {
            CoinRsp coinMsg = (CoinRsp) rspMsg;
            LJLog.log("ZENRANEX", "--CoinRsq---" + coinMsg.toString(), Log.DEBUG);
            // Only code 1 updates the cache; any other code leaves isLoadCoin unchanged, so the
            // next onStart asks again.
            if (coinMsg.code == 1) {
                CoinInfo.getInstance().setCoin(coinMsg.coin);
                CoinInfo.getInstance().setRate(coinMsg.rate);
                CoinInfo.getInstance().setLoadCoin(true);

                mAccount.setText(coinMsg.coin + "卓越币");

            } else {
                Toast.makeText(mAct, "平台虚拟币获取失败", Toast.LENGTH_LONG).show();
            }
        } else if (rspMsg instanceof BindEmailRsq) {
            BindEmailRsq bindEmailRsq = (BindEmailRsq) rspMsg;
            if (bindEmailRsq.code == 1) {
                // For the password flow: isBind 0 and 2 go to LJNoBindActivity with classType 1
                // (NoBindType 2 without an email, 1 with one), while 1 and 3 are treated as bound.
                if (BindEmailRsqType == UpdatePwd) {
                    if (bindEmailRsq.isBind == 0) {
                        Intent intent = new Intent(mAct, LJNoBindActivity.class);
                        intent.putExtra("classType", 1);
                        intent.putExtra("NoBindType", 2);
                        mAct.startActivity(intent);
                    } else if (bindEmailRsq.isBind == 1
                            || bindEmailRsq.isBind == 3) {
                        // A bound reply is saved three ways: in the user collection, in its file
                        // and in the preferences, so that getIsBind returns "1" from then on.
                        ljUserCollection.updateUserBindById(showAccountName(), true);
                        ljUserCollection.updateUserMobileById(showAccountName(), bindEmailRsq.mobile);
                        ljUserCollection.saveToFile(mAct);

                        updateUserBindById("1", bindEmailRsq.mobile);

                        Intent intent = new Intent(mAct, LJResetPasswordActivity.class);
                        mAct.startActivity(intent);
                    } else if (bindEmailRsq.isBind == 2) {
                        Intent intent = new Intent(mAct, LJNoBindActivity.class);
                        intent.putExtra("classType", 1);
                        intent.putExtra("email", bindEmailRsq.eMail);
                        intent.putExtra("NoBindType", 1);
                        mAct.startActivity(intent);
                    }
                } else if (BindEmailRsqType == BindMobile) {
                    // For the bind flow: isBind 0 opens the bind screen, 1 or 3 updates the stored
                    // state and the row in place, and 2 reuses LJNoBindActivity with classType 2.
                    if (bindEmailRsq.isBind == 0) {
                        Intent intent = new Intent(mAct, LJBindMobileActivity.class);
                        mAct.startActivity(intent);
                    } else if (bindEmailRsq.isBind == 1
                            || bindEmailRsq.isBind == 3) {
                        ljUserCollection.updateUserBindById(showAccountName(), true);
                        ljUserCollection.updateUserMobileById(showAccountName(), bindEmailRsq.mobile);
                        ljUserCollection.saveToFile(mAct);
                        updateUserBindById("1", bindEmailRsq.mobile);

                        mBindTitle.setText("换绑手机");
                        mBindPromt.setVisibility(View.INVISIBLE);
                        AF.toast("已绑定手机", mAct);
                    } else if (bindEmailRsq.isBind == 2) {
                        Intent intent = new Intent(mAct, LJNoBindActivity.class);
                        intent.putExtra("classType", 2);
                        intent.putExtra("email", bindEmailRsq.eMail);
                        intent.putExtra("NoBindType", 1);
                        mAct.startActivity(intent);
                    }
                }
            } else if (bindEmailRsq.code == 2) {
                Toast.makeText(mAct, "appid不存在", Toast.LENGTH_SHORT).show();
            } else if (bindEmailRsq.code == 3) {
                Toast.makeText(mAct, "签名错误", Toast.LENGTH_SHORT).show();
            } else if (bindEmailRsq.code == 4) {
                Toast.makeText(mAct, "消息版本不匹配", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*
     * 进度对话框
     */
    public void showProgressDialog() {
        // A second request made while the dialog is already up does not open another one; the next
        // reply dismisses the single dialog.
        if (pd == null && !isDialogShowing) {
            pd = ProgressUtils.show(mAct, pd,
                    ResourceUtils.getResID(mAct, "lj_dialog_title", "string"),
                    ResourceUtils.getResID(mAct, "lj_dialog_message", "string"));
        }
        isDialogShowing = true;
    }

    public void dismissProgressDialog() {
        // pd is cleared after dismissing, so the next showProgressDialog creates a new dialog.
        ProgressUtils.dismiss(pd);
        isDialogShowing = false;
        pd = null;
    }

    private boolean isDialogShowing = false;
}
