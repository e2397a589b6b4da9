/*
 * Resolves resources by name in the context's own package instead of through compile-time ids.
 */
package com.zenranex.sdk.util;

import android.content.Context;

public class ResourceUtils {
	/** 按名称和类型在应用包中查找资源 id，找不到返回 0 */
	public static int getResID(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}
}
