/*
 * Sends remote-control commands through NetHelper over the GPS link and checks both the encoded
 * frames and the results delivered to a listener under GPS_CTL_CENTER. With a vehicle SIM card
 * set, a control request is answered with result code 0 and its sub-command as the object. A plain
 * command is answered with 0, and answered requests produce no later timeout. When the link is
 * down, a control command gets a result of -1 with its sub-command after exactly 30 seconds of
 * main-looper time. That command is also removed from the send queue, while a queued position
 * stays.
 */
package com.evsarix.net.tcp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evsarix.Callbacks;
import com.evsarix.common.JocApplication;
import com.evsarix.common.config.MessageCenter;
import com.evsarix.common.util.ByteCodec;
import com.evsarix.model.Result;
import com.evsarix.model.resources.NetHelper;
import com.evsarix.net.listener.OnMessageListener;
import com.nortenex.obd.vo.VehicleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.GpsServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest extends GpsLinkTestBase {
	private final List<Result> replies = new CopyOnWriteArrayList<Result>();
	private final OnMessageListener listener = new OnMessageListener() {
		@Override
		public void onReceived(Result result) {
			replies.add(result);
		}
	};

	@Test
	public void controlReplyReachesTheListenerWithItsSubCommand() {
		VehicleInfo vehicle = new VehicleInfo();
		// The vehicle's SIM card is the first number written into each control frame.
		vehicle.setSimcard("13912345678");
		JocApplication.setVehicleInfo(vehicle);
		NetHelper.getInstance().register(MessageCenter.netId.GPS_CTL_CENTER, listener);
		NetHelper.getInstance().sendCtlToServerGPS(MessageCenter.netId.GPS_CTL_CENTER,
				MessageCenter.netId.GPS_CTR_ON_GARRISON, "13800138000");
		Callbacks.until(() -> !replies.isEmpty());
		assertEquals(0, replies.get(0).head.resCode);
		assertEquals(5, replies.get(0).object);
		byte[] body = GpsServer.body(gps.frames(GpsServer.CONTROL).get(0));
		// Decoded as BCD, the body is 05, then the SIM card and the given number, each written as
		// 12 digits with a leading 0; the reply object 5 matches the leading 05.
		assertEquals("05" + "013912345678" + "013800138000", ByteCodec.bcd2Str(body));

		NetHelper.getInstance().sendCmdToServerGPS(MessageCenter.netId.GPS_CTL_CENTER);
		Callbacks.until(() -> replies.size() == 2);
		assertEquals(0, replies.get(1).object);
		// The plain command's body holds only the SIM card digits, and its reply object is 0.
		assertEquals("013912345678", ByteCodec.bcd2Str(GpsServer.body(gps.frames(GpsServer.CONTROL).get(1))));
		// answered commands do not time out
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals(2, replies.size());
		NetHelper.getInstance().unregister(MessageCenter.netId.GPS_CTL_CENTER, listener);
	}

	@Test
	public void noReplyGivesMinusOneAfter30Seconds() throws Exception {
		gps.stop();
		TcpWorker.Server link = NetWorker.getInstance().getTCP().getServerMap().get(101);
		// Waits until entry 101 has no valid key, so the following sends can only queue.
		Callbacks.until(() -> link.selKey == null || !link.selKey.isValid());
		// a position waits in the queue ahead of the command
		NetWorker.getInstance().sendToServerGPSData();
		NetHelper.getInstance().register(MessageCenter.netId.GPS_CTL_CENTER, listener);
		NetHelper.getInstance().sendCtlToServerGPS(MessageCenter.netId.GPS_CTL_CENTER,
				MessageCenter.netId.GPS_CTR_OPEN_DOOR, null);
		// At 29 seconds nothing has been reported; one more second brings the timeout result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertEquals(0, replies.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, replies.size());
		assertEquals(-1, replies.get(0).head.resCode);
		assertEquals(MessageCenter.netId.GPS_CTR_OPEN_DOOR, replies.get(0).object);
		// the timed-out command leaves the queue, the position stays to be sent
		assertEquals(1, link.sendLinkedList.size());
		// Byte 2 of a queued packet holds its message id, here the position id.
		assertEquals(GpsServer.POSITION, link.sendLinkedList.peek()[2] & 0xFF);
		NetHelper.getInstance().unregister(MessageCenter.netId.GPS_CTL_CENTER, listener);
	}
}
