/*
 * Drives CallCenterHelper.onCalling from a HomeActivity against a local OBD server holding one
 * vehicle, on top of the GPS link that GpsLinkTestBase sets up. Each test checks one branch of the
 * call flow. The happy path shows a wait dialog while a position is reported and the call type is
 * uploaded, then fires an ACTION_CALL intent. A failed or unanswered upload offers a direct call
 * instead. The other branches cover cancelling, asking for the device's own number when none is
 * saved, and the no-network dialog. Started activities are read from the shadow application in
 * order, so each test relies on setup draining that queue.
 */
package com.evsarix.net.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evsarix.Callbacks;
import com.evsarix.common.JocApplication;
import com.evsarix.common.config.MessageCenter;
import com.evsarix.model.resources.CallCenterHelper;
import com.nortenex.mobile.ui.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import standin.GpsServer;
import standin.ObdServer;

@RunWith(RobolectricTestRunner.class)
public class CallCentreTest extends GpsLinkTestBase {
	private ObdServer obd;
	private Activity activity;
	private final Callbacks calling = new Callbacks();

	@Before
	public void startObdServer() throws Exception {
		obd = ObdServer.start();
		// The vehicle is registered under the same number the base class saves, which is the
		// number the upload is later recorded against.
		obd.addVehicle("粤B12345", "123456", "13800138000");
		activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Building HomeActivity may start other activities; draining the shadow queue here lets
		// assertDialed and assertNull see only intents started by the test.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
	}

	@After
	public void stopObdServer() {
		obd.stop();
	}

	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/**
	 * Runs the main-looper work queued by the button's handler, so a dialog or intent it produces
	 * is visible as soon as this returns.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Consumes the next started activity, so a second call checks the following intent; if nothing
	 * was started, call is null and the first assert throws.
	 */
	private void assertDialed(String number) {
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + number, call.getData().toString());
	}

	@Test
	public void dialsAfterThePositionAckAndTheCallTypeUpload() {
		final int positions = gps.frames(GpsServer.POSITION).size();
		new CallCenterHelper(activity).onCalling(7, "4008007777", calling);
		assertEquals("请稍候...", shadowOf(latestDialog()).getTitle().toString());
		// A new position frame must reach the GPS server while no call intent exists yet; only
		// after two seconds of main-looper time and the success callback is the number dialled and
		// stored as the current call.
		Callbacks.until(() -> gps.frames(GpsServer.POSITION).size() > positions);
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		calling.success();
		assertTrue(obd.recorded.contains("sendBizType 13800138000 7"));
		assertDialed("4008007777");
		assertEquals(7, JocApplication.getCurCallType());
		assertEquals("4008007777", JocApplication.getCurCallNumber());
	}

	@Test
	public void failedUploadOffersADirectCall() {
		JocApplication.savePhoneNumber(app, "13700001111");
		new CallCenterHelper(activity).onCalling(8, "4008008888", calling);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		calling.failure();
		AlertDialog offer = latestDialog();
		assertEquals("连接服务器失败，直接致电客服中心？", shadowOf(offer).getMessage().toString());
		// Choosing the positive button of the failure offer dials the requested number anyway.
		click(offer, DialogInterface.BUTTON_POSITIVE);
		assertDialed("4008008888");
	}

	@Test
	public void unansweredUploadTimesOutAfterTenSeconds() throws Exception {
		obd.stop();
		// With the OBD server stopped, a socket bound to its port with a backlog of one accepts
		// the connection but never answers, so the upload can only end by timing out.
		try (ServerSocket silent = new ServerSocket(ObdServer.PORT, 1, InetAddress.getByName("127.0.0.1"))) {
			new CallCenterHelper(activity).onCalling(8, "4008008888", calling);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			try (Socket accepted = silent.accept()) {
				Callbacks.until(() -> !calling.failures.isEmpty());
				// The failure carries the timeout message in its head, and the same
				// positive-button offer then dials.
				assertEquals("操作超时", calling.failures.get(0).head.resMsg);
				click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
				assertDialed("4008008888");
				// the call's own listener is gone, the link's keep-alive listener stays
				assertEquals(1, MessageCenter.getInstance().getListener(128).size());
			}
		}
	}

	@Test
	public void cancelStopsTheCall() {
		new CallCenterHelper(activity).onCalling(7, "4008007777", calling);
		// Cancelling the wait dialog at once does not stop the upload, which still reaches the OBD
		// server, but no call intent follows it.
		click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Callbacks.until(() -> obd.recorded.contains("sendBizType 13800138000 7"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void asksForTheOwnNumberWhenUnknown() {
		// An empty saved number makes onCalling ask for one first; a seven-digit entry is rejected
		// with a toast and not saved, while an eleven-digit one is saved and the flow goes on to
		// the wait dialog.
		JocApplication.savePhoneNumber(app, "");
		new CallCenterHelper(activity).onCalling(7, "4008007777", calling);
		AlertDialog ask = latestDialog();
		assertEquals("请输入本机号码：", shadowOf(ask).getTitle().toString());
		// The dialog's view is a LinearLayout whose first child is the input field.
		EditText number = (EditText) ((LinearLayout) shadowOf(ask).getView()).getChildAt(0);
		number.setText("1380013");
		click(ask, DialogInterface.BUTTON_POSITIVE);
		assertEquals("请输入本机号码,11位数字", ShadowToast.getTextOfLatestToast());
		assertEquals("", JocApplication.getPhoneNumber());
		number.setText("13800138000");
		click(ask, DialogInterface.BUTTON_POSITIVE);
		assertEquals("13800138000", JocApplication.getPhoneNumber());
		assertEquals("请稍候...", shadowOf(latestDialog()).getTitle().toString());
	}

	@Test
	public void offlineShowsTheNoNetworkDialog() {
		// setOnline(false) clears the active network, so onCalling shows the no-network message
		// instead of starting the flow.
		setOnline(false);
		new CallCenterHelper(activity).onCalling(7, "4008007777", calling);
		assertEquals("无网络，请检查网络设置", shadowOf(latestDialog()).getMessage().toString());
	}
}
