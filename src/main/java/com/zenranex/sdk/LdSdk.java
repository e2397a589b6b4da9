/*
 * Holds the shared state and helpers of a platform adapter: config read from the asset ljsdk.cfg
 * in init, a Volley request queue, and the user ID, session and order fields read by its getters.
 * doGet sends a GET to the login or pay URL from the config and routes the reply to the response
 * or error hook chosen by the request type. The login, switch-account and order hooks here only
 * copy platformid or order into fields, and the error hooks are empty. createSession packs the
 * user ID and the given values into the session string, and the SDK and lifecycle methods are
 * empty here.
 */
package com.zenranex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.third.SysUtils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for platform adapters. Its SDK methods are empty here, and isFunctionSupported counts a
 * function only if ZenranexSDK declares it. setCurrentActivity and setSdkListener must be called
 * before init.
 */
public class LdSdk {
    /**
     * Request types for doGet. GET_TYPE_ORDER selects mOrderUrl and the other two select
     * mLoginUrl, and the type also picks which hooks handle the reply.
     */
    public static final int GET_TYPE_LOGIN = 1;
    public static final int GET_TYPE_ORDER = 2;
    public static final int GET_TYPE_SWITCHACCOUNT = 3;

    /**
     * Keys of the maps passed to pay, createRole, recordRoleInf and enterGame; GameSDK builds its
     * maps with the same strings.
     */
    public static final String SERVER_NAME        = "Server_Name";
    public static final String SERVER_ID          = "Server_Id";
    public static final String PRODUCT_NAME       = "Product_Name";
    public static final String PRODUCT_ID         = "Product_Id";
    public static final String PRODUCT_DESC       = "Product_Description";
    public static final String PRODUCT_PRICE      = "Product_Price";
    public static final String PRODUCT_RATE       = "Product_Rate";
    public static final String PRODUCT_COUNT      = "Product_Count";
    public static final String PRODUCT_CURRENCY   = "Product_Currency";
    public static final String ROLE_NAME          = "Role_Name";
    public static final String ROLE_GRADE         = "Role_Grade";
    public static final String ROLE_BALANCE       = "Role_Balance";
    public static final String ROLE_LEVEL         = "Role_Level";
    public static final String ROLE_ID            = "Role_Id";
    public static final String EXT                = "EXT";

    public static final String TAG = "LdSdk";

    /**
     * Set by setSdkListener, and LDsdk registers itself here to receive onCallBack.
     */
    protected SdkListener mListener = null;
    protected Activity mCurrActivity = null;

    /**
     * Filled by init from the config, and each stays "" if its key or the config is missing.
     */
    protected String mGameId = "";
    protected String mGamekey = "";
    protected String mLoginUrl = "";
    protected String mOrderUrl = "";
    protected String mChannel = "";

    /**
     * Results of login, session creation and ordering, each "" until a response or createSession
     * sets it.
     */
    protected String mSession = "";
    protected String mUserID = "";
    protected String mUserName = "";
    protected String mUserNick = "";
    protected String mOrder = "";

    /**
     * Created in init, so doGet before init throws NullPointerException.
     */
    protected RequestQueue mQueue = null;

