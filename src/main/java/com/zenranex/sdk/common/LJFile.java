/*
 * Reads and writes whole text files in the app's private storage through Context file streams, as
 * UTF-8. The user and log files have fixed names, while message files take a name from the caller.
 * Failures are caught: reads return "" and writes only print the stack trace.
 */
package com.zenranex.sdk.common;

import android.content.Context;

import com.zenranex.sdk.util.StringUtils;

import java.io.FileOutputStream;

/**
 * 应用私有文件的读写：用户帐号文件、每个用户的消息文件、日志
 */
public class LJFile {
	private static final String USER_FILE = "lj_user.cfg";
	private static final String LOG_FILE = "lj_log.txt";

	public String readUserConfig(Context ctx) {
		return read(ctx, USER_FILE);
	}

	public void writeUserConfig(Context ctx, String content) {
		write(ctx, USER_FILE, content, Context.MODE_PRIVATE);
	}

	public String readMsgFile(Context ctx, String name) {
		return read(ctx, name);
	}

	public void writeMsgFile(Context ctx, String content, String name) {
		write(ctx, name, content, Context.MODE_PRIVATE);
	}

	/** 追加一行日志 */
	public void writeLog(Context ctx, String log) {
		// MODE_APPEND keeps earlier lines, while the other writes use MODE_PRIVATE, which replaces
		// the file.
		write(ctx, LOG_FILE, log + "\n", Context.MODE_APPEND);
	}

	/** 文件不存在或名字为空时返回 "" */
	private String read(Context ctx, String name) {
		if (name == null || name.equals("")) {
			return "";
		}
		try {
			return StringUtils.read(ctx.openFileInput(name));
		} catch (Exception e) {
			return "";
		}
	}

	private void write(Context ctx, String name, String content, int mode) {
		if (name == null || name.equals("")) {
			return;
		}
		try {
			FileOutputStream out = ctx.openFileOutput(name, mode);
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
