/*
 * Drives the records screen against the ObdServer and car that ObdTestBase provides: the seeded
 * record is listed, the edit button toggles per-row buttons, a record is added through the dialog
 * form and then deleted again. Replies arrive asynchronously, so each change is awaited with
 * Callbacks.until on the list before it is checked.
 */
package com.nortenex.mobile.ui;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evsarix.Callbacks;
import com.evsarix.common.JocApplication;
import com.evsarix.model.resources.ObdTestBase;
import com.nortenex.obd.vo.ServiceInfo;
import com.torrarix.jocyjt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ObdServer;

@RunWith(RobolectricTestRunner.class)
public class RecordsScreenTest extends ObdTestBase {
	/**
	 * Reads a TextView's text as a String so assertEquals can compare it with a literal.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void loggedInVehicleRecordsAreListedEditedAddedAndDeleted() {
		ServiceInfo record = new ServiceInfo();
		record.setId(1);
		record.setVid(Integer.valueOf(car.getVid()));
		record.setServiceDate("2026-10-01");
		record.setMileage("12000");
		record.setCost("420");
		record.setContent("更换机油");
		// Stored under SERVICE for the car's vid before the activity starts, so the screen's first
		// load can find it.
		obd.put(ObdServer.SERVICE, car.getVid(), record);
		// Setting the vehicle makes HomeActivity show the record list instead of the empty layout,
		// as the next checks expect.
		JocApplication.setVehicleInfo(car);

		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.info_record_lst_main);
		// Waits for the list to turn visible, which happens only once the records have come back.
		Callbacks.until(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.info_record_frameLayout).getVisibility());
		final ListAdapter adapter = list.getAdapter();
		View row = adapter.getView(0, null, list);
		assertEquals("2026-10-01", text(row, R.id.info_record_item_date));
		assertEquals("12000", text(row, R.id.info_record_item_numofkm));
		assertEquals("420", text(row, R.id.info_record_item_tuition));
		assertEquals("更换机油", text(row, R.id.info_record_item_content));
		// Outside edit mode the per-row button layout stays hidden.
		assertEquals(View.GONE, row.findViewById(R.id.info_record_item_btn_layout).getVisibility());

		Button edit = (Button) activity.findViewById(R.id.actionbar_btn_right);
		assertEquals(View.VISIBLE, edit.getVisibility());
		assertEquals("编辑", edit.getText().toString());
		edit.performClick();
		assertEquals("取消", edit.getText().toString());
		// A fresh getView is used, because the row built before the click reflects the old mode.
		assertEquals(View.VISIBLE, adapter.getView(0, null, list).findViewById(R.id.info_record_item_btn_layout).getVisibility());
		edit.performClick();
		assertEquals("编辑", edit.getText().toString());

		// The new-record button opens a form dialog; its fields are found by id on the dialog and
		// the positive button submits it.
		activity.findViewById(R.id.info_new).performClick();
		AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.info_service_edt_benci)).setText("2026-12-01");
		((EditText) form.findViewById(R.id.info_service_edt_gongli)).setText("15000");
		((EditText) form.findViewById(R.id.info_record_item_tuition)).setText("380");
		((EditText) form.findViewById(R.id.info_service_tv_content)).setText("更换空滤");
		form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The added record is expected after the seeded one, at position 1.
		Callbacks.until(() -> list.getAdapter().getCount() == 2);
		View added = list.getAdapter().getView(1, null, list);
		assertEquals("更换空滤", text(added, R.id.info_record_item_content));
		assertEquals("380", text(added, R.id.info_record_item_tuition));

		// Deleting the added row should leave only the seeded record, checked by its content.
		added.findViewById(R.id.info_delete).performClick();
		Callbacks.until(() -> list.getAdapter().getCount() == 1);
		assertEquals("更换机油", text(list.getAdapter().getView(0, null, list), R.id.info_record_item_content));
	}
}