    /**
     * Reads available() bytes of the asset and decodes them with the platform default charset.
     * Returns "" when the asset is empty or cannot be opened, and init's JSON parse then fails.
     */
    protected String readConf() {
        String result = "";
        try {
            InputStream in = mCurrActivity.getAssets().open("ljsdk.cfg");

            if (in.available() > 0) {
                byte[] buffer = new byte[in.available()];
                in.read(buffer, 0, in.available());
                in.close();
                result  = new String(buffer);
                Log.d(TAG, "init, conf: " + result);
            }

            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds a JSON object from the arguments and mUserID, with the other profile fields left
     * empty, and stores SysUtils.getBase64Encode of its text in mSession. mUserID must already be
     * set. On JSONException mSession keeps its previous value.
     */
    protected void createSession(String channel, String appid, String time, String sign) {
        try {
            JSONObject sessionObj = new JSONObject();
            sessionObj.put("channel", channel);
            sessionObj.put("appid", appid);
            sessionObj.put("platformid", mUserID);
            sessionObj.put("name", "");
            sessionObj.put("avatar", "");
            sessionObj.put("sex", "");
            sessionObj.put("area", "");
            sessionObj.put("nick", "");
            sessionObj.put("logintime", time);
            sessionObj.put("cpinfo", "");
            sessionObj.put("sign", sign);
            mSession = SysUtils.getBase64Encode(sessionObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds url?key=value&... with each value passed through SysUtils.getURLEncode, in the map's
     * iteration order, then deletes the last character. For {a=1} that turns url?a=1& into
     * url?a=1, and for an empty map it removes the "?" and requests the bare URL. Keys are
     * appended without encoding.
     */
    protected void doGet(Map<String, String> mapDataInf, final int type) {
        String url = mLoginUrl;
        if (type == GET_TYPE_ORDER) {
            url = mOrderUrl;
        }

        StringBuilder sb = new StringBuilder(url);
        sb.append("?");

        Iterator<Map.Entry<String, String>> iterator = mapDataInf.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            sb.append(entry.getKey()).append("=").append(SysUtils.getURLEncode(entry.getValue()))
                    .append("&");
        }
        sb.delete(sb.length() - 1, sb.length());

        Log.d(TAG, "req: " + sb.toString());

        // Volley delivers both listeners on the main thread by default. Any type other than
        // GET_TYPE_LOGIN and GET_TYPE_SWITCHACCOUNT, not only GET_TYPE_ORDER, goes to the order
        // handlers.
        StringRequest req = new StringRequest(Request.Method.GET,
                sb.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "rsp: " + response);
                        if (type == GET_TYPE_LOGIN) {
                            onLoginResponse(response);
                        } else if (type == GET_TYPE_SWITCHACCOUNT) {
                            onSwitchaccountResponse(response);
                        } else {
                            onOrderResposne(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "rsp: " + error.getMessage());
                        if (type == GET_TYPE_LOGIN) {
                            onLoginErrorResponse();
                        } else if (type == GET_TYPE_SWITCHACCOUNT) {
                            onSwitchaccountErrorResponse();
                        } else {
                            onOrderErrorResponse();
                        }
                    }
                });
        mQueue.add(req);
    }

    /**
     * mUserID changes only when code is "1". Any other code, a missing field or bad JSON leaves it
     * unchanged, and no listener is notified here.
     */
    protected void onLoginResponse(String jsonStr) {
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.getString("code").equals("1")) {
                mUserID = jsonObj.getString("platformid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onLoginErrorResponse() {
        
    }

    protected void onSwitchaccountResponse(String jsonStr) {
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.getString("code").equals("1")) {
                mUserID = jsonObj.getString("platformid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onSwitchaccountErrorResponse() {

    }

    /**
     * Stores the order field without checking any code, and on failure mOrder keeps its previous
     * value.
     */
    protected void onOrderResposne(String json) {
        try {
            mOrder = new JSONObject(json).getString("order");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onOrderErrorResponse() {

    }


    public void setSdkListener(SdkListener mListener) {
        this.mListener = mListener;
    }

    public void setCurrentActivity(Activity currActivity) {
        this.mCurrActivity = currActivity;
    }

    /**
     * The queue is created before parsing so doGet has one even when the config is bad.
     * mCurrActivity must be set first. Keys are read in order and the first missing one stops the
     * rest, so a missing channel leaves both URLs "".
     */
    public void init() {
        try {
            mQueue = Volley.newRequestQueue(mCurrActivity);
            String jsonStr = readConf();
            JSONObject conf = new JSONObject(jsonStr);
            mGameId = conf.getString("ld_game_id");
            mGamekey = conf.getString("ld_game_key");
            mChannel = conf.getString("channel");
            mLoginUrl = conf.getString("login_verify_url");
            mOrderUrl = conf.getString("pay_request_url");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void login() {

    }

    public void switchAccount() {

    }

    public void pay(Map<String, String> mapDataInf) {

    }

    public void createRole(Map<String, String> mapDataInf) {

    }

    public void recordRoleInf(Map<String, String> mapDataInf) {

    }

    public void enterGame(Map<String, String> mapDataInf) {

    }

    public void exit() {

    }

    public void logout() {

    }

    public void destroy() {

    }

    public void enterPlatform() {

    }

    public void showToolBar(int place) {

    }

    public void hideToolBar() {

    }

    public void enterBBS() {

    }

    /**
     * Looks only at methods that ZenranexSDK declares itself, not inherited ones, so a function
     * counts as supported only if that class declares it. Matches by name alone, ignoring
     * parameters, and returns false if the class cannot be loaded.
     */
    public boolean isFunctionSupported(String funcName) {
        boolean supported = false;
        try {
            // The class is found by its fully qualified name, so renaming or moving ZenranexSDK
            // makes every query return false.
            Class<?> clazz = Class.forName("com.zenranex.sdk.ZenranexSDK");
            if (clazz != null) {
                Method[] methods = clazz.getDeclaredMethods();
                if (methods != null && methods.length > 0) {
                    for (Method me : methods){
                        if (me.getName().equals(funcName)) {
                            supported = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return supported;
    }

    public String getChannel() {
        // Returns "" until init has read channel from the config.
        return mChannel;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onNewIntent(Intent intent) {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onRestart() {

    }

    public void onStart() {

    }

    public void onResume() {

    }

    public String getSession() {
        // Returns "" until createSession runs.
        return mSession;
    }

    public String getUserID() {
        return mUserID;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserNick() {
        return mUserNick;
    }

    public String getOrder() {
        // Holds the last order parsed by onOrderResposne, or "" before any.
        return mOrder;
    }

    public void onWindowFocusChanged(boolean hasFocus) {

    }
}
