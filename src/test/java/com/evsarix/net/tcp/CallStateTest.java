/*
 * Checks how phone-state broadcasts treat an outgoing call whose number matches the stored current
 * call number. When such a call goes off-hook, the speaker turns on and the call type is reset to
 * -1. NaviActivity then opens after between four and five seconds. On hang-up the speaker turns
 * off and a new position is sent to the GPS server. A call to any other number changes neither the
 * speaker nor the stored call type.
 */
package com.evsarix.net.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.evsarix.Callbacks;
import com.evsarix.common.JocApplication;
import com.nortenex.mobile.ui.NaviActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.GpsServer;

@RunWith(RobolectricTestRunner.class)
public class CallStateTest extends GpsLinkTestBase {
	/**
	 * Sets the shadow telephony state before broadcasting PHONE_STATE, so receivers read the new
	 * state; idling runs them before the caller's asserts.
	 */
	private void callState(int state) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void callCentreCallTurnsTheSpeakerOnOpensTheMapAndReportsOnHangUp() {
		// Drains activities started during setup, so the later assertNull and the NaviActivity
		// check see only intents caused by this call.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		JocApplication.setCurCallNumber("4008001234");
		JocApplication.setCurCallType(153);
		app.sendBroadcast(new Intent("android.intent.action.NEW_OUTGOING_CALL")
				.putExtra("android.intent.extra.PHONE_NUMBER", "4008001234"));
		callState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertTrue(audio.isSpeakerphoneOn());
		assertEquals(-1, JocApplication.getCurCallType());
		// Four seconds in, nothing has been started; one more second brings the map activity, so
		// the delay lies between four and five seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(NaviActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		final int positions = gps.frames(GpsServer.POSITION).size();
		callState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(audio.isSpeakerphoneOn());
		Callbacks.until(() -> gps.frames(GpsServer.POSITION).size() > positions);
	}

	@Test
	public void otherNumbersAreLeftAlone() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		JocApplication.setCurCallNumber("4008001234");
		JocApplication.setCurCallType(5);
		// The dialled number differs from the stored one, so the speaker stays off and call type 5
		// is kept.
		app.sendBroadcast(new Intent("android.intent.action.NEW_OUTGOING_CALL")
				.putExtra("android.intent.extra.PHONE_NUMBER", "13512345678"));
		callState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertFalse(audio.isSpeakerphoneOn());
		assertEquals(5, JocApplication.getCurCallType());
	}
}
