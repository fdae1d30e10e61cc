/*
 * Checks how OBDHelper sets and reads a vehicle's geofence radius, either by plate and password,
 * which looks the vehicle up and caches it, or by SIM number, against the value the server stores.
 */
package com.evsarix.model.resources;

import static org.junit.Assert.assertEquals;

import com.evsarix.Callbacks;
import com.evsarix.common.JocApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeofenceTest extends ObdTestBase {
	@Test
	public void radiusIsSetAndSyncedByLookupThenFromTheCachedVehicle() {
		Callbacks set = new Callbacks();
		// The radius is stored under the vehicle's SIM and read back directly from the server.
		OBDHelper.setEnclosureRadius("粤B12345", "123456", 500L, set);
		set.success();
		assertEquals("13912345678", JocApplication.getVehicleInfo().getSimcard());
		assertEquals(500L, obd.syncEnclosureRadius("13912345678"));

		// the cached vehicle is used even when the plate and password no longer match
		Callbacks sync = new Callbacks();
		OBDHelper.syncEnclosureRadius("", "", sync);
		assertEquals(500L, sync.object());
		Callbacks reset = new Callbacks();
		OBDHelper.setEnclosureRadius("", "", 800L, reset);
		reset.success();
		assertEquals(800L, obd.syncEnclosureRadius("13912345678"));
	}

	@Test
	public void unknownVehicleOrSimFails() {
		Callbacks lookup = new Callbacks();
		OBDHelper.syncEnclosureRadius("粤B12345", "000000", lookup);
		assertEquals("没有该车辆信息", lookup.failure().head.resMsg);
		Callbacks sim = new Callbacks();
		// An unknown SIM fails for both sync and set, and the failed sync still carries -1L as its
		// object.
		OBDHelper.syncEnclosureRadius("13000000000", sim);
		assertEquals("同步电子围栏半径失败", sim.failure().head.resMsg);
		assertEquals(-1L, sim.failure().object);
		Callbacks set = new Callbacks();
		OBDHelper.setEnclosureRadius("13000000000", 100L, set);
		assertEquals("设置电子围栏半径失败", set.failure().head.resMsg);
	}
}
