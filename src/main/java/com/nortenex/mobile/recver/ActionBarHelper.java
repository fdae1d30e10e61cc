package com.nortenex.mobile.recver;

import android.content.Intent;

import com.nortenex.mobile.GlobalApplication;

public class ActionBarHelper {

	/**
	 * 開始 ActionBar Progress 的 Broadcast Action 屬性名稱
	 */
	public static final String Action_StartProgress = "com.nortenex.mobile.recver.TabViewRecver.StartProgress";
	/**
	 * 停止 ActionBar Progress 的 Broadcast Action 屬性名稱
	 */
	public static final String Action_StopProgress = "com.nortenex.mobile.recver.TabViewRecver.StopProgress";
	/**
	 * 設定 ActionBar Title 的 Broadcast Action 屬性名稱
	 */
	public static final String Action_Title = "com.nortenex.mobile.recver.TabViewRecver.SetsTitle";
	/**
	 * 設定 ActionBar Title 的 args_title 的 Broadcast Extra 屬性名稱
	 */
	public static final String Extra_Title_Base = "args_title";

	/**
	 * The title rides as a CharSequence extra under args_title, so receivers must read it with the
	 * same key and type.
	 */
	public static void setTitle(CharSequence title) {
		Intent intent = new Intent(Action_Title);
		intent.putExtra(Extra_Title_Base, title);
		sendBroadcast(intent);
	}

	/**
	 * Start and stop are separate broadcasts with no count kept, so each start needs its own stop.
	 */
	public static void startProgress() {
		Intent intent = new Intent(Action_StartProgress);
		sendBroadcast(intent);
	}

	public static void stopProgress() {
		Intent intent = new Intent(Action_StopProgress);
		sendBroadcast(intent);
	}

	/**
	 * Sends through the application context, so callers need no Activity, but getApplication must
	 * already be set or this throws.
	 */
	private static void sendBroadcast(Intent intent) {
		GlobalApplication app = GlobalApplication.getApplication();
		app.sendBroadcast(intent);
	}
}
