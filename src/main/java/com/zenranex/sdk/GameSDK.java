/*
 * Exposes static entry points that forward login, logout, payment, account switching, toolbar,
 * role and lifecycle calls to the backend held in the static sdk field. Results come back through
 * the native callbacks loginCb, logoutCb, payCb, switchAccountCb, initCb and exitSdkCb.
 * No-argument UI calls are posted to the activity's UI thread as MethodCall objects that invoke
 * the backend method by name, while pay and showToolBar post their own Runnables because they
 * carry arguments. LDsdk turns numbered results from ZenranexSDK into those callbacks and records
 * logins and payments with TalkingData, reading the curPrice and curPdesc that pay saved. Device,
 * version, memory, announcement and statistics helpers sit alongside.
 */
package com.zenranex.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.third.DeviceInfo;
import com.hjc.gamesdk.I_GameAnySdk;
import com.zenranex.stat.LJStatistics;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Static bridge between the native game code and one platform backend held in sdk. Calls that show
 * UI go through runOnUiThread, while statistics and lifecycle calls run on the caller's thread.
 * init must run first. After onDestroy, every method that touches sdk or _gameActivity throws
 * NullPointerException until init runs again with a new backend.
 */
public class GameSDK {
    static {
        // The library must supply the native callback methods declared below, and loading it in
        // the static initializer makes them bindable before any method of the class can run.
        System.loadLibrary("GameSdk");
    }

    /**
     * Operations a backend must provide. isFunctionSupported reports 1 or 0 as an int rather than
     * a boolean. The no-argument names here are the strings runMethod looks up by reflection, so
     * renaming one breaks the matching runMethod call.
     */
    static interface ISdk {
        public String getType();

        public void init(Activity currentActivity);

        public void login();

        public void logout();

        public void exit();

        public void pay(Map<String, String> mapDataInf);

        public void switchAccount();

        public void enterPlatform();

        public void showToolBar(int place);

        public void hideToolBar();

        public void createRole(Map<String, String> mapDataInf);

        public void recordRoleInf(Map<String, String> mapDataInf);

        public void enterGame(Map<String, String> mapDataInf);

        public int isFunctionSupported(String funcName);

        public String getChannel();

        public void onActivityResult(int requestCode, int resultCode, Intent data);

        public void onNewIntent(Intent intent);

        public void onPause();

        public void onStop();

        public void onRestart();

        public void onStart();

        public void onResume();

        public void destroy();

        public void onWindowFocusChanged(boolean hasFocus);

        public boolean onExitKeyDown();
    }

    /**
     * Backend that hands each call to the static I_GameAnySdk helpers. Several methods are empty,
     * isFunctionSupported returns 0 for every name and getChannel returns null, so those calls do
     * nothing through this backend.
     */
    static class AnySdk implements ISdk {
        @Override
        public String getType() {
            return "anysdk";
        }

        @Override
        public void init(Activity currentActivity) {
            I_GameAnySdk.init(currentActivity);
        }

        /**
         * Returns I_GameAnySdk's answer for the named call. login, logout and the other callers
         * below discard it, and only onExitKeyDown passes it on.
         */
        boolean ifSupportCall(String name) {
            return I_GameAnySdk.ifSupportCall(name);
        }

        @Override
        public void login() {
            ifSupportCall("login");
        }

        @Override
        public void logout() {
            ifSupportCall("logout");
        }

        @Override
        public void exit() {
        }

        @Override
        public void pay(Map<String, String> mapDataInf) {
        }

        @Override
        public void switchAccount() {
            ifSupportCall("accountSwitch");
        }

        @Override
        public void enterPlatform() {
            ifSupportCall("enterPlatform");
        }

        @Override
        public void showToolBar(int place) {
        }

        @Override
        public void hideToolBar() {
            ifSupportCall("hideToolBar");
        }

        @Override
        public void createRole(Map<String, String> mapDataInf) {
        }

        @Override
        public void recordRoleInf(Map<String, String> mapDataInf) {

        }

        @Override
        public void enterGame(Map<String, String> mapDataInf) {
        }

        @Override
        public int isFunctionSupported(String funcName) {
            return 0;
        }

