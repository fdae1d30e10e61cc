/*
 * Launches the map app when it is installed; otherwise it can offer to download the app's APK
 * through the system DownloadManager. showDial's confirm button enqueues the download via
 * addSysDown and stores the returned id under KEY_DOWNLOAD_ID in MyPreferences. isDown later reads
 * that id to report whether the download is still active, and once it has finished or failed it
 * removes the download and clears the stored settings. openApk hands a downloaded APK to the
 * installer, and hasBaiduApp checks for the file at the same Downloads path that addSysDown writes
 * to.
 */
package com.nortenex.mobile.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.List;

/**
 * 关于百度地图的操作
 */
public class BaiduMapUtils {
	/**
	 * Fixed download source for addSysDown; the local file name is set separately in addSysDown.
	 */
	public static final String BAIDU_APK_URL = "http://mo.baidu.com/d/map/1051/bmap_andr_1051.apk";
	/**
	 * Returns true when the map package is installed, and launches it as a side effect.
	 */
	public static boolean runBaiduMap(Context context) {
		return runApp(context, "com.baidu.BaiduMap");
	}

	/**
	 * 运行指定包名的应用
	 * 
	 * @param packname
	 *            包的名
	 */
	public static boolean runApp(Context context, String packname) {
		boolean isInstalled = false;
		try {
			// Throws NameNotFoundException when the package is not installed, which the catch
			// below turns into false.
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					packname, 0);
			// Lists the package's ACTION_MAIN activities and starts the first one as a launcher
			// intent.
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.setPackage(pi.packageName);
			List<ResolveInfo> apps = context.getPackageManager()
					.queryIntentActivities(resolveIntent, 0);

			ResolveInfo ri = apps.iterator().next();
			if (ri != null) {
				String packageName = ri.activityInfo.packageName;
				String className = ri.activityInfo.name;

				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);

				ComponentName cn = new ComponentName(packageName, className);

				intent.setComponent(cn);
				context.startActivity(intent);
			}
			// Reached whenever the package exists, so true means installed, whether or not an
			// activity was started.
			isInstalled = true;

		} catch (PackageManager.NameNotFoundException e) {
			isInstalled = false;
		}
		return isInstalled;
	}
	
	/**
	 * 使用系统的下载管理器
	 */
	@SuppressLint("NewApi")
	public static long addSysDown(Context context){
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(BAIDU_APK_URL);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);  //下载时使用移动数据流量和wifi
		request.setVisibleInDownloadsUi(false); //不显示在下载列表中
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// Saves to the public Downloads folder as baidumap.apk, the same path hasBaiduApp checks.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "baidumap.apk");
		// The returned id is the only handle to this download; showDial persists it so isDown can
		// find it later.
		long id = downloadManager.enqueue(request);
		return id;
	}
	
	public static void showDial(final Context context){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage("现在下载安装百度地图，开启导航定位功能?");
		builder.setTitle("温馨提示");
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Enqueues the download and stores its id under KEY_DOWNLOAD_ID, where a later
				// isDown call reads it back.
				long did = BaiduMapUtils.addSysDown(context);
				MyPreferences.putLong(MyPreferences.KEY_DOWNLOAD_ID, did);
				Toast.makeText(context, "开始下载...", Toast.LENGTH_LONG).show();
			}
		});
		// A null listener means the button only dismisses the dialog.
		builder.setNegativeButton("取消", null);
		AlertDialog alert = builder.create();
		alert.show();
		// Tapping outside the dialog also dismisses it, with no download started.
		alert.setCanceledOnTouchOutside(true);
	}
	
	@SuppressLint("NewApi")
	public static void openApk(long mTaskId, Context context){
		DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			// Starts the installer only when the download manager reports the APK MIME type for
			// this id; otherwise nothing happens.
			if(dManager.getMimeTypeForDownloadedFile(mTaskId)
					.equalsIgnoreCase("application/vnd.android.package-archive")){
				Intent intent1 = new Intent(Intent.ACTION_VIEW);
				intent1.setDataAndType(dManager.getUriForDownloadedFile(mTaskId),
						"application/vnd.android.package-archive");
				context.startActivity(intent1);
			}
	}
	
	@SuppressLint("NewApi")
	public static boolean isDown(Context context){
		// -1 is the default for a missing key and means no download was recorded, so the query is
		// skipped.
		long mTaskId = MyPreferences.getLong(MyPreferences.KEY_DOWNLOAD_ID, -1);
		if(mTaskId == -1){
			return false;
		}
		DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(mTaskId);
		Cursor cursor = dManager.query(query);
		
		
	     try {
		     // When no row matches the id, control falls to the final false and the stored id
		     // stays in place.
		     if(cursor.moveToFirst()) {
		          int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
		          // The first three cases have no breaks, so a paused download logs all three
		          // labels; paused, pending and running all return true.
		          switch(cursor.getInt(columnIndex)) {
		               case DownloadManager.STATUS_PAUSED:
		            	   Log.v("down", "STATUS_PAUSED");
		               case DownloadManager.STATUS_PENDING:
		                    Log.v("down", "STATUS_PENDING");
		               case DownloadManager.STATUS_RUNNING:
		                    Log.v("down", "STATUS_RUNNING");
		                    return true;
		               case DownloadManager.STATUS_SUCCESSFUL:
		                    Log.v("down", "下载完成");
		                    dManager.remove(mTaskId);
		                    // clear wipes every key in MyPreferences, not only the download id.
		                    MyPreferences.clear();   //下载之后删除下载id,即不保存下载
		                    return false;
		               case DownloadManager.STATUS_FAILED:
		                    Log.v("down", "STATUS_FAILED");
		                    dManager.remove(mTaskId);
		                    MyPreferences.clear(); //删除下载失败的数据
		                    return false;
		          }
		     }
	     } finally {
	          // Closing in finally releases the cursor even when a case returns from inside the
	          // switch.
	          cursor.close();
	     }
	     return false;
	}
	
	@SuppressLint("NewApi")
	public static boolean hasBaiduApp(){
		// Checks only that a file exists at the path addSysDown writes to, not whether that
		// download finished.
		File file = new File(Environment.getExternalStorageDirectory().getPath()+"/Download/baidumap.apk");
		return file.exists();
	}
}
