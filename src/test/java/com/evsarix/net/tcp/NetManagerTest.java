/*
 * Runs NetManager against a local ServerSocket whose accept loop collects every connection on a
 * background thread until the socket closes. The test points NetManager's static host and port at
 * that socket before calling getInstance, then sends text. It next reports a connection status of
 * 0 repeatedly until a second connection appears. Reflection then checks that the first link's
 * selector was closed and that the client closes a link the server drops.
 */
package com.evsarix.net.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evsarix.Callbacks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class NetManagerTest {
	@Test
	public void sendsTextAndReconnectsAfterTheLinkDrops() throws Exception {
		try (final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
			final List<Socket> accepted = new CopyOnWriteArrayList<Socket>();
			new Thread(() -> {
				try {
					while (true) {
						accepted.add(server.accept());
					}
				} catch (Exception e) {
					// closed
				}
			}).start();
			// Set before getInstance, which leads to a connection without any send, as the first
			// accept shows.
			NetManager.host = "127.0.0.1";
			NetManager.port = server.getLocalPort();
			NetManager manager = NetManager.getInstance(RuntimeEnvironment.getApplication());
			Callbacks.until(() -> accepted.size() == 1);
			manager.sendData("你好");
			InputStream in = accepted.get(0).getInputStream();
			// The two characters take three bytes each in UTF-8, so six bytes are read; read may
			// return fewer than asked, hence the loop.
			byte[] text = new byte[6];
			int read = 0;
			while (read < text.length) {
				read += in.read(text, read, text.length - read);
			}
			assertEquals("你好", new String(text, "UTF-8"));

			Client client = ReflectionHelpers.getField(manager, "mClient");
			Selector first = ReflectionHelpers.getField(client, "selector");
			// The status call is repeated inside the wait until a second connection has been
			// accepted.
			Callbacks.until(() -> {
				manager.notifyImConnectStatusChanged(0);
				return accepted.size() == 2;
			});
			// the reconnect closed the old link's selector, and with it its read thread
			assertFalse(first.isOpen());
			// a link the server closes is closed on the client too
			SocketChannel second = ReflectionHelpers.getField(client, "socketChannel");
			accepted.get(1).close();
			Callbacks.until(() -> !second.isOpen());
			for (Socket socket : accepted) {
				socket.close();
			}
		}
	}
}
