/*
 * Loads SDK settings from the ljconfig.properties asset into GlobalData when constructed;
 * doSDKInit then sends the init request if the network is up. The reply arrives in
 * onHttpRequestResult, which sets the SDK state, and on success also starts the update check and
 * both web URL loads. The constructor runs before doSDKInit can be called, so the debug flag is
 * already set when doSDKInit reads it.
 */
package com.zenranex.sdk.server;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.zenranex.sdk.common.AppWebURL;
import com.zenranex.sdk.common.GlobalData;
import com.zenranex.sdk.common.LJCallbackListener;
import com.zenranex.sdk.common.LJState;
import com.zenranex.sdk.util.AF;
import com.zenranex.sdk.util.LJLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class LJStartInit implements HttpRequestResultListener {

	private Context ctx;
	public Properties mConfig = new Properties();

	public LJStartInit(Context ctx) {
		this.ctx = ctx;
		try {
			InputStream in = ctx.getAssets().open("ljconfig.properties");
			mConfig.load(in);
			// Boolean.valueOf gives false for a missing value or anything but "true" (case
			// ignored), so debug mode is off unless the file says true.
			GlobalData.getInstance().setDebug(Boolean.valueOf(mConfig.getProperty("isDebug")));
			GlobalData.getInstance().setURL(mConfig.getProperty("URL"));
			// If open or load throws, the remaining settings are not applied and close is skipped.
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void doSDKInit(Context context) {
		if (GlobalData.getInstance().isDebug()) {
			Toast.makeText(context, "ZENRANEX SDK DEBUG MODE !", Toast.LENGTH_LONG).show();
		}
		if (!AF.isNetWorkConnected(context)) {
			AF.toast("网络连接错误", context);
		} else {
			InitReq req = new InitReq();
			// context must be an Activity, or this cast throws.
			req.phoneInfo = AF.phoneInfo((Activity) context);
			new InitRequestTask(this).execute(req);
		}
	}

	@Override
	public void onHttpRequestResult(Object result) {
		InitRsp rsp = new InitRsp();
		// result is expected to be the raw reply string from InitRequestTask, and toString turns
		// it into the text to parse.
		rsp.parse(result.toString());
		LJLog.log("ZENRANEX", "--locojoyplatform initial result:--" + result.toString(), Log.DEBUG);
		if (rsp.code == 1) {
			LJState.getInstance().setState(LJState.LJSTATE_INIT_SUCCESS);
			CheckAppUpdate.getInstance().startCheck(ctx);
			new AppWebURL().loadAppWebURL(ctx, "1");
			new AppWebURL().loadAppWebURL(ctx, "2");
		} else {
			LJState.getInstance().setState(LJState.LJSTATE_INIT_ERROR);
		}
		// Runs on both branches, so the caller gets the result code whether init succeeded or not.
		LJCallbackListener.finishInitProcess(rsp.code);
	}

}
