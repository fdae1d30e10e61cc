/*
 * Test listener that records each success or failure Result and asserts that every callback runs
 * on the main looper's thread. until drives the Robolectric main looper in 10 ms steps until a
 * condition holds. success, failure and object wait for the first callback and fail the test if
 * the outcome is the opposite one.
 */
package com.evsarix;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evsarix.model.Result;
import com.evsarix.net.listener.OnCallbackListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Collects what a request reports, checking that it arrives on the main thread. */
public class Callbacks implements OnCallbackListener {
	/**
	 * Copy-on-write lists, so the polling loop can read them while another thread appends.
	 */
	public final List<Result> successes = new CopyOnWriteArrayList<Result>();
	public final List<Result> failures = new CopyOnWriteArrayList<Result>();

	@Override
	public void onSuccess(Result result) {
		assertTrue(Looper.getMainLooper().isCurrentThread());
		successes.add(result);
	}

	@Override
	public void onFailure(Result result) {
		assertTrue(Looper.getMainLooper().isCurrentThread());
		failures.add(result);
	}

	/** Runs the main looper while network and pool threads work, for at most 15 s. */
	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Callbacks posted to the main looper run only when it is idled here, so without this
			// step the loop would simply time out.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public Result success() {
		until(() -> successes.size() + failures.size() > 0);
		if (!failures.isEmpty()) {
			// Reports the first failure's code and message, so the test output shows the reason.
			fail("failed: " + failures.get(0).head.resCode + " " + failures.get(0).head.resMsg);
		}
		// Returns the first success, even if more have arrived since.
		return successes.get(0);
	}

	public Result failure() {
		until(() -> successes.size() + failures.size() > 0);
		if (!successes.isEmpty()) {
			fail("succeeded");
		}
		return failures.get(0);
	}

	public Object object() {
		return success().object;
	}
}