        @Override
        public String getChannel() {
            return null;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            I_GameAnySdk.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onNewIntent(Intent intent) {
            I_GameAnySdk.onNewIntent(intent);
        }

        @Override
        public void onPause() {
            // Lifecycle events go through plugWrapCall with the event name, while onStart and
            // onWindowFocusChanged are empty and forward nothing.
            I_GameAnySdk.plugWrapCall("onPause");
        }

        @Override
        public void onStop() {
            I_GameAnySdk.plugWrapCall("onStop");
        }

        @Override
        public void onRestart() {
            I_GameAnySdk.plugWrapCall("onRestart");
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onResume() {
            I_GameAnySdk.plugWrapCall("onResume");
        }

        @Override
        public void destroy() {
            // The destroy call is forwarded under the name onDestroy.
            I_GameAnySdk.plugWrapCall("onDestroy");
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
        }

        @Override
        public boolean onExitKeyDown() {
            return ifSupportCall("exit");
        }
    }

    /**
     * Runnable that calls a public no-argument method of the backend by name. runMethod is called
     * here with login, logout, exit, switchAccount, enterPlatform and hideToolBar.
     */
    static class MethodCall implements Runnable {
        String methodName;

        public MethodCall(String methodName) {
            this.methodName = methodName;
        }

        @Override
        public void run() {
            try {
                Log.d("oc", "call methord: " + methodName);
                // GameSDK.sdk is read when run executes on the UI thread, not when the call was
                // posted. getMethod finds only public methods with no parameters. An exception
                // thrown inside the backend arrives wrapped in InvocationTargetException and is
                // only printed, with nothing further done.
                sdk.getClass().getMethod(methodName).invoke(sdk);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Backend over ZenranexSDK that receives results through onCallBack. The sdk field inside this
     * class shadows GameSDK.sdk.
     */
    static class LDsdk implements ISdk, SdkListener {
        /**
         * Created with each LDsdk and set to null by destroy, and every other method here
         * dereferences it.
         */
        private ZenranexSDK sdk = new ZenranexSDK();

        @Override
        public String getType() {
            return "ledong";
        }

        @Override
        public void init(Activity currentActivity) {
            // The activity and listener are set before init because LdSdk.init uses the activity
            // to build its request queue and read its config, and results reach onCallBack only
            // through the listener.
            sdk.setCurrentActivity(currentActivity);
            sdk.setSdkListener(this);
            sdk.init();
        }

        @Override
        public void login() {
            sdk.login();
        }

        @Override
        public void logout() {
            sdk.logout();
        }

        /**
         * Uses the platform exit only if ZenranexSDK declares an exit method. Otherwise the local
         * confirmation dialog is shown, and its confirm button is what calls exitSdkCb.
         */
        @Override
        public void exit() {
            if (sdk.isFunctionSupported("exit")) {
                sdk.exit();
            } else {
                showExitDialog();
            }
        }

        @Override
        public void pay(Map<String, String> mapDataInf) {
            sdk.pay(mapDataInf);
        }

        @Override
        public void switchAccount() {
            sdk.switchAccount();
        }

        @Override
        public void enterPlatform() {
            sdk.enterPlatform();
        }

        @Override
        public void showToolBar(int place) {
            sdk.showToolBar(place);
        }

        @Override
        public void hideToolBar() {
            sdk.hideToolBar();
        }

        @Override
        public void createRole(Map<String, String> mapDataInf) {
            sdk.createRole(mapDataInf);
        }

        @Override
        public void recordRoleInf(Map<String, String> mapDataInf) {
            sdk.recordRoleInf(mapDataInf);
        }

        @Override
        public void enterGame(Map<String, String> mapDataInf) {
            sdk.enterGame(mapDataInf);
        }

        @Override
        public int isFunctionSupported(String funcName) {
            // Converts the boolean to 1 or 0 for the int-returning ISdk signature.
            return sdk.isFunctionSupported(funcName) ? 1 : 0;
        }

        @Override
        public String getChannel() {
            return sdk.getChannel();
        }


        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            sdk.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onNewIntent(Intent intent) {
            sdk.onNewIntent(intent);
        }

        @Override
        public void onPause() {
            sdk.onPause();
        }

        @Override
        public void onStop() {
            sdk.onStop();
        }

        @Override
        public void onRestart() {
            sdk.onRestart();
        }

        @Override
        public void onStart() {
            sdk.onStart();
        }

        @Override
        public void onResume() {
            sdk.onResume();
        }

        @Override
        public void destroy() {
            sdk.destroy();
            // Dropping the reference makes any later call on this instance throw
            // NullPointerException.
            sdk = null;
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            sdk.onWindowFocusChanged(hasFocus);
        }

        @Override
        public boolean onExitKeyDown() {
            // Reports the exit key as not handled by this backend, and GameSDK.onExitKeyDown
            // passes that false back to its caller.
            return false;
        }

        /**
         * Maps ZenranexSDK result codes to native callbacks. In each pair, (0,1) init, (2,4)
         * login, (5,6) logout, (7,8) switch account and (9,10) pay, the first code sends result 1
         * and the second result 0, and 11 sends exitSdkCb. Any other code, such as 3, is ignored.
         * The result-0 login and switch calls pass empty strings for user ID and session.
         */
        @Override
        public void onCallBack(int code, String msg) {
            switch (code) {
                case 0:
                    initCb(1, getChannel());
                    break;
                case 1:
                    initCb(0, getChannel());
                    break;
                case 2:
                    loginCb(1, getChannel(), sdk.getUserID(), sdk.getSession());
                    // Registers the user ID with TalkingData and keeps the returned account in
                    // GameSDK.mAccount.
                    mAccount = TDGAAccount.setAccount(sdk.getUserID());
                    break;
                case 4:
                    loginCb(0, getChannel(), "", "");
                    break;
                case 5:
                    logoutCb(1);
                    break;
                case 6:
                    logoutCb(0);
                    break;
                case 7:
                    switchAccountCb(1, getChannel(), sdk.getUserID(), sdk.getSession());
                    break;
                case 8:
                    switchAccountCb(0, getChannel(), "", "");
                    break;
                case 9:
                    payCb(1, sdk.getOrder());
                    // Uses the curPdesc and curPrice saved by the last GameSDK.pay call, so a
                    // second pay started before this result arrives changes what is recorded. Both
                    // amounts use integer division: curPrice 600 gives 6 and 600/10 + 600/40 = 60
                    // + 15 = 75, while curPrice 150 gives 1 and 15 + 3 = 18.
                    TDGAVirtualCurrency.onChargeRequest(
                            sdk.getOrder(), curPdesc, curPrice / 100, "CNY", (curPrice / 10 + curPrice / 40), "AliPay");
                    TDGAVirtualCurrency.onChargeSuccess(sdk.getOrder());
                    break;
                case 10:
                    payCb(0, sdk.getOrder());
                    break;
                case 11:
                    exitSdkCb();
                    break;
            }
        }
    }

    private static String Announcement = "";

    /**
     * Created when the class loads. onDestroy sets it to null and init replaces it.
     */
    private static ISdk sdk = new LDsdk();
    /**
     * Activity used to post UI work and as context for the dialog, package lookups, memory queries
     * and statistics. Set by init and cleared by onDestroy.
     */
    private static Activity _gameActivity = null;

    public GameSDK() {

    }

    public static String SdkCallFunc(String funcname, String params) {
        // Goes straight to I_GameAnySdk on the caller's thread, whatever backend sdk holds.
        return I_GameAnySdk.SdkCallFunc(funcname, params);
    }

    public static void init(Activity currentActivity) {
        _gameActivity = currentActivity;
        if (sdk == null) {
            // onDestroy dropped the backend, and a destroyed one cannot be used again.
            sdk = new LDsdk();
        }
        Log.d("oc", "init " + sdk.getType());
        sdk.init(currentActivity);
    }

    public static void runMethod(String methodName) {
        // runOnUiThread runs the call at once when already on the UI thread, otherwise it queues
        // it and the caller returns first. Results come back through the matching native callback,
        // not a return value.
        _gameActivity.runOnUiThread(new MethodCall(methodName));
    }

    public static void login() {
        runMethod("login");
    }

    public static native void loginCb(int result, String channel,
                                      String user_id, String session);

    public static void logout() {
        runMethod("logout");
    }

    public static native void logoutCb(int result);

    public static void exitSdk() {
        runMethod("exit");
    }

    public static native void exitSdkCb();

    public static void switchAccount() {
        runMethod("switchAccount");
    }

    public static native void switchAccountCb(int result, String channel,
                                              String user_id, String session);

    public static native void initCb(int result, String channel);


    private static int curPrice = 0;
    private static String curPdesc = "";
    private static TDGAAccount mAccount = null;

    /**
     * Saves price and description in statics before posting because LDsdk.onCallBack reads them
     * when the payment result arrives. The expression "" + pdesc turns a null description into the
     * string "null" for curPdesc, while the map below gets the raw pdesc.
     */
    public static void pay(final String pid, final String pname, final String pdesc, final int pprice, final int pcount, final int prate,
                           final String uid, final String uname, final int ulevel, final int ubalance, final String serverId, final String ext) {
        curPrice = pprice;
        curPdesc = "" + pdesc;
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Keys match the LdSdk constants, and the numbers become decimal strings, so
                // pprice 600 becomes "600". This map uses Role_Grade, while the role methods below
                // use Role_Level.
                Map<String, String> mapDataInf = new HashMap<String, String>();
                mapDataInf.put("Product_Id", pid);
                mapDataInf.put("Product_Name", pname);
                mapDataInf.put("Product_Description", pdesc);
                mapDataInf.put("Product_Price", "" + pprice);
                mapDataInf.put("Product_Count", "" + pcount);
                mapDataInf.put("Product_Rate", "" + prate);
                mapDataInf.put("Role_Id", uid);
                mapDataInf.put("Role_Name", uname);
                mapDataInf.put("Role_Grade", "" + ulevel);
                mapDataInf.put("Role_Balance", "" + ubalance);
                mapDataInf.put("Server_Id", serverId);
                mapDataInf.put("EXT", ext);
                sdk.pay(mapDataInf);
            }
        });
    }

    public static native void payCb(int result, String order);

    public static void enterPlatform() {
        runMethod("enterPlatform");
    }

    public static void showToolBar(final int place) {
        // A dedicated Runnable is needed because MethodCall can only invoke methods without
        // parameters.
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.showToolBar(place);
            }
        });
    }

    public static void hideToolBar() {
        runMethod("hideToolBar");
    }

    /**
     * The three role methods run on the caller's thread without posting to the UI thread, each
     * sending the same five keys to a different backend method.
     */
    public static void createRoleStat(String roleId, String roleName,
                                      String roleLevel, String serverId, String serverName) {
        Map<String, String> mapDataInf = new HashMap<String, String>();
        mapDataInf.put("Role_Id", roleId);
        mapDataInf.put("Role_Name", roleName);
        mapDataInf.put("Role_Level", roleLevel);
        mapDataInf.put("Server_Id", serverId);
        mapDataInf.put("Server_Name", serverName);
        sdk.createRole(mapDataInf);
    }

    public static void recordRoleInf(String roleId, String roleName,
                                     String roleLevel, String serverId, String serverName) {
        Map<String, String> mapDataInf = new HashMap<String, String>();
        mapDataInf.put("Role_Id", roleId);
        mapDataInf.put("Role_Name", roleName);
        mapDataInf.put("Role_Level", roleLevel);
        mapDataInf.put("Server_Id", serverId);
        mapDataInf.put("Server_Name", serverName);
        sdk.recordRoleInf(mapDataInf);
    }

    public static void enterGameStat(String roleId, String roleName,
                                     String roleLevel, String serverId, String serverName) {
        Map<String, String> mapDataInf = new HashMap<String, String>();
        mapDataInf.put("Role_Id", roleId);
        mapDataInf.put("Role_Name", roleName);
        mapDataInf.put("Role_Level", roleLevel);
        mapDataInf.put("Server_Id", serverId);
        mapDataInf.put("Server_Name", serverName);
        sdk.enterGame(mapDataInf);
    }

    public static int isFunctionSupported(String funcName) {
        // Returns the backend's 1 or 0 straight to the caller; AnySdk answers 0 for every name.
        return sdk.isFunctionSupported(funcName);
    }

    public static String getChannel() {
        return sdk.getChannel();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    public static void onNewIntent(Intent intent) {
        sdk.onNewIntent(intent);
    }

    /**
     * Lifecycle forwards run on the caller's thread and log only after the backend returns.
     */
    public static void onPause() {
        sdk.onPause();
        Log.d("oc", "call methord: onPause");
    }

    public static void onStop() {
        sdk.onStop();
        Log.d("oc", "call methord: onStop");
    }

    public static void onRestart() {
        sdk.onRestart();
        Log.d("oc", "call methord: onRestart");
    }

    public static void onStart() {
        sdk.onStart();
        Log.d("oc", "call methord: onStart");
    }

    public static void onResume() {
        sdk.onResume();
        Log.d("oc", "call methord: onResume");
    }

    public static void onDestroy() {
        Log.d("oc", "call methord: onDestroy");
        sdk.destroy();
        sdk = null;
        _gameActivity = null;
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        sdk.onWindowFocusChanged(hasFocus);
    }

    public static boolean onExitKeyDown() {
        return sdk.onExitKeyDown();
    }

    /**
     * Called from LDsdk.exit, which reaches here through runMethod("exit") on the UI thread, where
     * the dialog must be built. With cancel disabled, back presses and outside touches do not
     * dismiss it, so only a button closes it. The confirm button calls exitSdkCb, and the cancel
     * button closes it without any callback.
     */
    private static void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_gameActivity);
        builder.setTitle("提示");
        builder.setMessage("确定退出吗?");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitSdkCb();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Returns the versionName of the running package, or "" when the package lookup fails.
     */
    public static String getVersion() {
        String ver = "";
        try {
            PackageManager manager = _gameActivity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(_gameActivity.getPackageName(), 0);
            ver = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return ver;
        }
        return ver;
    }

    public static String getIP() {
        return DeviceInfo.getIP();
    }

    public static String getAndroidID() {
        return DeviceInfo.getAndroidID(_gameActivity);
    }

    /**
     * Fetches a JSON document over plain HTTP and returns its Announcement string, blocking the
     * calling thread until the request ends. A non-200 status, an I/O error or a JSON error,
     * including a missing Announcement key, leaves the result as "". The connection manager is
     * shut down on each of those paths before returning.
     */
    public static String getAnnouncement() {
        String serverIP = "announce.example";
        HttpGet request = new HttpGet(
                "http://" + serverIP + ":8080/download/Announcement.json");
        HttpResponse response;
        JSONObject jsonObj;
        String result = "";
        HttpClient client = new DefaultHttpClient();
        try {
            response = client.execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String strResult = EntityUtils.toString(response.getEntity(),
                        "UTF-8");
                // nextValue parses only the first JSON value in the body, and that value is cast
                // to JSONObject.
                jsonObj = (JSONObject) new JSONTokener(strResult).nextValue();
                if (jsonObj != null) {
                    result = jsonObj.getString("Announcement");
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
        }
        client.getConnectionManager().shutdown();
        return result;
    }

    /**
     * availMem is in bytes, and dividing by 1024*1024 and truncating gives whole megabytes:
     * 1610612736 bytes gives 1536.
     */
    public static int getAvailMemory() {
        ActivityManager am = (ActivityManager) _gameActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        int result = (int) (info.availMem / (1024 * 1024));
        Log.i("getAvailMemory", "" + result + " MB");
        return result;
    }

    /**
     * Reports to LJStatistics with the current activity, then logs a TalkingData event whose only
     * parameter is step.
     */
    public static void onLogin(String serverID, String serverName, String roleID, String roleName) {
        LJStatistics.getInstance().onLogin(_gameActivity, serverID, serverName, roleID, roleName);

        // TalkingDataGA login event
        Map<String, Object> eventParams = new HashMap<String, Object>();
        eventParams.put("step", "inGameWorld");
        TalkingDataGA.onEvent("loginStat", eventParams);

    }

    public static void onRegister(String serverID, String serverName, String roleID, String roleName) {
        LJStatistics.getInstance().onRegister(_gameActivity, serverID, serverName, roleID, roleName);
    }

    public static void onPay(String serverID, String serverName, String roleID, String roleName,
                             int payType, String billNo, String itemName,
                             String currencyType, String money) {
        // A payType of 1 selects the first pay type constant below, and any other value, including
        // 0, selects PAY_TYPE.OTHER.
        if (payType == 1) {
            LJStatistics.getInstance().onPay(_gameActivity, serverID, serverName, roleID, roleName,
                    LJStatistics.PAY_TYPE.YINGYONGBAO, billNo, itemName, currencyType, money);
        } else {
            LJStatistics.getInstance().onPay(_gameActivity, serverID, serverName, roleID, roleName,
                    LJStatistics.PAY_TYPE.OTHER, billNo, itemName, currencyType, money);
        }
    }

}
