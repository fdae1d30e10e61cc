/*
 * Checks rules shared by OBDHelper requests: the not-logged-in code 99999, and -1 with the
 * connection message when the server cannot be reached. It also checks that a request gets -1 when
 * no answer comes within 30 seconds. Finally, it checks that the service phone list reaches both
 * JocData's call list and the preferences.
 */
package com.evsarix.model.resources;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evsarix.Callbacks;
import com.evsarix.common.JocApplication;
import com.evsarix.common.util.ByteCodec;
import com.evsarix.common.util.JocData;
import com.nortenex.obd.vo.ServicePhoneInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;

import standin.ObdServer;

@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest extends ObdTestBase {
	/**
	 * Returns the number of the first entry of the given call type in JocData's call list, or null
	 * when no entry has that type.
	 */
	private static String callNumber(int callType) {
		for (JocData.CallInfo info : JocData.getCallInfoList()) {
			if (info.callType == callType) {
				return info.callNumber;
			}
		}
		return null;
	}

	@Test
	public void servicePhoneListReachesCallListAndPreferences() throws Exception {
		ServicePhoneInfo phone = new ServicePhoneInfo();
		phone.setType(9);
		phone.setSimcard("4008009999");
		obd.put(ObdServer.SERVICE_PHONE, ObdServer.PLATFORM, phone);
		Context context = RuntimeEnvironment.getApplication();
		JocApplication.requestServerPhoneNumber(context);
		// The request is asynchronous, so the call list is polled.
		Callbacks.until(() -> "4008009999".equals(callNumber(9)));
		// The preference holds the list serialised to bytes and written as hex; decoding reverses
		// both steps.
		String hex = context.getSharedPreferences("joc.pref", Context.MODE_PRIVATE)
				.getString("phone.number.list", "");
		List<?> cached = (List<?>) ByteCodec.bytesToObject(ByteCodec.hexStr2Bytes_(hex));
		assertEquals("4008009999", ((ServicePhoneInfo) cached.get(0)).getSimcard());
	}

	@Test
	public void notLoggedInGives99999() {
		// With the GPS login flag down, the request fails with 99999 and the not-logged-in
		// message.
		JocApplication.setGpsLogin(false);
		Callbacks request = new Callbacks();
		OBDHelper.getVehicleInfo("粤B12345", "123456", request);
		assertEquals(99999, request.failure().head.resCode);
		assertEquals("用户未登陆", request.failure().head.resMsg);
	}

	@Test
	public void unreachableServiceGivesMinusOne() {
		// Nothing listens on the port, so the request fails with -1 and the check-network message.
		obd.stop();
		Callbacks request = new Callbacks();
		OBDHelper.getVehicleInfo("粤B12345", "123456", request);
		assertEquals(-1, request.failure().head.resCode);
		assertEquals("连接失败，请检查网络", request.failure().head.resMsg);
	}

	@Test
	public void noAnswerIn30SecondsFails() throws Exception {
		obd.stop();
		// A socket on the same port accepts the connection but never answers.
		try (ServerSocket silent = new ServerSocket(ObdServer.PORT, 1, InetAddress.getByName("127.0.0.1"))) {
			Callbacks request = new Callbacks();
			OBDHelper.getVehicleInfo("粤B12345", "123456", request);
			try (Socket accepted = silent.accept()) {
				// The timeout runs on the main looper. Idling 29 seconds gives no failure, and one
				// more second gives exactly one failure, with -1.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
				assertEquals(0, request.failures.size());
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				assertEquals(1, request.failures.size());
				assertEquals(-1, request.failures.get(0).head.resCode);
			}
		}
	}
}
