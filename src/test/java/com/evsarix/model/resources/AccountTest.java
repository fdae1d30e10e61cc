/*
 * Exercises OBDHelper's account calls against the ObdServer started by ObdTestBase with one
 * vehicle (plate 粤B12345, password 123456, SIM 13912345678). The calls covered are login by plate,
 * scan login, phone registration, password and name changes, and last-login reporting. Each call
 * reports through a Callbacks object whose success or failure carries a Result with resCode and
 * resMsg. The tests check those codes and also what the calls leave in JocApplication.
 */
package com.evsarix.model.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evsarix.Callbacks;
import com.evsarix.common.JocApplication;
import com.evsarix.common.JocService;
import com.evsarix.model.Result;
import com.evsarix.net.tcp.NetWorker;
import com.nortenex.obd.vo.ScanInfo;
import com.nortenex.obd.vo.VehicleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ObdTestBase {
	@Test
	public void validUserStoresVehicleLogsInAndReportsLastLogin() {
		Callbacks login = new Callbacks();
		OBDHelper.validUser("粤B12345", "123456", login);
		// The base class raised the GPS login flag, yet it is down straight after the call. So
		// validUser clears it before the answer arrives, and it is raised again, along with the
		// TCP login flag, once the vehicle is stored.
		assertFalse(JocApplication.isGpsLogin());
		VehicleInfo vehicle = (VehicleInfo) login.object();
		assertEquals(car.getVid(), vehicle.getVid());
		assertEquals("13912345678", JocApplication.getVehicleInfo().getSimcard());
		assertTrue(JocApplication.isGpsLogin());
		assertTrue(JocApplication.isGpsTcpLogin());
		// The last-login report carries the driver id and the saved phone number and reaches the
		// server later, so it is polled for.
		Callbacks.until(() -> obd.recorded.contains("lastLogin " + car.getDriverId() + " 13800138000"));
	}

	@Test
	public void validUserFailsOnWrongPasswordAndOnAccountWithoutVehicle() {
		// the login name passes the password check but names no plate
		Callbacks rename = new Callbacks();
		OBDHelper.updateLoginName("zhangsan", "粤B12345", "123456", rename);
		rename.success();

		Callbacks wrong = new Callbacks();
		OBDHelper.validUser("粤B12345", "654321", wrong);
		// A wrong password fails with the check-your-credentials message and leaves the login flag
		// down.
		assertEquals("请检查验证信息", wrong.failure().head.resMsg);
		assertFalse(JocApplication.isGpsLogin());
		Callbacks noVehicle = new Callbacks();
		OBDHelper.validUser("zhangsan", "123456", noVehicle);
		Result result = noVehicle.failure();
		// The account without a vehicle fails with resCode -1 and leaves no vehicle cached.
		assertEquals(-1, result.head.resCode);
		assertFalse(JocApplication.isGpsLogin());
		assertNull(JocApplication.getVehicleInfo());
	}

	@Test
	public void checkScanHasThreeOutcomes() throws Exception {
		// a scan login also logs in to the GPS server, over the service's link
		ServiceController<JocService> service = Robolectric.buildService(JocService.class).create();
		Callbacks ok = new Callbacks();
		OBDHelper.checkScan(car.getVid(), "123456", ok);
		// checkScan result codes: 0 on success, 1 for a wrong password, -1 for an unknown vid.
		assertEquals(0, ok.success().head.resCode);
		assertEquals(car.getVid(), JocApplication.getVehicleInfo().getVid());
		Callbacks.until(() -> obd.recorded.contains("lastLogin " + car.getDriverId() + " 13800138000"));

		Callbacks wrong = new Callbacks();
		OBDHelper.checkScan(car.getVid(), "000000", wrong);
		assertEquals(1, wrong.failure().head.resCode);
		Callbacks unknown = new Callbacks();
		OBDHelper.checkScan("999", "123456", unknown);
		assertEquals(-1, unknown.failure().head.resCode);
		// The service and the NetWorker's shared TCP client are closed so the GPS link opened by
		// the login does not outlive this test.
		service.destroy();
		NetWorker.getInstance().getTCP().onCloseTcpClient();
	}

	@Test
	public void registerByPhoneHasThreeOutcomes() throws Exception {
		ServiceController<JocService> service = Robolectric.buildService(JocService.class).create();
		Callbacks code = new Callbacks();
		// object() of the verify-code request is the code itself, which the registration must echo
		// back.
		OBDHelper.getVerifyCodes("13700001111", code);
		ScanInfo scan = new ScanInfo();
		scan.setMobile("13700001111");
		scan.setVerifyCode((String) code.object());

		Callbacks first = new Callbacks();
		OBDHelper.register(scan, first);
		VehicleInfo created = (VehicleInfo) first.object();
		// Register outcomes: 0 creates the account with a non-empty password and caches it with
		// the mobile as login name; a repeat gets 1 with the already-registered message; a wrong
		// code gets -1.
		assertEquals(0, first.success().head.resCode);
		assertFalse(created.getPassword().equals(""));
		assertEquals("13700001111", JocApplication.getVehicleInfo().getLoginName());

		Callbacks again = new Callbacks();
		OBDHelper.register(scan, again);
		assertEquals(1, again.failure().head.resCode);
		assertEquals("该手机号码已经注册", again.failure().head.resMsg);

		scan.setVerifyCode("wrong");
		Callbacks bad = new Callbacks();
		OBDHelper.register(scan, bad);
		assertEquals(-1, bad.failure().head.resCode);
		service.destroy();
		NetWorker.getInstance().getTCP().onCloseTcpClient();
	}

	@Test
	public void passwordAndLoginNameChangesRefreshTheCachedVehicle() {
		// Starts from the vehicle as the server holds it, so the cached copy can be compared after
		// each change.
		JocApplication.setVehicleInfo(obd.getVehicleInfo("粤B12345", "123456"));
		Callbacks password = new Callbacks();
		OBDHelper.updatePassword("粤B12345", "123456", "888888", password);
		password.success();
		// The cached vehicle takes the new password, and the old one no longer validates the AFS
		// password.
		assertEquals("888888", JocApplication.getVehicleInfo().getPassword());
		Callbacks stale = new Callbacks();
		OBDHelper.validAFSPass("粤B12345", "123456", stale);
		assertEquals("验证安全卫士密码失败", stale.failure().head.resMsg);

		Callbacks name = new Callbacks();
		OBDHelper.updateLoginName("lisi", "粤B12345", "888888", name);
		name.success();
		assertEquals("lisi", JocApplication.getVehicleInfo().getLoginName());

		Callbacks afs = new Callbacks();
		// After the AFS password change, validAFSPass yields Boolean true, while updatePassword
		// refuses the replaced vehicle password.
		OBDHelper.updateAFSPassword("lisi", "888888", "777777", afs);
		afs.success();
		Callbacks valid = new Callbacks();
		OBDHelper.validAFSPass("lisi", "777777", valid);
		assertEquals(true, valid.object());
		Callbacks wrongOld = new Callbacks();
		OBDHelper.updatePassword("lisi", "123456", "000000", wrongOld);
		assertEquals("更改密码失败", wrongOld.failure().head.resMsg);
	}

	@Test
	public void lastLoginIsReportedOnlyWithAKnownPhoneNumber() {
		Callbacks known = new Callbacks();
		// A known driver with the saved phone is accepted; the unknown driver "D0" gets -1.
		OBDHelper.lastLogin(car.getDriverId(), "13800138000", known);
		known.success();
		Callbacks unknown = new Callbacks();
		OBDHelper.lastLogin("D0", "13800138000", unknown);
		assertEquals(-1, unknown.failure().head.resCode);
		// With the phone number emptied, the one-argument lastLogin adds nothing, so the server's
		// record holds one entry: the first report.
		JocApplication.savePhoneNumber(org.robolectric.RuntimeEnvironment.getApplication(), "");
		OBDHelper.lastLogin(car.getDriverId());
		assertEquals(1, obd.recorded.size());
	}
}
