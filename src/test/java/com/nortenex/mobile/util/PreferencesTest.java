/*
 * Checks that MyPreferences keeps values until clear(), and JocApplication's object cache: a saved
 * list comes back from getObject, and callBackResult delivers a cached value to the listener
 * through the main looper as a success with result code 0. A key with nothing saved calls neither
 * onSuccess nor onFailure.
 */
package com.nortenex.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evsarix.common.JocApplication;
import com.evsarix.model.Result;
import com.evsarix.net.listener.OnCallbackListener;
import com.nortenex.obd.vo.InsureCompany;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	@Test
	public void myPreferencesKeepsValuesUntilCleared() {
		MyPreferences.putLong(MyPreferences.KEY_DOWNLOAD_ID, 42L);
		MyPreferences.putString("name", "粤B12345");
		assertEquals(42L, MyPreferences.getLong(MyPreferences.KEY_DOWNLOAD_ID, -1));
		assertEquals("粤B12345", MyPreferences.getString("name", ""));
		MyPreferences.clear();
		// After clear() the default -1 comes back, so the stored 42 is gone.
		assertEquals(-1L, MyPreferences.getLong(MyPreferences.KEY_DOWNLOAD_ID, -1));
	}

	@Test
	public void savedObjectsComeBackAndAreDeliveredAsCachedResults() {
		ArrayList<InsureCompany> companies = new ArrayList<InsureCompany>();
		InsureCompany company = new InsureCompany();
		company.setCompanyName("平安保险");
		companies.add(company);
		JocApplication.saveObject("insure_company_list", companies);
		List<?> restored = (List<?>) JocApplication.getObject("insure_company_list");
		assertEquals("平安保险", ((InsureCompany) restored.get(0)).getCompanyName());

		final List<Result> results = new ArrayList<Result>();
		OnCallbackListener listener = new OnCallbackListener() {
			@Override
			public void onSuccess(Result result) {
				results.add(result);
			}

			@Override
			public void onFailure(Result result) {
				// Adds null rather than doing nothing, so a failure call would still raise the
				// count checked below.
				results.add(null);
			}
		};
		JocApplication.callBackResult("insure_company_list", listener);
		JocApplication.callBackResult("nothing_cached", listener);
		// Nothing is delivered before the main looper runs, so callBackResult posts the call
		// instead of calling the listener at once.
		assertEquals(0, results.size());
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one result: the cached key's success; the uncached key led to no call at all.
		assertEquals(1, results.size());
		assertEquals(0, results.get(0).head.resCode);
		assertEquals("平安保险", ((InsureCompany) ((List<?>) results.get(0).object).get(0)).getCompanyName());
		assertNull(JocApplication.getObject("nothing_cached"));
	}
}
