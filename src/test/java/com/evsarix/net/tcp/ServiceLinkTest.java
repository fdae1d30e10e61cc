/*
 * Checks JocService end to end on the GPS link. A simulated GPS fix updates JocApplication's
 * location. Setting the login flag with a vehicle SIM card sends a login frame and clears the
 * flag. A connectivity broadcast then sends a position with the fix. Destroying the service must
 * unregister its GpsWorker listeners and location updates, so later fixes are ignored.
 */
package com.evsarix.net.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.evsarix.Callbacks;
import com.evsarix.common.JocApplication;
import com.evsarix.common.config.MessageCenter;
import com.evsarix.common.util.ByteCodec;
import com.nortenex.obd.vo.VehicleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import standin.GpsServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceLinkTest extends GpsLinkTestBase {
	/**
	 * Builds a GPS-provider fix at the given point, timed now.
	 */
	private static Location fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/**
	 * Bytes 15 to 22 of a position frame hold 16 BCD digits, latitude then longitude with 8 digits
	 * each; a match in any sent frame counts.
	 */
	private boolean positionSentAt(String latitude, String longitude) {
		for (byte[] frame : gps.frames(GpsServer.POSITION)) {
			String bcd = ByteCodec.bcd2Str(Arrays.copyOfRange(frame, 15, 23));
			if (bcd.equals(latitude + longitude)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void serviceLogsInReportsTheFixAndReconnectsWhenTheNetworkReturns() {
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).simulateLocation(fix(22.5, 113.75));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(22.5, JocApplication.getLocation().getLatitude(), 1e-9);

		VehicleInfo vehicle = new VehicleInfo();
		vehicle.setSimcard("13912345678");
		JocApplication.setVehicleInfo(vehicle);
		JocApplication.setGpsTcpLogin(true);
		// The flag going back to false shows the service acted on it, alongside the login frame
		// reaching the server.
		Callbacks.until(() -> !gps.frames(GpsServer.LOGIN).isEmpty() && !JocApplication.isGpsTcpLogin());
		// The login body is the SIM card as 12 BCD digits with a leading 0.
		assertEquals("013912345678", ByteCodec.bcd2Str(GpsServer.body(gps.frames(GpsServer.LOGIN).get(0))));

		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The fix at 22.5, 113.75 is expected in the frame as 02230000 and 11345000.
		Callbacks.until(() -> positionSentAt("02230000", "11345000"));

		// The worker is read before destroy so it can be stopped a second time afterwards.
		GpsWorker worker = ReflectionHelpers.getField(service.get(), "mGpsWorker");
		service.destroy();
		service = null;
		worker.stopWorke(); // a second stop has nothing left to unregister
		assertNull(MessageCenter.getInstance().getListener(MessageCenter.netId.GPS_NAVIGATION));
		assertNull(MessageCenter.getInstance().getListener(MessageCenter.netId.GPS_ALERT_CUT));
		assertEquals(0, shadowOf(locationManager).getLocationUpdateListeners().size());
		// A fix after shutdown must leave the stored latitude at 22.5.
		shadowOf(locationManager).simulateLocation(fix(23.0, 114.0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(22.5, JocApplication.getLocation().getLatitude(), 1e-9);
	}
}
