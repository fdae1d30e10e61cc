/*
 * Checks application start and the boot broadcast under Robolectric: the app registers itself as
 * GlobalApplication's instance, sets the GPS server address to the loopback host and queues a
 * start of JocService, and a boot-completed broadcast queues that start again.
 */
package com.nortenex.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.evsarix.common.JocApplication;
import com.evsarix.common.JocService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void appStartsEngineAgainstConfiguredServer() {
		GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
		assertEquals(app, GlobalApplication.getApplication());
		assertEquals("127.0.0.1", JocApplication.getCurGpsServerIp());
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(JocService.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void bootStartsTheService() {
		GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
		// Clears the intent queued by application start, so the next assertion can only see one
		// sent in answer to the broadcast; idle() runs the broadcast delivery first.
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(JocService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
