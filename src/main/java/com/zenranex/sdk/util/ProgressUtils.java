/*
 * Wraps the creation of ProgressDialog and AlertDialog. Progress dialogs are indeterminate and the
 * user cannot cancel them. The id-based show closes the dialog it is given first, so a caller that
 * stores each returned dialog keeps at most one open. The alertDialog overloads all narrow down to
 * one builder with an optional second button.
 */
package com.zenranex.sdk.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressUtils {
	public static ProgressDialog show(Context context, String title, String message) {
		return ProgressDialog.show(context, title, message, true, false);
	}

	/** 显示进度框；已有的进度框先关闭 */
	public static ProgressDialog show(Context context, ProgressDialog pd, int titleId, int messageId) {
		// dismiss skips a null or already hidden dialog, so the first call may pass null.
		dismiss(pd);
		return show(context, context.getString(titleId), context.getString(messageId));
	}

	public static void dismiss(ProgressDialog pd) {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	public static void alertDialog(Context context, String title, String message) {
		alertDialog(context, title, message, null);
	}

	public static void alertDialog(Context context, String title, String message,
			DialogInterface.OnClickListener listener) {
		alertDialog(context, title, message, "确定", listener, null, null);
	}

	public static void alertDialog(Context context, String title, String message,
			String positive, DialogInterface.OnClickListener positiveListener,
			String negative, DialogInterface.OnClickListener negativeListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(positive, positiveListener);
		// A null negative label gives a dialog with only the positive button.
		if (negative != null) {
			builder.setNegativeButton(negative, negativeListener);
		}
		builder.show();
	}
}
