/*
 * Shows short toasts from literal text or from a string resource id.
 */
package com.nortenex.mobile.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 用于显示一些Toast 功能
 */
public class ToastShow {

	/**
	 * 显示一个短时间的toast
	 */
	public static void show(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 显示一个短时间的toast
	 */
	public static void show(Context context, int resId) {
		// An unknown resId makes Toast.makeText throw Resources.NotFoundException.
		Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		toast.show();
	}
}
