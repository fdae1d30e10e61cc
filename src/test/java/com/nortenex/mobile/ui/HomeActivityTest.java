/*
 * Two Robolectric checks on the home screen. With no vehicle set it shows the empty layout, hides
 * the record list and the action bar's right button, and follows ActionBarHelper's title and
 * progress calls. MoreAccountEditAdapter builds rows showing a user's name with edit and delete
 * icons and refills a row passed back to it.
 */
package com.nortenex.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.evsarix.common.JocApplication;
import com.nortenex.mobile.GlobalApplication;
import com.nortenex.mobile.recver.ActionBarHelper;
import com.nortenex.mobile.db.dal.UserInfo;
import com.nortenex.mobile.ui.adapter.MoreAccountEditAdapter;
import com.torrarix.jocyjt.R;

import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	@Test
	public void showsEmptyRecordsAndActionBarBroadcastsWhenNobodyIsLoggedIn() {
		// Cleared first so the screen starts with no vehicle, the case the empty layout is for.
		JocApplication.setVehicleInfo(null);
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity, GlobalApplication.getApplication().getHomeActivity());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.info_record_frameLayout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.info_record_lst_main).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.actionbar_btn_right).getVisibility());

		ActionBarHelper.setTitle("保养记录");
		ActionBarHelper.startProgress();
		// The views are read only after idle(), since the helper's updates are expected to arrive
		// through the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("保养记录", ((TextView) activity.findViewById(R.id.actionbar_title)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.actionbar_progress).getVisibility());
		ActionBarHelper.stopProgress();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, activity.findViewById(R.id.actionbar_progress).getVisibility());
	}

	@Test
	public void accountRowsShowNameWithEditAndDeleteIcons() {
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		UserInfo user = new UserInfo();
		user.name = "粤B12345";
		// The second UserInfo has no name set; the last assertion shows such a user renders as the
		// text "null".
		MoreAccountEditAdapter adapter = new MoreAccountEditAdapter(activity, Arrays.asList(user, new UserInfo()));
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(0, null, new FrameLayout(activity));
		assertEquals("粤B12345", ((TextView) row.findViewById(R.id.more_accountManage_add__tv)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.more_accountManage_update_igv).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.more_accountManage_delect_igv).getVisibility());
		// Passing the first row back as convertView checks recycling: the adapter must return that
		// same view, refilled for position 1.
		View recycled = adapter.getView(1, row, new FrameLayout(activity));
		assertEquals(row, recycled);
		assertEquals("null", ((TextView) recycled.findViewById(R.id.more_accountManage_add__tv)).getText().toString());
	}
}
