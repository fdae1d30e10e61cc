/*
 * Stand-in for the GPS platform server, which commands vehicles and cannot be had here: a plain
 * TCP server on 127.0.0.1:5005 that reads ProtocolAW frames, records them, answers positions,
 * logins and control commands the way DispachManager reads replies, and pushes the platform's
 * frames (navigation, alerts, verify code, clear-fault result) when asked.
 */
package standin;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GpsServer extends TcpStub {
	public static final int PORT = 5005;
	public static final int POSITION = 0x80, CONTROL = 139, LOGIN = 140;

	/** Every frame read from the clients, in order. */
	public final List<byte[]> frames = Collections.synchronizedList(new ArrayList<byte[]>());

	private GpsServer() throws IOException {
		super(PORT);
	}

	public static GpsServer start() throws IOException {
		GpsServer gps = new GpsServer();
		gps.listen();
		return gps;
	}

	/**
	 * Splits the stream into frames: head 0x29 0x29, command at 2, length at 3-4 with body from
	 * 9, checksum, tail. ProtocolAW writes a phone digit pair over offset 3, so the length is
	 * taken from offset 4 alone (every frame here is shorter than 256 bytes).
	 */
	@Override
	protected int consume(Socket client, byte[] buf) throws IOException {
		int start = 0;
		while (buf.length - start >= 5) {
			if (buf[start] != 0x29 || buf[start + 1] != 0x29) {
				start++;
				continue;
			}
			int length = (buf[start + 4] & 0xFF) + 5;
			if (buf.length - start < length) {
				break;
			}
			byte[] frame = Arrays.copyOfRange(buf, start, start + length);
			start += length;
			frames.add(frame);
			answer(client, frame);
		}
		return start;
	}

	/** Replies with command 33: the request's checksum, the answered command, a sub-command. */
	private void answer(Socket client, byte[] frame) throws IOException {
		int cmd = frame[2] & 0xFF;
		if (cmd != POSITION && cmd != LOGIN && cmd != CONTROL) {
			return;
		}
		// a control frame's body starts with the sub-command unless it carries the SIM alone
		int sub = cmd == CONTROL && body(frame).length > 6 ? frame[9] : 0;
		byte[] reply = { 0x29, 0x29, 33, 0, 5, frame[frame.length - 2], (byte) cmd, (byte) sub, 0, 0x0D };
		reply[8] = checksum(reply);
		write(client, reply);
	}

	public static byte[] body(byte[] frame) {
		return Arrays.copyOfRange(frame, 9, frame.length - 2);
	}

	private static byte checksum(byte[] frame) {
		byte crc = 0;
		for (int i = 0; i < frame.length - 2; i++) {
			crc ^= frame[i];
		}
		return crc;
	}

	/** A platform frame as DispachManager reads it: body from offset 9, then checksum and tail. */
	public static byte[] frame(int cmd, byte[] body) {
		byte[] frame = new byte[body.length + 11];
		frame[0] = 0x29;
		frame[1] = 0x29;
		frame[2] = (byte) cmd;
		frame[3] = (byte) ((body.length + 6) >> 8);
		frame[4] = (byte) (body.length + 6);
		System.arraycopy(body, 0, frame, 9, body.length);
		frame[frame.length - 2] = checksum(frame);
		frame[frame.length - 1] = 0x0D;
		return frame;
	}

	public void push(int cmd, byte[] body) throws IOException {
		pushRaw(frame(cmd, body));
	}

	/** The frames read with the given command. */
	public List<byte[]> frames(int cmd) {
		List<byte[]> found = new ArrayList<byte[]>();
		synchronized (frames) {
			for (byte[] frame : frames) {
				if ((frame[2] & 0xFF) == cmd) {
					found.add(frame);
				}
			}
		}
		return found;
	}
}
