/*
 * Small text helpers: a null-or-empty test, and a reader that copies a stream in 4 KB chunks and
 * decodes the whole as UTF-8.
 */
package com.zenranex.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringUtils {
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/** 读出输入流的全部内容（UTF-8 文本），并关闭它 */
	public static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			// The stream is closed even when reading throws.
			in.close();
		}
	}
}
