/*
 * Static accessors over one private SharedPreferences file named MY_SETTING, fetched through
 * GlobalApplication's application on every call, so callers pass no Context but the application
 * object must already exist. Each put method opens an editor, stores one key and calls commit,
 * which writes to disk before returning. Each get method returns the stored value, or the given
 * default when the key is absent. clear empties the whole file, which is how BaiduMapUtils drops
 * KEY_DOWNLOAD_ID after a download ends.
 */
package com.nortenex.mobile.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.nortenex.mobile.GlobalApplication;

/**
 * 用于存放一些需要持久化的数据
 * 
 */
@SuppressLint("CommitPrefEdits")
public class MyPreferences {
	public static final String MY_SETTING = "MY_SETTING";
	/**
	 * Holds the DownloadManager id from BaiduMapUtils; it is read with a default of -1, meaning no
	 * download is pending.
	 */
	public static final String KEY_DOWNLOAD_ID = "down_load_id";
	
	/**
	 * 清空所有保存的数据
	 */
	public static void clear() {
		SharedPreferences sharedPreferences = GlobalApplication.getApplication()
				.getSharedPreferences(MY_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Removes every key in the file at once, so any other setting stored here is lost along
		// with the download id.
		editor.clear().commit();
	}

	public static void putString(String key, String value) {
		SharedPreferences sharedPreferences = GlobalApplication.getApplication()
				.getSharedPreferences(MY_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		// commit blocks the calling thread until the write completes, so calling this on the UI
		// thread waits on disk.
		editor.commit();
	}
	
	public static void putFloat(String key, float value) {
		SharedPreferences sharedPreferences = GlobalApplication.getApplication()
				.getSharedPreferences(MY_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putFloat(key, value);
		editor.commit();
	}
	
	public static void putBoolean(String key, boolean value) {
		SharedPreferences sharedPreferences = GlobalApplication.getApplication()
				.getSharedPreferences(MY_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public static void putInt(String key, int value) {
		SharedPreferences sharedPreferences = GlobalApplication.getApplication()
				.getSharedPreferences(MY_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public static void putLong(String key, long value) {
		SharedPreferences sharedPreferences = GlobalApplication.getApplication()
				.getSharedPreferences(MY_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * Reading a key that was stored with a different type throws ClassCastException from
	 * SharedPreferences.
	 */
	public static String getString(String key, String value) {
		SharedPreferences sharedPreferences = GlobalApplication.getApplication()
				.getSharedPreferences(MY_SETTING, Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, value);
	}
	
	public static int getInt(String key, int value) {
		SharedPreferences sharedPreferences = GlobalApplication.getApplication()
				.getSharedPreferences(MY_SETTING, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(key, value);
	}
	
	public static long getLong(String key, long value) {
		SharedPreferences sharedPreferences = GlobalApplication.getApplication()
				.getSharedPreferences(MY_SETTING, Context.MODE_PRIVATE);
		// For example, getLong(KEY_DOWNLOAD_ID, -1) returns -1 until putLong has stored an id.
		return sharedPreferences.getLong(key, value);
	}
	
	public static float getFloat(String key, float value) {
		SharedPreferences sharedPreferences = GlobalApplication.getApplication()
				.getSharedPreferences(MY_SETTING, Context.MODE_PRIVATE);
		return sharedPreferences.getFloat(key, value);
	}
	
	/**
	 * value 代表默认值
	 */
	public static boolean getBoolean(String key, boolean value) {
		SharedPreferences sharedPreferences = GlobalApplication.getApplication()
				.getSharedPreferences(MY_SETTING, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(key, value);
	}
}
