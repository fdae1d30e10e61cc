/*
 * Tests RTDialView. Its constructor reads min, max and the rotation bounds from an AttributeSet,
 * so newDial hands it a parser over a hand-built binary XML element. The tests check how a value
 * maps to the needle angle and that measuring follows the size of the dial image, which
 * setDailImage replaces.
 */
package com.nortenex.mobile.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.torrarix.jocyjt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class RTDialViewTest {
	/**
	 * String pool entries: index 0 is the element name and indexes 1 to 4 are the attribute names,
	 * in the same order as the values in newDial.
	 */
	private static final String[] STRINGS = { "dial", "min", "max", "minRotation", "maxRotation" };

	/**
	 * A view's attributes must come from compiled XML, as a layout gives them: this builds the
	 * binary form of <dial min="0" max="100" minRotation="0" maxRotation="270"/> with the values
	 * typed as floats and no namespace, which is how RTDialView reads them.
	 */
	private RTDialView newDial() throws Exception {
		float[] values = { 0f, 100f, 0f, 270f };
		// The pool is written to a scratch buffer first, because its header needs the pool size,
		// which is known only after the strings are written; 512 bytes is ample for five short
		// names.
		ByteBuffer pool = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
		// String data starts after the 28-byte pool header and one 4-byte offset per string: 28 +
		// 4 * 5 = 48.
		int stringsStart = 28 + 4 * STRINGS.length;
		pool.position(stringsStart);
		int[] offsets = new int[STRINGS.length];
		for (int i = 0; i < STRINGS.length; i++) {
			// Offsets count from the start of the string data, so the first is 0.
			offsets[i] = pool.position() - stringsStart;
			// Each UTF-16 entry is a length, the chars and a zero terminator: "dial" takes 2 + 8 +
			// 2 = 12 bytes.
			pool.putShort((short) STRINGS[i].length());
			for (char c : STRINGS[i].toCharArray()) {
				pool.putChar(c);
			}
			pool.putShort((short) 0);
		}
		// Pads the pool to a 4-byte boundary, since the chunk after it must be aligned.
		while (pool.position() % 4 != 0) {
			pool.put((byte) 0);
		}
		int poolSize = pool.position();
		pool.position(0);
		// Pool header: string pool chunk type, header size 28, pool size, 5 strings, no styles,
		// flags 0 (UTF-16), strings at 48 and no style start.
		pool.putShort((short) 0x0001).putShort((short) 28).putInt(poolSize)
				.putInt(STRINGS.length).putInt(0).putInt(0).putInt(stringsStart).putInt(0);
		for (int offset : offsets) {
			pool.putInt(offset);
		}
		// Start-element chunk: 16-byte node header, 20-byte attribute extension and 20 bytes per
		// attribute, so for 4 values 16 + 20 + 80 = 116.
		int startSize = 16 + 20 + 20 * values.length;
		// Whole document: 8-byte XML header, the pool, the start element and a 24-byte end
		// element.
		int total = 8 + poolSize + startSize + 24;
		ByteBuffer xml = ByteBuffer.allocate(total).order(ByteOrder.LITTLE_ENDIAN);
		xml.putShort((short) 0x0003).putShort((short) 8).putInt(total);
		xml.put(pool.array(), 0, poolSize);
		xml.putShort((short) 0x0102).putShort((short) 16).putInt(startSize).putInt(1).putInt(-1);
		// Attribute extension: no namespace (-1), name index 0, attributes start at 20 and are 20
		// bytes each, then the attribute count and no id, class or style attributes.
		xml.putInt(-1).putInt(0).putShort((short) 20).putShort((short) 20)
				.putShort((short) values.length).putShort((short) 0).putShort((short) 0).putShort((short) 0);
		for (int i = 0; i < values.length; i++) {
			// Each attribute: no namespace, name index i + 1, no raw string, then an 8-byte typed
			// value holding the float.
			xml.putInt(-1).putInt(i + 1).putInt(-1).putShort((short) 8).put((byte) 0)
					.put((byte) TypedValue.TYPE_FLOAT).putFloat(values[i]);
		}
		xml.putShort((short) 0x0103).putShort((short) 16).putInt(24).putInt(1).putInt(-1)
				.putInt(-1).putInt(0);
		// XmlBlock is not public API, so it is reached by reflection; its byte[] constructor takes
		// the whole buffer.
		Class<?> xmlBlock = Class.forName("android.content.res.XmlBlock");
		Object block = ReflectionHelpers.callConstructor(xmlBlock,
				ReflectionHelpers.ClassParameter.from(byte[].class, xml.array()));
		XmlPullParser parser = ReflectionHelpers.callInstanceMethod(xmlBlock, block, "newParser");
		// Skips START_DOCUMENT to reach the element, so that the parser, used as the AttributeSet,
		// answers with the dial's attributes.
		while (parser.next() != XmlPullParser.START_TAG) {
		}
		return new RTDialView(RuntimeEnvironment.getApplication(), (AttributeSet) parser);
	}

	@Test
	public void mapsValuesInRangeToNeedleAngleAndIgnoresOthers() throws Exception {
		RTDialView dial = newDial();
		dial.setRotation(50f, 0);
		// 50 is halfway through 0 to 100, and halfway through 0 to 270 degrees is 135.
		assertEquals(135f, dial.getRotation(), 0.001f);
		dial.setRotation(100f, 0);
		assertEquals(270f, dial.getRotation(), 0.001f);
		dial.setRotation(101f, 0);
		dial.setRotation(-1f, 0);
		// 101 and -1 lie outside min and max, so both calls are ignored and the angle stays at
		// 270.
		assertEquals(270f, dial.getRotation(), 0.001f);
	}

	@Test
	public void sizesFromDialImageAndSwapsImages() throws Exception {
		RTDialView dial = newDial();
		dial.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// 120 by 140 is the size expected from the view's default dial image.
		assertEquals(120, dial.getMeasuredWidth());
		assertEquals(140, dial.getMeasuredHeight());
		dial.layout(0, 0, 120, 140);
		dial.draw(new Canvas(Bitmap.createBitmap(120, 140, Bitmap.Config.ARGB_8888)));
		// After the three images are swapped in, measuring gives 16 by 36, so the measured size
		// follows the new images.
		dial.setDailImage(RuntimeEnvironment.getApplication(), new int[] {
				R.drawable.info_rt_rt_needle_boot, R.drawable.info_rt_rt_needle, R.drawable.info_rt_rt });
		// requestLayout forces a new measure pass; without it measure() with the same specs could
		// reuse the cached 120 by 140.
		dial.requestLayout();
		dial.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		assertEquals(16, dial.getMeasuredWidth());
		assertEquals(36, dial.getMeasuredHeight());
	}
}
