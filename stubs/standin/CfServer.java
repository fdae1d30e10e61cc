/*
 * Stand-in for the CF message server, which cannot be had here: a TCP server on
 * 127.0.0.1:6925 that reads ProtocolCF frames (44-byte header, then UTF-8 JSON), answers the login
 * check 6000 with ResCode 0, and delivers each chat message to every connected client as a reply
 * with the same NetId, ResCode 0 and the message as Body.
 */
package standin;

import org.json.JSONObject;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CfServer extends TcpStub {
	public static final int PORT = 6925;
	public static final int HEAD_LENGTH = 44;

	/** The JSON text of every frame read, in order. */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	private CfServer() throws IOException {
		super(PORT);
	}

	public static CfServer start() throws IOException {
		CfServer cf = new CfServer();
		cf.listen();
		return cf;
	}

	/**
	 * A header starts with magic 0 and CRC 0, then the body length, version 1, no encryption and
	 * message type 1 (JSON); bytes that do not start such a header are skipped.
	 */
	private static boolean isHead(ByteBuffer buf, int at) {
		return buf.getInt(at) == 0 && buf.getInt(at + 4) == 0 && buf.getInt(at + 8) >= 0
				&& buf.getInt(at + 12) == 1 && buf.getInt(at + 16) == 0 && buf.getInt(at + 20) == 1;
	}

	@Override
	protected int consume(Socket client, byte[] bytes) throws Exception {
		ByteBuffer buf = ByteBuffer.wrap(bytes);
		int start = 0;
		while (bytes.length - start >= HEAD_LENGTH) {
			if (!isHead(buf, start)) {
				start++;
				continue;
			}
			int length = HEAD_LENGTH + buf.getInt(start + 8);
			if (bytes.length - start < length) {
				break;
			}
			long reqCode = buf.getLong(start + 32);
			String json = new String(bytes, start + HEAD_LENGTH, length - HEAD_LENGTH, "UTF-8");
			start += length;
			received.add(json);
			answer(client, reqCode, json);
		}
		return start;
	}

	private void answer(Socket client, long reqCode, String json) throws Exception {
		JSONObject head = new JSONObject(json).getJSONObject("Head");
		int netId = head.getInt("NetId");
		JSONObject reply = new JSONObject();
		reply.put("Head", new JSONObject().put("NetId", netId).put("ResCode", 0)
				.put("AcceptId", head.optString("AcceptId")));
		if (netId == 6000) {
			reply.put("Body", JSONObject.NULL);
			write(client, frame(reqCode, reply.toString()));
			return;
		}
		reply.put("Body", new JSONObject(json).opt("Body"));
		pushRaw(frame(reqCode, reply.toString()));
	}

	/** A ProtocolCF frame around the JSON text. */
	public static byte[] frame(long reqCode, String json) throws IOException {
		byte[] body = json.getBytes("UTF-8");
		ByteBuffer frame = ByteBuffer.allocate(HEAD_LENGTH + body.length);
		frame.putInt(0).putInt(0).putInt(body.length).putInt(1).putInt(0).putInt(1)
				.putLong(System.currentTimeMillis()).putLong(reqCode).putInt(0).put(body);
		return frame.array();
	}
}
