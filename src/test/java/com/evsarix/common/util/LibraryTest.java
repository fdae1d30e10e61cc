/*
 * Robolectric tests for shared helpers: the Navigation text formats and number helpers, NearItem
 * sorting by distance, the DialogAct app-type dialog opening NaviActivity, and DroidTools'
 * shutdown dialog and sound playback. Each test builds its inputs, drives Android parts through
 * Robolectric shadows, and checks exact strings, order, the started activity or the last
 * broadcast.
 */
package com.evsarix.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;

import com.evsarix.model.Result;
import com.evsarix.model.resources.Navigation;
import com.nortenex.mobile.ui.NaviActivity;
import com.nortenex.mobile.ui.model.NearItem;
import com.nortenex.mobile.ui.model.NearItemDistanceComparator;
import com.torrarix.jocyjt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	@Test
	public void navigationTextsAndNumberHelpers() {
		Navigation navigation = new Navigation(true, "深圳南山", "22.5", "113.75");
		// The arguments go in as flag, address, 22.5, 113.75 and come out as flag, 113.75, 22.5,
		// address, which is the point order NaviActivity's extra uses.
		assertEquals("true,113.75,22.5,深圳南山", navigation.getNaviPositionData());
		// Pins the full text that toString builds, fixed fields included.
		assertEquals("*QH,0,V1,null,A,22.5,N,113.75,E,000.00,318,151009,FFFFFFFF#", navigation.toString());
		// Cuts to two decimals rather than rounding: 3.149 gives 3.14, and null gives "0".
		assertEquals("3.14", ToolsUtil.getData("3.149"));
		assertEquals("0", ToolsUtil.getData(null));
		// Drops the fraction, so 3.9 gives 3, while -1.5 is expected to give 0.
		assertEquals(3, ToolsUtil.getInt("3.9"));
		assertEquals(0, ToolsUtil.getInt("-1.5"));
		Result result = new Result();
		// Fills the head of an empty Result with code 400 and the server-error message.
		MessageUtil.showErrorMsgServer(result);
		assertEquals(400, result.head.resCode);
		assertEquals("服务器错误", result.head.resMsg);
	}

	@Test
	public void nearItemsSortByDistance() {
		List<NearItem> items = new ArrayList<NearItem>();
		for (double distance : new double[] { 850.5, 120.0, 430.9 }) {
			NearItem item = new NearItem();
			item.setDistance(distance);
			items.add(item);
		}
		// Sorts ascending by distance, turning the input order 850.5, 120.0, 430.9 into 120.0,
		// 430.9, 850.5.
		Collections.sort(items, new NearItemDistanceComparator());
		assertEquals(Arrays.asList(120.0, 430.9, 850.5),
				Arrays.asList(items.get(0).getDistance(), items.get(1).getDistance(), items.get(2).getDistance()));
	}

	@Test
	public void mapDialogOpensTheAppsMap() {
		// TYPE_APP with a title and content makes DialogAct show an AlertDialog whose positive
		// button opens the map screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogAct.class)
				.putExtra(DialogAct.KEY_TYPE, DialogAct.TYPE_APP).putExtra(DialogAct.KEY_TITLE, "温馨提示")
				.putExtra(DialogAct.KEY_CONTENT, "打开地图？");
		DialogAct act = Robolectric.buildActivity(DialogAct.class, intent).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("打开地图？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so that work posted by the click runs before the started activity
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(NaviActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// The dialog activity is expected to finish itself after starting the map.
		assertEquals(true, act.isFinishing());
	}

	@Test
	public void shutdownDialogBroadcastsAndASoundPlaysOnceLoaded() {
		Application app = RuntimeEnvironment.getApplication();
		// Shown from the Application context, with no Activity involved.
		DroidTools.getInstance().showDialog(app);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The positive button's effect is checked through the last broadcast sent, which must be
		// ACTION_SHUTDOWN.
		assertEquals(Intent.ACTION_SHUTDOWN, sent.get(sent.size() - 1).getAction());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The negative button must dismiss the dialog.
		assertFalse(dialog.isShowing());

		DroidTools.playSounds(app, R.raw.alert618, 0);
		// The pool is read by reflection from the static field sSoundPool, so renaming that field
		// breaks this test.
		SoundPool pool = ReflectionHelpers.getStaticField(DroidTools.class, "sSoundPool");
		// Nothing may play before the load callback: playSounds is expected to wait until the
		// sound has loaded.
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.alert618));
		shadowOf(pool).notifyResourceLoaded(R.raw.alert618, true);
		// Reporting the resource as loaded is what makes it play.
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.alert618));
	}
}
