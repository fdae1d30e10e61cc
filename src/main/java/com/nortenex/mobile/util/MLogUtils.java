/*
 * Logs messages under the tag "info" at info, warning or error level, but only while
 * Constant.IS_DEBUG is true.
 */
package com.nortenex.mobile.util;

import android.util.Log;

/**
 * 记录log日志
 */
public class MLogUtils {
	/**
	 * 输出信息
	 */
	public static void printIMsg(String str) {
		// A null message is logged as the text "null" rather than passed on as null.
		if (str == null) {
			str = "null";
		}
		if (isDebug()) {
			Log.i("info", str);
		}
	}

	/**
	 * 输出警告信息
	 */
	public static void printWMsg(String str) {
		if (str == null) {
			str = "null";
		}
		if (isDebug()) {
			Log.w("info", str);
		}
	}
	/**
	 * 输出错误信息
	 */
	public static void printEMsg(String str) {
		if (str == null) {
			str = "null";
		}
		if (isDebug()) {
			Log.e("info", str);
		}
	}

	// 判断是否为测试版本
	private static boolean isDebug() {
		return Constant.IS_DEBUG;
	}
}
