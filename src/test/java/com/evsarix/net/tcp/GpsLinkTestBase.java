/*
 * Shared setup for tests that need JocService connected to a local GPS server. Setup fixes device
 * and application state first and creates the service last. It then waits until the service has
 * connected and sent a position frame. Teardown destroys the service and closes the NetWorker TCP
 * client, so no link survives into the next test.
 */
package com.evsarix.net.tcp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evsarix.Callbacks;
import com.evsarix.common.JocApplication;
import com.evsarix.common.JocService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.CfServer;
import standin.GpsServer;

/**
 * Starts the GPS and CF stand-ins and JocService on a device that is online, has a GPS fix
 * provider and a phone number; stops them afterwards.
 */
public abstract class GpsLinkTestBase {
	protected GpsServer gps;
	protected CfServer cf;
	protected ServiceController<JocService> service;
	protected Application app;

	/**
	 * Static so tests that do not extend this class can use it; online installs a connected Wi-Fi
	 * network as the active one, offline sets none.
	 */
	protected static void setOnline(boolean online) {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	@Before
	public void startGpsLink() throws Exception {
		app = RuntimeEnvironment.getApplication();
		gps = GpsServer.start();
		cf = CfServer.start();
		setOnline(true);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The saved number, an empty vehicle and a cleared login flag are held through static
		// JocApplication calls, so they are reset here to give every test the same starting point.
		JocApplication.savePhoneNumber(app, "13800138000");
		JocApplication.setVehicleInfo(null);
		JocApplication.setGpsTcpLogin(false);
		service = Robolectric.buildService(JocService.class).create();
		Callbacks.until(() -> gps.clientCount() > 0 && !gps.frames(GpsServer.POSITION).isEmpty());
	}

	@After
	public void stopGpsLink() throws Exception {
		// A test may destroy the service itself and set the field to null, as ServiceLinkTest
		// does.
		if (service != null) {
			service.destroy();
		}
		// NetWorker is a singleton, so its TCP client would otherwise stay connected into the next
		// test.
		NetWorker.getInstance().getTCP().onCloseTcpClient();
		gps.stop();
		cf.stop();
	}
}
