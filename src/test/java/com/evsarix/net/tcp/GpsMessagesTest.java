package com.evsarix.net.tcp;

import static org.junit.Assert.assertEquals;

import com.evsarix.Callbacks;
import com.evsarix.common.config.MessageCenter;
import com.evsarix.model.Result;
import com.evsarix.model.resources.NetHelper;
import com.evsarix.net.listener.OnMessageListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.GpsServer;

@RunWith(RobolectricTestRunner.class)
public class GpsMessagesTest extends GpsLinkTestBase {
	private final List<Result> received = new CopyOnWriteArrayList<Result>();
	private final OnMessageListener listener = new OnMessageListener() {
		@Override
		public void onReceived(Result result) {
			received.add(result);
		}
	};

	@After
	public void unregister() {
		for (int netId : new int[] { 140, 144, 149 }) {
			NetHelper.getInstance().unregister(netId, listener);
		}
	}

	private Result next(int count) {
		Callbacks.until(() -> received.size() >= count);
		return received.get(count - 1);
	}

	@Test
	public void loginReplyVerifyCodeAndClearFaultResultReachListeners() throws Exception {
		NetHelper.getInstance().register(MessageCenter.netId.GPS_LOGIN_IN, listener);
		NetWorker.getInstance().loginGpsServer("13912345678");
		assertEquals(140, next(1).head.netId);
		assertEquals(0, next(1).head.resCode);

		NetHelper.getInstance().register(MessageCenter.netId.GPS_VERIFY_CODE, listener);
		gps.push(149, "8531".getBytes("GBK"));
		assertEquals("8531", next(2).object);

		NetHelper.getInstance().register(MessageCenter.netId.GPS_CLEAR_FAULT, listener);
		gps.push(144, new byte[] { 0 });
		assertEquals(true, next(3).object);
		gps.push(144, new byte[] { 1 });
		assertEquals(false, next(4).object);
	}

	@Test
	public void frameBeforeItsListenerIsReplayedOnRegister() throws Exception {
		gps.push(149, "1111".getBytes("GBK"));
		Thread.sleep(500);
		assertEquals(0, received.size());
		NetHelper.getInstance().register(MessageCenter.netId.GPS_VERIFY_CODE, listener);
		assertEquals("1111", next(1).object);
	}

	@Test
	public void joinedFramesParseAndBadHeadsAreDropped() throws Exception {
		NetHelper.getInstance().register(MessageCenter.netId.GPS_VERIFY_CODE, listener);
		ByteArrayOutputStream joined = new ByteArrayOutputStream();
		joined.write(GpsServer.frame(149, "2222".getBytes("GBK")));
		joined.write(GpsServer.frame(149, "3333".getBytes("GBK")));
		gps.pushRaw(joined.toByteArray());
		assertEquals("2222", next(1).object);
		assertEquals("3333", next(2).object);

		byte[] bad = GpsServer.frame(149, "4444".getBytes("GBK"));
		bad[1] = 0x28;
		gps.pushRaw(bad);
		Thread.sleep(300);
		gps.push(149, "5555".getBytes("GBK"));
		assertEquals("5555", next(3).object);
	}
}
