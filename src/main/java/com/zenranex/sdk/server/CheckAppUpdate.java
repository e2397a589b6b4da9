/*
 * Checks the server for a newer app version and, for update types 1 and 3, shows a dialog whose
 * confirm button opens the download URL in a viewer. startCheck stores the context and sends the
 * current version code with os "2". The reply reaches onHttpRequestResult on the shared singleton,
 * which decodes the text fields with AF.baseDecode before showing the dialog.
 */
package com.zenranex.sdk.server;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zenranex.sdk.util.AF;

public class CheckAppUpdate implements HttpRequestResultListener {

	public static final CheckAppUpdate instance = new CheckAppUpdate();

	private CheckAppUpdate() {
	};

	public static CheckAppUpdate getInstance() {
		return instance;
	}

	/**
	 * Set by startCheck and used later for the dialog and the viewer intent, so startCheck must
	 * run before a reply is handled.
	 */
	private Context ctx;
	private String filename;

	@Override
	public void onHttpRequestResult(Object result) {
		if (result instanceof UpdateAppRsp) {
			UpdateAppRsp rsp = (UpdateAppRsp) result;
			if (rsp.code == 1) {
				// A reply whose code is not 1, or whose update type is anything else, shows
				// nothing.
				if (Integer.parseInt(rsp.updatetype) == 1
						|| Integer.parseInt(rsp.updatetype) == 3) {
					showUpdateDialog(Integer.parseInt(rsp.updatetype),
							AF.baseDecode(rsp.appname),
							AF.baseDecode(rsp.updatedesc),
							AF.baseDecode(rsp.updateurl));
				}
			}
		}
	}

	public void startCheck(Context ctx) {
		this.ctx = ctx;
		UpdateAppReq req = new UpdateAppReq();
		req.appversion = AF.getVersionCode(ctx);
		req.os = "2";
		new UpdateAppRequestTask(this).execute(req);
	}

	public void showUpdateDialog(int updatetype, String appname, String updatedesc,
			final String updateurl) {
		System.out.println(updateurl);
		// 获取apk名字
		System.out.println("-----appname:" + appname + ";updatedesc"
				+ updatedesc + ";updateurl;" + updateurl);

		try {

			// The name is the last path segment without its final extension: ".../game_v2.apk"
			// gives "game_v2", and a segment with no dot is kept whole. If this throws, no dialog
			// is shown.
			String temp = updateurl.substring(updateurl.lastIndexOf('/') + 1);
			int dot = temp.lastIndexOf('.');
			filename = dot < 0 ? temp : temp.substring(0, dot);

		} catch (Exception e) {
			return;

		}

		if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
			// The activity was left before the answer came, so it has no window for the dialog.
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setMessage(updatedesc);
		builder.setTitle("发现新版本");
		// Back and outside taps cannot dismiss the dialog; only type 3 gets a cancel button, so
		// type 1 leaves update as the only choice.
		builder.setCancelable(false);
		if (updatetype == 3) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				 Uri uri = Uri.parse(updateurl);
				 Intent it = new Intent(Intent.ACTION_VIEW, uri);
				 ctx.startActivity(it);
				dialog.dismiss();
			}
		});

		builder.create();
		builder.show();

	}

}
