/*
 * Home screen that hosts the service-record fragment in R.id.main and owns the action bar: a
 * title, a progress bar and a right-hand button. Other code changes the title and progress by
 * broadcasting ActionBarHelper actions. The receiver registered in onCreate applies these until
 * onDestroy unregisters it. The button is shown or hidden by direct calls, reached through the
 * reference stored in GlobalApplication.
 */
package com.nortenex.mobile.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortenex.mobile.GlobalApplication;
import com.nortenex.mobile.recver.ActionBarHelper;
import com.nortenex.mobile.ui.fragment.InfoRecordFragment;
import com.torrarix.jocyjt.R;

/**
 * 首页：标题栏加保养记录
 */
public class HomeActivity extends Activity {
	private TextView mTitleView;
	private ProgressBar mProgressBar;
	private Button mBtnRight;

	/** 接收 ActionBarHelper 发出的标题和进度广播 */
	private BroadcastReceiver mActionBarReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The title arrives as a CharSequence in Extra_Title_Base; the other two actions only
			// toggle progress visibility.
			if (ActionBarHelper.Action_Title.equals(action)) {
				mTitleView.setText(intent.getCharSequenceExtra(ActionBarHelper.Extra_Title_Base));
			} else if (ActionBarHelper.Action_StartProgress.equals(action)) {
				mProgressBar.setVisibility(View.VISIBLE);
			} else if (ActionBarHelper.Action_StopProgress.equals(action)) {
				mProgressBar.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		mTitleView = (TextView) findViewById(R.id.actionbar_title);
		mProgressBar = (ProgressBar) findViewById(R.id.actionbar_progress);
		mBtnRight = (Button) findViewById(R.id.actionbar_btn_right);
		// Registers this instance so that code holding only the application can reach the
		// action-bar button.
		GlobalApplication.getApplication().setHomeActivity(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ActionBarHelper.Action_Title);
		filter.addAction(ActionBarHelper.Action_StartProgress);
		filter.addAction(ActionBarHelper.Action_StopProgress);
		registerReceiver(mActionBarReceiver, filter);

		// Runs only on a fresh start: after recreation the FragmentManager restores the fragment,
		// and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.main, new InfoRecordFragment(R.id.main)).commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mActionBarReceiver);
	}

	/**
	 * 显示标题栏右侧按钮并返回它
	 */
	public Button showActionBarButton(String text) {
		// The caller sets the click listener on the returned button.
		mBtnRight.setText(text);
		mBtnRight.setVisibility(View.VISIBLE);
		return mBtnRight;
	}

	public void hideActionBarButton() {
		mBtnRight.setVisibility(View.GONE);
	}
}
