/*
 * Checks the two OBD data holders. RealTimeOBD keeps polling the server and refilling its own
 * fields until unregister. StatisticsOBD fetches trip statistics a single time. Values the server
 * holds as numbers come back as strings such as "2100.0".
 */
package com.evsarix.model.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evsarix.Callbacks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ObdServer;

@RunWith(RobolectricTestRunner.class)
public class LiveDataTest extends ObdTestBase {
	@Test
	public void realTimeValuesArePolledUntilUnregister() throws Exception {
		// Eleven values for the SIM, in the order RealTimeOBD reads them; doubles and ints arrive
		// as their string forms.
		obd.put(ObdServer.REALTIME_VALUES, "13912345678", "7.8", 13.6, "2100", "88", "15", "35.5", "60",
				"101", "12.3", "26", 0);
		RealTimeOBD realTime = new RealTimeOBD();
		Callbacks polls = new Callbacks();
		realTime.register("粤B12345", "123456", polls);
		Callbacks.until(() -> polls.successes.size() >= 2);
		// Each poll reports the RealTimeOBD itself, with its fields refreshed.
		assertEquals(realTime, polls.successes.get(0).object);
		assertEquals("7.8", realTime.oilConsum);
		assertEquals("13.6", realTime.ovoltageil);
		assertEquals("2100.0", realTime.rotateSpeed);
		assertEquals("12.3", realTime.airFlow);
		// With 0 in the last slot, the ACC flag reads as open.
		assertTrue(realTime.isAccOpen);
		// After unregister, 2.5 seconds of waiting and a drained queue bring no further poll
		// results.
		realTime.unregister();
		int count = polls.successes.size();
		Thread.sleep(2500);
		Callbacks.until(() -> true);
		assertEquals(count, polls.successes.size());
	}

	@Test
	public void realTimeNeedsElevenValues() {
		// Two values instead of eleven make the poll fail.
		obd.put(ObdServer.REALTIME_VALUES, "13912345678", "7.8", "1");
		RealTimeOBD realTime = new RealTimeOBD();
		Callbacks poll = new Callbacks();
		realTime.register("粤B12345", "123456", poll);
		poll.failure();
		realTime.unregister();
	}

	@Test
	public void tripStatisticsAreFetchedOnce() throws Exception {
		obd.put(ObdServer.TRIP_VALUES, "13912345678", 12.5, "30", "7.1", 2, "20.4", "7.3", "1.49",
				"50", "15000", "8.2", "18600");
		StatisticsOBD statistics = new StatisticsOBD();
		Callbacks fetch = new Callbacks();
		statistics.register("粤B12345", "123456", fetch);
		assertEquals(statistics, fetch.object());
		assertEquals("12.5", statistics.thisMiles);
		assertEquals("2.0", statistics.dayTravelCount);
		assertEquals("15000.0", statistics.allTotalMiles);
		assertEquals("18600.0", statistics.allTravelTime);
		// The same wait as in the real-time test still leaves one success, so statistics are not
		// polled.
		Thread.sleep(2500);
		Callbacks.until(() -> true);
		assertEquals(1, fetch.successes.size());
		assertFalse(fetch.successes.isEmpty());
	}
}
