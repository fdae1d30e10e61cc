/*
 * Exercises chat requests over the CF link without the GPS base class. Setup starts the CF server,
 * marks the device online, connects NetWorker, and registers one listener under id 60 and another
 * under 6012. Replies to chat requests with ids 6012 and 6013 reach the listener under 60 and
 * never the one under 6012. The second test feeds raw frames to check that malformed ones are
 * skipped without breaking the stream. Teardown unregisters both listeners and closes the shared
 * TCP client before stopping the server, so the next test starts unconnected.
 */
package com.evsarix.net.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evsarix.Callbacks;
import com.evsarix.model.Result;
import com.evsarix.model.resources.NetHelper;
import com.evsarix.net.listener.OnMessageListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.CfServer;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	private CfServer cf;
	/**
	 * Thread-safe lists, as results may be added off the test thread while Callbacks.until polls
	 * them.
	 */
	private final List<Result> group = new CopyOnWriteArrayList<Result>();
	private final List<Result> exact = new CopyOnWriteArrayList<Result>();
	private final OnMessageListener groupListener = new OnMessageListener() {
		@Override
		public void onReceived(Result result) {
			group.add(result);
		}
	};
	private final OnMessageListener exactListener = new OnMessageListener() {
		@Override
		public void onReceived(Result result) {
			exact.add(result);
		}
	};

	@Before
	public void connect() throws Exception {
		cf = CfServer.start();
		GpsLinkTestBase.setOnline(true);
		NetWorker.getInstance().startConnectServer();
		NetHelper.getInstance().register(60, groupListener);
		NetHelper.getInstance().register(6012, exactListener);
	}

	@After
	public void disconnect() throws Exception {
		NetHelper.getInstance().unregister(60, groupListener);
		NetHelper.getInstance().unregister(6012, exactListener);
		NetWorker.getInstance().getTCP().onCloseTcpClient();
		cf.stop();
	}

	@Test
	public void chatMessagesPassTheLoginCheckAndComeBackToTheirGroup() throws Exception {
		NetHelper.getInstance().sendChatInfo(6012, "user2", "你好");
		Callbacks.until(() -> group.size() == 1);
		// The first frame the server received carries NetId 6000 rather than the chat's id, so
		// another request goes out before the chat itself.
		assertTrue(cf.received.get(0).contains("\"NetId\":6000"));
		assertEquals(6012, group.get(0).head.netId);
		assertEquals(0, group.get(0).head.resCode);
		assertEquals("user2", group.get(0).head.acceptId);
		assertEquals("你好", group.get(0).object);

		NetHelper.getInstance().sendChatsInfo(6013, "user3", "在吗");
		Callbacks.until(() -> group.size() == 2);
		assertEquals("在吗", group.get(1).object);
		// both requests were answered, so neither times out
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals(0, exact.size());
	}

	@Test
	public void framesWithAWrongMagicNumberOrAnOverlongBodyAreDropped() throws Exception {
		NetHelper.getInstance().sendChatInfo(6012, "user2", "一");
		Callbacks.until(() -> group.size() == 1);
		// Byte 3 of this frame and byte 11 of the next are altered; since the valid frame pushed
		// last becomes only the second result, both altered frames were dropped and the reader
		// still parsed the frame after them.
		byte[] magic = CfServer.frame(0, "{\"Head\":{\"NetId\":6012,\"ResCode\":0},\"Body\":\"二\"}");
		magic[3] = 1;
		cf.pushRaw(magic);
		// The pause lets the client read and discard each altered frame before the next push, so
		// the frames are handled one at a time.
		Thread.sleep(300);
		byte[] overlong = CfServer.frame(0, "{\"Head\":{\"NetId\":6012,\"ResCode\":0},\"Body\":\"三\"}");
		overlong[11] = (byte) 0xFF;
		cf.pushRaw(overlong);
		Thread.sleep(300);
		cf.pushRaw(CfServer.frame(0, "{\"Head\":{\"NetId\":6012,\"ResCode\":0},\"Body\":\"四\"}"));
		Callbacks.until(() -> group.size() == 2);
		assertEquals("四", group.get(1).object);
	}
}
