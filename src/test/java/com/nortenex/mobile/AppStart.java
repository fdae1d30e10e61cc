/*
 * Starts the three local servers, seeds one account and one service record, then drives the app
 * under Robolectric and prints what the screen shows and what each server received. The static
 * server fields are shared by the class setup, the test body and the teardown, which stops them.
 * The test fakes the device's parts (line number, network, location fix), logs in, opens
 * HomeActivity and then pumps the main looper with run() so replies can reach the UI before
 * anything is printed.
 */
package com.nortenex.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evsarix.Callbacks;
import com.evsarix.common.JocApplication;
import com.evsarix.common.JocService;
import com.evsarix.common.util.ByteCodec;
import com.evsarix.model.resources.OBDHelper;
import com.nortenex.mobile.ui.HomeActivity;
import com.nortenex.obd.vo.ServiceInfo;
import com.nortenex.obd.vo.VehicleInfo;
import com.torrarix.jocyjt.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.CfServer;
import standin.GpsServer;
import standin.ObdServer;

/**
 * Starts the app the way this machine can host it: the stand-ins on 127.0.0.1, then the app
 * under Robolectric. It asserts nothing and is left out of the test run; see README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	private static ObdServer obd;
	private static GpsServer gps;
	private static CfServer cf;

	/** Runs before Robolectric creates the application, so its start finds the stand-ins. */
	@BeforeClass
	public static void startStandIns() throws Exception {
		// Each start() builds its server and starts it listening before returning, so the fields
		// hold running servers for the test and for stopStandIns.
		obd = ObdServer.start();
		gps = GpsServer.start();
		cf = CfServer.start();
		// Seeds an account whose plate is also its login name; the login in the test body uses
		// this same plate and password.
		VehicleInfo car = obd.addVehicle("粤B12345", "123456", "13912345678");
		ServiceInfo record = new ServiceInfo();
		record.setId(1);
		// getVid() gives a String while setVid takes an Integer here, so it is parsed; ObdServer's
		// counter starts at 1000, so the first vehicle seeded gets vid 1000.
		record.setVid(Integer.valueOf(car.getVid()));
		record.setServiceDate("2026-10-01");
		record.setMileage("12000");
		record.setCost("420");
		record.setContent("更换机油");
		// Stored under kind SERVICE keyed by the vid, the list that ObdServer.getVehicleService
		// copies back for this vehicle.
		obd.put(ObdServer.SERVICE, car.getVid(), record);
	}

	/**
	 * Stops all three servers so their ports are released once this class is done.
	 */
	@AfterClass
	public static void stopStandIns() throws Exception {
		obd.stop();
		gps.stop();
		cf.stop();
	}

	/**
	 * Pumps the main looper for roughly millis of wall-clock time, sleeping 20 ms between passes
	 * so other threads get time to post work; for 8000 ms that is at most about 400 passes, and
	 * anything posted after the last pass stays queued.
	 */
	private static void run(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// the device's part: its line number, a connected network, a location fix
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13800138000");
		// Called after the shadowed line number is set, so the number it reads is the one just
		// given.
		JocApplication.initPhoneNumber(app);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes the active network a connected Wi-Fi one, for code that checks connectivity before
		// calling out.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// peekNextStartedService leaves the intent queued; if application start queued no service
		// it returns null and this line throws.
		System.out.println("app: " + app.getClass().getName() + ", started service: "
				+ shadowOf((android.app.Application) app).peekNextStartedService().getComponent().getShortClassName());

		// Robolectric only records startService intents without running the service, so the
		// service is built here by hand and create() runs its onCreate.
		ServiceController<JocService> service = Robolectric.buildService(JocService.class).create();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.5);
		fix.setLongitude(113.75);
		// The fix is simulated after the service exists, so location listeners it registered in
		// onCreate can receive it.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		Callbacks login = new Callbacks();
		// Uses the same plate and password that startStandIns seeded in ObdServer.
		OBDHelper.validUser("粤B12345", "123456", login);
		System.out.println("login 粤B12345: " + login.success().head.resCode);

		// setup() takes the activity through create, start, resume and visible; run(8000) then
		// gives its calls time to be answered.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		run(8000);
		System.out.println("action bar: [" + ((TextView) home.findViewById(R.id.actionbar_title)).getText() + "] button: "
				+ ((TextView) home.findViewById(R.id.actionbar_btn_right)).getText());
		ListView list = (ListView) home.findViewById(R.id.info_record_lst_main);
		// The list is read only when visible; HomeActivityTest shows the list is gone and the
		// empty layout shown when no vehicle is set.
		if (list.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// Items are cast to ServiceInfo, the type seeded under SERVICE.
				ServiceInfo info = (ServiceInfo) list.getAdapter().getItem(i);
				System.out.println("record: " + info.getServiceDate() + " " + info.getMileage() + "km "
						+ info.getCost() + " " + info.getContent());
			}
		} else {
			System.out.println("records: empty layout");
		}
		for (byte[] frame : gps.frames) {
			// Byte 2 of a frame is its command, masked with 0xFF because Java bytes are signed:
			// 0x80 prints as 128 rather than -128.
			System.out.println("GPS stand-in frame " + (frame[2] & 0xFF) + ": " + ByteCodec.byte2HexStr(frame));
		}
		System.out.println("CF stand-in received: " + cf.received);
		System.out.println("OBD stand-in calls: " + obd.calls);
		System.out.println("OBD stand-in recorded: " + obd.recorded);
		// Destroying the service ends what create() started; the servers are stopped separately in
		// stopStandIns.
		service.destroy();
	}
}
