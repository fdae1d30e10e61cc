/*
 * The part the TCP stand-ins (GpsServer, CfServer) share: a server socket on 127.0.0.1 that
 * keeps its clients, reads each on its own thread and hands the bytes read so far to consume.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

abstract class TcpStub {
	private final ServerSocket mServerSocket;
	private final List<Socket> mClients = new ArrayList<Socket>();

	protected TcpStub(int port) throws IOException {
		mServerSocket = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
	}

	/** Starts accepting clients; called once the stand-in is built. */
	protected void listen() {
		new Thread(() -> {
			try {
				while (true) {
					final Socket client = mServerSocket.accept();
					synchronized (mClients) {
						mClients.add(client);
					}
					new Thread(() -> serve(client)).start();
				}
			} catch (IOException e) {
				// closed by stop()
			}
		}).start();
	}

	/** Reads the frames at the start of buf, answers them and returns how many bytes they took. */
	protected abstract int consume(Socket client, byte[] buf) throws Exception;

	private void serve(Socket client) {
		ByteArrayOutputStream pending = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		try {
			InputStream in = client.getInputStream();
			int n;
			while ((n = in.read(chunk)) > 0) {
				pending.write(chunk, 0, n);
				byte[] buf = pending.toByteArray();
				int used = consume(client, buf);
				pending.reset();
				pending.write(buf, used, buf.length - used);
			}
		} catch (Exception e) {
			// client gone
		}
		synchronized (mClients) {
			mClients.remove(client);
		}
	}

	public void stop() throws IOException {
		mServerSocket.close();
		synchronized (mClients) {
			for (Socket client : mClients) {
				client.close();
			}
			mClients.clear();
		}
	}

	public int clientCount() {
		synchronized (mClients) {
			return mClients.size();
		}
	}

	protected static void write(Socket client, byte[] data) throws IOException {
		synchronized (client) {
			client.getOutputStream().write(data);
			client.getOutputStream().flush();
		}
	}

	/** Sends raw bytes to every connected client. */
	public void pushRaw(byte[] data) throws IOException {
		synchronized (mClients) {
			for (Socket client : mClients) {
				write(client, data);
			}
		}
	}
}
