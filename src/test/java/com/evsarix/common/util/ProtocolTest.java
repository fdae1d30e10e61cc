/*
 * Checks the byte layout of the two wire formats built by ProtocolAW and ProtocolCF, using
 * ByteCodec to decode fields back. AW frames start with two 0x29 bytes and a command byte, carry
 * the saved phone number in BCD, then the body, an XOR checksum and a 0x0D tail. CF frames put a
 * 44-byte header before the body, holding a magic number, the body length, a message type, a
 * creation time and a request counter.
 */
package com.evsarix.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evsarix.common.JocApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
	/**
	 * The AW frame embeds the app's saved phone number, so it is saved before each test; the
	 * checks below expect its last ten digits.
	 */
	@Before
	public void setPhoneNumber() {
		JocApplication.savePhoneNumber(RuntimeEnvironment.getApplication(), "13800138000");
	}

	/**
	 * XORs every byte except the last two, which are the checksum slot and the 0x0D tail, giving
	 * the value the frame's checksum byte must equal.
	 */
	private static byte xor(byte[] frame) {
		byte crc = 0;
		for (int i = 0; i < frame.length - 2; i++) {
			crc ^= frame[i];
		}
		return crc;
	}

	@Test
	public void awFrameHasHeadCommandPhoneBodyChecksumAndTail() {
		// Eleven digits pack into six BCD bytes with a leading zero nibble, which is why bcd2Str
		// gives back "013912345678".
		byte[] body = ByteCodec.phoneToBCD("13912345678");
		assertEquals("013912345678", ByteCodec.bcd2Str(body));
		byte[] frame = ProtocolAW.getInstance().getSendData(140, body);
		// 17 bytes: 2 head bytes, the command, 5 phone bytes with the length byte at offset 4
		// among them, 6 body bytes, the checksum and the tail.
		assertEquals(6 + 6 + 5, frame.length);
		assertEquals(0x29, frame[0]);
		assertEquals(0x29, frame[1]);
		// Masked with 0xFF because 140 does not fit in a signed byte.
		assertEquals(140, frame[2] & 0xFF);
		// offsets 3 and 5-8 carry the last ten digits of the phone; the length's low byte stays at 4
		assertEquals(12, frame[4]);
		assertEquals("3800138000", ByteCodec.bcd2Str(new byte[] { frame[3], frame[5], frame[6], frame[7], frame[8] }));
		assertArrayEquals(body, Arrays.copyOfRange(frame, 9, 15));
		assertEquals(xor(frame), frame[frame.length - 2]);
		assertEquals(0x0D, frame[frame.length - 1]);
	}

	@Test
	public void positionFrameCarriesBcdTimeAndCoordinates() {
		// 22.5 degrees is 22 degrees 30 minutes, written as 2230000; 113.75 is 113 degrees 45
		// minutes, written as 11345000.
		int lat = ProtocolAW.toAwGps(22.5);
		int lng = ProtocolAW.toAwGps(113.75);
		assertEquals(2230000, lat);
		assertEquals(11345000, lng);
		byte[] frame = ProtocolAW.getDataTest(lng, lat);
		assertEquals(0x80, frame[2] & 0xFF);
		// Bytes 9 to 22 decode to 28 digits: a 12-digit timestamp, then the latitude zero-padded
		// to eight digits, then the longitude.
		String bcd = ByteCodec.bcd2Str(Arrays.copyOfRange(frame, 9, 23));
		assertTrue(bcd.substring(0, 12).matches("\\d{12}"));
		assertEquals("02230000", bcd.substring(12, 20));
		assertEquals("11345000", bcd.substring(20, 28));
		assertEquals(xor(frame), frame[frame.length - 2]);
		assertEquals(0x0D, frame[frame.length - 1]);
		// The reverse conversion: "22.30000" read as 22 degrees 30 minutes is 22.5 degrees, scaled
		// to 2250000.
		assertEquals(2250000, ProtocolAW.awGps2Gps("22.30000"));
	}

	@Test
	public void cfFrameHasA44ByteHeaderBeforeTheBody() throws Exception {
		byte[] body = "{\"Head\":{},\"Body\":null}".getBytes("utf-8");
		ProtocolCF protocol = ProtocolCF.getInstance();
		byte[] frame = protocol.getSendData(body);
		// Header offsets checked below: magic 0-3, body length 8-11, the value 1 at 12-15, message
		// type 20-23, creation millis 24-31, request code 32-39.
		assertEquals(44 + body.length, frame.length);
		assertEquals(ProtocolCF.MAGIC_NO, ByteCodec.bytesToInt(Arrays.copyOfRange(frame, 0, 4)));
		assertEquals(body.length, ByteCodec.bytesToInt(Arrays.copyOfRange(frame, 8, 12)));
		assertEquals(1, ByteCodec.bytesToInt(Arrays.copyOfRange(frame, 12, 16)));
		assertEquals(ProtocolCF.MSG_TYPE_JSON, ByteCodec.bytesToInt(Arrays.copyOfRange(frame, 20, 24)));
		long created = ByteCodec.bytesToLong(Arrays.copyOfRange(frame, 24, 32));
		assertTrue(Math.abs(System.currentTimeMillis() - created) < 60000);
		long reqCode = ByteCodec.bytesToLong(Arrays.copyOfRange(frame, 32, 40));
		// The singleton's request code rises by one for each frame it builds, so the next frame
		// carries reqCode + 1.
		assertEquals(reqCode + 1, ByteCodec.bytesToLong(Arrays.copyOfRange(ProtocolCF.getInstance().getSendData(body), 32, 40)));
		assertArrayEquals(body, Arrays.copyOfRange(frame, 44, frame.length));
	}
}
