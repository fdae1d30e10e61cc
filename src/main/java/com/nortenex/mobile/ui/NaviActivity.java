package com.nortenex.mobile.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.evsarix.common.util.StrUtils;
import com.evsarix.net.tcp.GpsWorker;
import com.torrarix.jocyjt.R;

/**
 * Stand-in for the map SDK's navigation screen, which cannot be had here: it shows the start
 * and end points it is opened with and the route GpsWorker broadcasts, and draws no map.
 */
public class NaviActivity extends Activity {
	private TextView mRouteView;

	private BroadcastReceiver mRouteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra clears the view.
			mRouteView.setText(intent.getStringExtra(GpsWorker.KEY_DATA));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navi);
		// 数据格式为 "起点;终点"，每个点为 "是否加密,经度,纬度,地址"
		String points = getIntent().getStringExtra(StrUtils.GPS_NAVI_END_POINT);
		TextView pointView = (TextView) findViewById(R.id.navi_actionbar);
		// The extra may be absent, and then the view keeps its layout text.
		if (points != null) {
			// Each point gets its own line, with the start above and the end below.
			pointView.setText(points.replace(";", "\n"));
		}
		mRouteView = (TextView) findViewById(R.id.rmct_routes_baidumap);
		// Only this action reaches the receiver. It is unregistered in onDestroy.
		registerReceiver(mRouteReceiver, new IntentFilter(GpsWorker.ACTION_APP_NAVI_ROUTE_PLAN_BMAP));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRouteReceiver);
	}
}
