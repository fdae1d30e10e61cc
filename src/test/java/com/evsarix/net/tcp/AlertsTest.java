/*
 * Checks the alert dialogs opened when the GPS server pushes commands 141, 142, 143 and 150. Each
 * push starts DialogAct with the dialog_act layout, whose title, message and button row are read
 * by position. The tests cover the re-login offer and the sound and volume while a fault or
 * power-cut alert is open. They also cover the two-step confirmation that ends in a call to 110.
 */
package com.evsarix.net.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsarix.Callbacks;
import com.evsarix.common.JocApplication;
import com.evsarix.common.util.DialogAct;
import com.nortenex.obd.vo.VehicleInfo;
import com.torrarix.jocyjt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import standin.GpsServer;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest extends GpsLinkTestBase {
	/**
	 * First empties the queue of started activities, so the wait below sees only the one started
	 * by this push. It then sends the command with an empty body and builds the dialog from the
	 * resulting intent.
	 */
	private DialogAct alert(int cmd) throws Exception {
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		gps.push(cmd, new byte[0]);
		Intent[] started = new Intent[1];
		Callbacks.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(DialogAct.class.getName(), started[0].getComponent().getClassName());
		assertEquals(R.layout.dialog_act, started[0].getIntExtra(DialogAct.KEY_LAYOUT_ID, 0));
		return Robolectric.buildActivity(DialogAct.class, started[0]).setup().get();
	}

	/**
	 * Returns the layout's root: child 0 is the title, child 1 the message and child 2 the row of
	 * buttons.
	 */
	private static LinearLayout layout(DialogAct act) {
		return (LinearLayout) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static String child(DialogAct act, int index) {
		return ((TextView) layout(act).getChildAt(index)).getText().toString();
	}

	private static Button button(DialogAct act, int index) {
		return (Button) ((LinearLayout) layout(act).getChildAt(2)).getChildAt(index);
	}

	@Test
	public void accountUsedElsewhereOffersLoginAgain() throws Exception {
		VehicleInfo vehicle = new VehicleInfo();
		vehicle.setSimcard("13912345678");
		JocApplication.setVehicleInfo(vehicle);
		JocApplication.setGpsLogin(true);
		// Command 141 lowers the GPS login flag by the time the dialog is built.
		DialogAct act = alert(141);
		assertFalse(JocApplication.isGpsLogin());
		assertEquals("登录提醒", child(act, 0));
		assertEquals("知道了", button(act, 0).getText().toString());
		assertEquals("重登录", button(act, 1).getText().toString());
		// Back is consumed and does not close the dialog.
		assertTrue(act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(act.isFinishing());
		int logins = gps.frames(GpsServer.LOGIN).size();
		// The second button raises the login flag again, closes the dialog and sends a new login
		// frame.
		button(act, 1).performClick();
		assertTrue(JocApplication.isGpsLogin());
		assertTrue(act.isFinishing());
		Callbacks.until(() -> gps.frames(GpsServer.LOGIN).size() > logins);
	}

	@Test
	public void faultAndPowerCutAlertsPlayTheSoundUntilClosed() throws Exception {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Starting at volume 3 lets the test see the volume raised and then restored.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		DialogAct fault = alert(142);
		assertEquals("故障提醒", child(fault, 0));
		assertTrue(child(fault, 1).contains("4S"));
		assertEquals("4 S 店", button(fault, 1).getText().toString());
		// After half a second on the main looper, alert618 is marked loaded; the pool then reports
		// it played, with music volume at its maximum.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The pool is read by reflection from the private field mSoundsHelper and its soundPool.
		SoundPool pool = ReflectionHelpers.getField(ReflectionHelpers.getField(fault, "mSoundsHelper"), "soundPool");
		shadowOf(pool).notifyResourceLoaded(R.raw.alert618, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.alert618));
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Closing the dialog restores the earlier volume of 3.
		button(fault, 0).performClick();
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(fault.isFinishing());

		// Command 150 shows the power-cut warning, and its second button also closes the dialog.
		DialogAct cut = alert(150);
		assertEquals("安全提醒", child(cut, 0));
		assertTrue(child(cut, 1).contains("断电"));
		button(cut, 1).performClick();
		assertTrue(cut.isFinishing());
	}

	@Test
	public void leavingTheFenceLeadsToCalling110() throws Exception {
		DialogAct circle = alert(143);
		assertEquals("安全提醒", child(circle, 0));
		// The first press turns the dialog into a 110 prompt and keeps it open. The second press
		// starts an ACTION_CALL to tel:110 and closes it.
		button(circle, 1).performClick();
		assertFalse(circle.isFinishing());
		assertTrue(child(circle, 1).contains("110"));
		assertEquals("  确定  ", button(circle, 1).getText().toString());
		button(circle, 1).performClick();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:110", call.getData().toString());
		assertTrue(circle.isFinishing());
	}
}
