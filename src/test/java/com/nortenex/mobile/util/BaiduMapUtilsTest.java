/*
 * Checks BaiduMapUtils against Robolectric's package manager, download manager and external
 * storage. The map app is launched only once its package has a resolvable launcher activity. A
 * download offered by a dialog is queued with the APK URL, and its id is kept in MyPreferences
 * while it runs and cleared once it succeeds. A baidumap.apk file in the Download folder makes
 * hasBaiduApp true.
 */
package com.nortenex.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.nortenex.mobile.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BaiduMapUtilsTest {
	/**
	 * The field initialiser runs for each test instance, so every test reads the application
	 * Robolectric set up for it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void runsTheMapAppOnlyWhenInstalled() {
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Nothing is installed yet, so runBaiduMap must return false.
		assertFalse(BaiduMapUtils.runBaiduMap(activity));
		PackageInfo map = new PackageInfo();
		map.packageName = "com.baidu.BaiduMap";
		shadowOf(app.getPackageManager()).installPackage(map);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.baidu.BaiduMap";
		launcher.activityInfo.name = "com.baidu.BaiduMap.Main";
		// Registers a launcher activity for the MAIN intent limited to the package, giving the
		// component name the last assertion expects to be started.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).setPackage("com.baidu.BaiduMap"), launcher);
		assertTrue(BaiduMapUtils.runBaiduMap(activity));
		assertEquals("com.baidu.BaiduMap.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void downloadIsOfferedTrackedAndOpened() throws Exception {
		// Clears stored preferences so no download id left by another test makes isDown true at
		// the start.
		MyPreferences.clear();
		assertFalse(BaiduMapUtils.isDown(app));
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		BaiduMapUtils.showDial(activity);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("开始下载...", ShadowToast.getTextOfLatestToast());
		// Read with -1 as the default, the same default the final assertion expects once the id is
		// cleared.
		long id = MyPreferences.getLong(MyPreferences.KEY_DOWNLOAD_ID, -1);
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager shadowDownloads = shadowOf(downloads);
		assertEquals(Uri.parse(BaiduMapUtils.BAIDU_APK_URL), shadowOf(shadowDownloads.getRequest(id)).getUri());

		// A running download counts as downloading; once it is marked successful isDown is false
		// and the stored id is back at the -1 default.
		shadowOf(shadowDownloads.getRequest(id)).setStatus(DownloadManager.STATUS_RUNNING);
		assertTrue(BaiduMapUtils.isDown(app));
		shadowOf(shadowDownloads.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		assertFalse(BaiduMapUtils.isDown(app));
		assertEquals(-1L, MyPreferences.getLong(MyPreferences.KEY_DOWNLOAD_ID, -1));
	}

	@Test
	public void findsTheDownloadedFile() throws Exception {
		assertFalse(BaiduMapUtils.hasBaiduApp());
		// Robolectric points external storage at a temporary directory, so the file is created
		// there and not on the host's storage.
		File dir = new File(Environment.getExternalStorageDirectory(), "Download");
		dir.mkdirs();
		assertTrue(new File(dir, "baidumap.apk").createNewFile());
		assertTrue(BaiduMapUtils.hasBaiduApp());
	}
}
