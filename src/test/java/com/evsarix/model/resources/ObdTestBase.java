package com.evsarix.model.resources;

import com.evsarix.common.JocApplication;
import com.nortenex.obd.vo.VehicleInfo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import standin.ObdServer;

/** Starts the OBD stand-in with one vehicle; the app has its phone number and no vehicle yet. */
public abstract class ObdTestBase {
	protected ObdServer obd;
	protected VehicleInfo car;

	@Before
	public void startObdServer() throws Exception {
		obd = ObdServer.start();
		car = obd.addVehicle("粤B12345", "123456", "13912345678");
		JocApplication.savePhoneNumber(RuntimeEnvironment.getApplication(), "13800138000");
		// Each test starts with no cached vehicle, so none sees another test's vehicle.
		JocApplication.setVehicleInfo(null);
		// Requests fail with 99999 while this flag is false.
		JocApplication.setGpsLogin(true);
	}

	@After
	public void stopObdServer() {
		obd.stop();
	}
}
