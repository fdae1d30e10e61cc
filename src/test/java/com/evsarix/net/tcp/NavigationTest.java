/*
 * Tests the navigation command the GPS server sends under id 136, whose body is an id, a semicolon
 * and a target given as longitude, latitude and name. navigate pushes the command, waits for the
 * client to echo the id back under 136, and returns the activity that was started, if any. Without
 * an installed map package, NaviActivity opens and shows a route from the current location to the
 * target, and a repeated id starts nothing. With GpsWorker.GAO_DE_PKG installed, that package's
 * class opens instead. Later broadcasts then resend the pending route, clear it, or find nothing
 * after the success broadcast.
 */
package com.evsarix.net.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.os.Looper;
import android.widget.TextView;

import com.evsarix.Callbacks;
import com.evsarix.common.JocApplication;
import com.nortenex.mobile.ui.NaviActivity;
import com.torrarix.jocyjt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import standin.GpsServer;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends GpsLinkTestBase {
	private static final String TARGET = "113.75,22.5,深圳南山";

	private Intent navigate(final String id) throws Exception {
		// Drains earlier activities so the returned intent belongs to this command, or is null
		// when none was started.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		final int acks = gps.frames(136).size();
		gps.push(136, (id + ";" + TARGET).getBytes("GBK"));
		Callbacks.until(() -> gps.frames(136).size() > acks);
		List<byte[]> frames = gps.frames(136);
		// The newest 136 frame's body, decoded as GBK, must equal the pushed id.
		assertEquals(id, new String(GpsServer.body(frames.get(frames.size() - 1)), "GBK"));
		return shadowOf(app).getNextStartedActivity();
	}

	private String lastRoute(String action) {
		String route = null;
		// Keeps the extra of the last matching broadcast, so a route resent later wins; returns
		// null if none matched.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				route = intent.getStringExtra(GpsWorker.KEY_DATA);
			}
		}
		return route;
	}

	@Test
	public void commandOpensTheAppsMapAndSendsTheRouteOnce() throws Exception {
		Location here = JocApplication.getLocation();
		// The expected route is the current location, named 未知, followed by the target, each point
		// prefixed by true and the two joined by a semicolon.
		String points = "true," + here.getLongitude() + "," + here.getLatitude() + ",未知;true," + TARGET;
		Intent open = navigate("21");
		assertEquals(NaviActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(points, open.getStringExtra("gps_navi_end_point"));
		NaviActivity navi = Robolectric.buildActivity(NaviActivity.class, open).setup().get();
		assertTrue(((TextView) navi.findViewById(R.id.navi_actionbar)).getText().toString().endsWith(TARGET));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(points, ((TextView) navi.findViewById(R.id.rmct_routes_baidumap)).getText().toString());

		// A second command with id 21 starts no activity.
		assertNull(navigate("21"));
	}

	@Test
	public void installedMapGetsTheRouteAndItsBroadcastsResendOrClearIt() throws Exception {
		PackageInfo map = new PackageInfo();
		map.packageName = GpsWorker.GAO_DE_PKG;
		shadowOf(app.getPackageManager()).installPackage(map);
		Intent open = navigate("22");
		assertEquals(GpsWorker.GAO_DE_KLS, open.getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Two seconds after the map opens, a route-plan broadcast carries a route ending in the
		// target.
		String route = lastRoute(GpsWorker.ACTION_APP_NAVI_ROUTE_PLAN);
		assertTrue(route.endsWith(TARGET));

		shadowOf(app).clearBroadcastIntents();
		// The first request broadcast resends the same route; a second request finds it cleared.
		app.sendBroadcast(new Intent(GpsWorker.ACTION_APP_NAVI_ROUTE_PLAN_BMAP_GAO_DE));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(route, lastRoute(GpsWorker.ACTION_APP_NAVI_ROUTE_PLAN));
		shadowOf(app).clearBroadcastIntents();
		app.sendBroadcast(new Intent(GpsWorker.ACTION_APP_NAVI_ROUTE_PLAN_BMAP_GAO_DE));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(lastRoute(GpsWorker.ACTION_APP_NAVI_ROUTE_PLAN));

		navigate("23");
		// After the success broadcast, a request no longer resends any route.
		app.sendBroadcast(new Intent(GpsWorker.ACTION_APP_NAVI_ROUTE_PLAN_BMAP_GAO_DE_SUC));
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(app).clearBroadcastIntents();
		app.sendBroadcast(new Intent(GpsWorker.ACTION_APP_NAVI_ROUTE_PLAN_BMAP_GAO_DE));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(lastRoute(GpsWorker.ACTION_APP_NAVI_ROUTE_PLAN));
		// Removes the package installed at the start of this test.
		shadowOf(app.getPackageManager()).removePackage(GpsWorker.GAO_DE_PKG);
	}
}
