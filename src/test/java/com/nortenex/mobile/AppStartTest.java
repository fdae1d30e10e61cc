package com.nortenex.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
}
