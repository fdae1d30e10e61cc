/*
 * Covers the GPS message path from raw frames to listeners registered through NetHelper, and the
 * TcpWorker that carries them. The first tests push frames from the GPS server and read the
 * results one listener collects. They check login replies, verify codes, clear-fault results,
 * replay of a frame that arrived before its listener, frames joined in one write, and a corrupted
 * frame. The rest check that a dropped link is reconnected and that a reopen replaces the socket.
 * They also check that a host which cannot be parsed is retried once the setting changes, and that
 * a packet far larger than the socket buffers arrives whole.
 */
package com.evsarix.net.tcp;

import static org.junit.Assert.assertArrayEquals;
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
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.SelectionKey;
import java.util.List;
import java.util.Random;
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
		// Removes the listener from every id used here, so it cannot collect results in later
		// tests.
		for (int netId : new int[] { 140, 144, 149 }) {
			NetHelper.getInstance().unregister(netId, listener);
		}
	}

	/**
	 * Waits for at least count results and returns the count-th, counted from 1; next(2) after
	 * next(1) therefore waits for one more result.
	 */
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
		// Each frame is pushed only after its id's listener is registered, so results arrive in
		// the order next reads them.
		gps.push(149, "8531".getBytes("GBK"));
		assertEquals("8531", next(2).object);

		NetHelper.getInstance().register(MessageCenter.netId.GPS_CLEAR_FAULT, listener);
		// A body byte of 0 yields true and 1 yields false.
		gps.push(144, new byte[] { 0 });
		assertEquals(true, next(3).object);
		gps.push(144, new byte[] { 1 });
		assertEquals(false, next(4).object);
	}

	@Test
	public void frameBeforeItsListenerIsReplayedOnRegister() throws Exception {
		// No listener is registered for this id yet, so nothing is collected; registering
		// afterwards delivers the held result.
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
		// Two frames written in one push must be split and delivered in order.
		joined.write(GpsServer.frame(149, "2222".getBytes("GBK")));
		joined.write(GpsServer.frame(149, "3333".getBytes("GBK")));
		gps.pushRaw(joined.toByteArray());
		assertEquals("2222", next(1).object);
		assertEquals("3333", next(2).object);

		byte[] bad = GpsServer.frame(149, "4444".getBytes("GBK"));
		// Changing byte 1 spoils the frame; the next valid frame becomes result 3, so the
		// corrupted one produced no result.
		bad[1] = 0x28;
		gps.pushRaw(bad);
		Thread.sleep(300);
		gps.push(149, "5555".getBytes("GBK"));
		assertEquals("5555", next(3).object);
	}

	@Test
	public void droppedLinkIsReconnectedAndAReopenClosesTheOldSocket() throws Exception {
		gps.stop();
		Callbacks.until(() -> {
			try {
				gps = GpsServer.start();
				return true;
			} catch (IOException e) {
				return false; // the port is still being released
			}
		});
		// no send is needed: the closed link is seen and connected again
		Callbacks.until(() -> gps.clientCount() == 1);

		// The entry under 101 is the link to this GPS server; reopening must give it a new
		// selection key, close the old channel and still leave exactly one client on the server.
		TcpWorker.Server link = NetWorker.getInstance().getTCP().getServerMap().get(101);
		SelectionKey old = link.selKey;
		NetWorker.getInstance().openConnectClient();
		Callbacks.until(() -> link.selKey != old && !old.channel().isOpen() && gps.clientCount() == 1);
	}

	@Test
	public void aHostThatDoesNotResolveIsTriedAgain() throws Exception {
		// A fresh TcpWorker, independent of the NetWorker singleton, with one server under id 7.
		TcpWorker worker = new TcpWorker();
		// a mistyped host setting; it fails before any lookup leaves the machine
		TcpWorker.Server server = new TcpWorker.Server(7, "[gps-server", GpsServer.PORT);
		worker.addServerListener(server);
		worker.onSend(7, new byte[] { 1 });
		// isFinished turns true once the attempt with the bad host fails; after sHost is corrected
		// a further send must produce a selection key, so the failure does not disable the entry.
		Callbacks.until(() -> server.isFinished);
		server.sHost = "127.0.0.1";
		worker.onSend(7, new byte[] { 1 });
		Callbacks.until(() -> server.selKey != null);
		worker.onCloseTcpClient();
	}

	@Test
	public void aPacketTheSocketTakesOnlyPartOfIsSentWhole() throws Exception {
		// Port 0 picks a free port, and the accepted socket is not read until onSend has returned.
		try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			TcpWorker worker = new TcpWorker();
			TcpWorker.Server server = new TcpWorker.Server(8, "127.0.0.1", peer.getLocalPort());
			worker.addServerListener(server);
			worker.setNotLoginVerifyById(8, true);
			worker.onCreateTcpClient();
			try (Socket socket = peer.accept()) {
				// Waits until the channel is connected and ready for writing before sending.
				Callbacks.until(() -> server.selKey != null && server.selKey.isValid() && server.selKey.isWritable());
				// far more than the socket buffers hold while nobody reads
				byte[] data = new byte[32 << 20];
				new Random(1).nextBytes(data);
				worker.onSend(8, data);
				byte[] got = new byte[data.length];
				// readFully blocks until every byte has arrived, and the 15-second timeout makes a
				// short send fail the test instead of hanging it.
				socket.setSoTimeout(15000);
				new DataInputStream(socket.getInputStream()).readFully(got);
				assertArrayEquals(data, got);
			} finally {
				worker.onCloseTcpClient();
			}
		}
	}
}
