/*
 * Keeps a GPS report loop running and answers navigation commands from the server. Starting
 * registers a NetWorker listener for GPS_NAVIGATION messages and a thread that every two minutes
 * encodes a position and sends it. In the Java model that position is fixed; otherwise it is the
 * latest fix that the location listener stores in JocApplication. Outside the Java model, starting
 * also registers receivers for navigation-app replies and phone-call state and requests location
 * updates. A navigation command builds a "current;destination" string in sNaviData, opens a
 * navigation activity and broadcasts that string two seconds later. stopWorke undoes each of these
 * steps.
 */
package com.evsarix.net.tcp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.evsarix.common.JocApplication;
import com.evsarix.common.JocService;
import com.evsarix.common.config.LogUtil;
import com.evsarix.common.config.MessageCenter;
import com.evsarix.common.config.NetConfigUtil;
import com.evsarix.common.util.ByteCodec;
import com.evsarix.common.util.DroidTools;
import com.evsarix.common.util.ProtocolAW;
import com.evsarix.common.util.StrUtils;
import com.evsarix.common.util.ToolsUtil;
import com.evsarix.model.Result;
import com.evsarix.model.resources.Navigation;
import com.evsarix.net.listener.OnMessageListener;

@SuppressWarnings("deprecation")
public class GpsWorker {

	private static final String TAG = GpsWorker.class.getSimpleName();
	
	private Context mContext;
	
	/**
	 * Must be set through setJavaModel before startWorke. It decides whether receivers and
	 * location updates are set up, and whether the send thread reports a fixed or a live position.
	 */
	private boolean isJavaModel;
	
	public static final String KEY_DATA = "Data";
	
	public static final String ACTION_APP_NAVI_ROUTE_PLAN = "APP_NAVI_ROUTE_PLAN";
	public static final String ACTION_APP_NAVI_ROUTE_PLAN_BMAP = "APP_NAVI_ROUTE_PLAN_BMAP";
	public static final String ACTION_APP_NAVI_ROUTE_PLAN_BMAP_GAO_DE = "com.nortenex.action.AUTONAVI_BOOTED";
	public static final String ACTION_APP_NAVI_ROUTE_PLAN_BMAP_GAO_DE_SUC = "com.nortenex.action.NAVI_RESPONSE";
	public static final String DAO_TONG_PKG = "com.torrarix.jocyjt";
	public static final String DAO_TONG_KLS = "com.nortenex.mobile.ui.NaviActivity";
	public static final String GAO_DE_PKG = "com.mapabc.android";
	public static final String GAO_DE_KLS = "com.mapabc.android.activity.AutoNaviStartActicity";
	public static final String ACTION_APP_NAVI_NOTICE_MSG = "APP_NAVI_NOTICE_MSG";
	public static final String ACTION_NAVI_APP_POINT_INFO = "NAVI_APP_POINT_INFO";

	/**
	 * Seconds between location updates, multiplied by 1000 when requested; 0 asks for updates as
	 * often as the provider gives them. iMinDistanceGps is the minimum move in meters, here 1.
	 */
	private volatile int iMinTimeGps = 0;
	private volatile int iMinDistanceGps = 1;
	private volatile Criteria mCriteriaGps;
	private volatile String sBestProviderGps;
	private volatile boolean isInitLocationGPS = false;

	/**
	 * The thread, stop flag and location manager are static, so every instance shares them.
	 * Starting one instance replaces the sender thread of any other. Each instance keeps its own
	 * receivers, so stopping it unregisters just those.
	 */
	private static volatile SendGPSThread mSendGPSThread;
	private static volatile boolean isStopSendGPS = false;

	private volatile Navigation mNavigation;
	/**
	 * reqCode of the last accepted navigation command, as a string; a command with the same
	 * reqCode is logged and dropped.
	 */
	private volatile String lastNaviId = "";
	/**
	 * Pending route data, shaped "true,curLon,curLat,未知;isEncrypt,destLon,destLat,address". It is
	 * emptied once the navigation receiver has resent it or has seen the response action.
	 */
	private volatile String sNaviData = "";
	private volatile NaviMsgReceiver mNaviMsgReceiver;
	
	private volatile PhoneStateReceiver mPhoneStateReceiver;
	private static volatile LocationManager mLocationManager;

	public GpsWorker() {
		
	}
	
	public GpsWorker(Context c) {
		mContext = c;
	}

	public void setJavaModel() {
		isJavaModel = true;
	}

	public void startWorke() {
		initWorker();
	}

	public void stopWorke() {
		// The stop flag is set before the interrupt, so the loop also ends when the interrupt
		// lands outside sleep and the flag is read at the next loop check.
		isStopSendGPS = true;
		stopSendGPSThread();
		NetWorker.getInstance().unregister(mGpsListener);
		if(mContext != null && mNaviMsgReceiver != null) {
			// Both receivers are registered only when the Java model is off and a context was
			// given at start; they are cleared here, so a second stop unregisters nothing.
			mContext.unregisterReceiver(mNaviMsgReceiver);
			mContext.unregisterReceiver(mPhoneStateReceiver);
			mNaviMsgReceiver = null;
			mPhoneStateReceiver = null;
		}
		if (isInitLocationGPS) {
			// The location manager is static, so this removes the listener from whichever manager
			// the last initLocationGPS stored.
			mLocationManager.removeUpdates(mLocationListener);
			isInitLocationGPS = false;
		}
	}

	private synchronized void initWorker() {
		initJavaSub();
		if (!isJavaModel) {
			initDroidSub();
		}
	}

	private void initJavaSub() {
		NetWorker.getInstance().register(MessageCenter.netId.GPS_NAVIGATION, mGpsListener);
		// The old thread is interrupted before the flag is cleared. Clearing the flag alone would
		// let it keep looping. An interrupt arriving while it is not sleeping still ends it,
		// because its next sleep throws at once and the outer catch ends run.
		stopSendGPSThread();
		isStopSendGPS = false;
		mSendGPSThread = new SendGPSThread();
		mSendGPSThread.start();
	}

	private void initDroidSub() {
		// A second start before stop keeps the receivers already registered.
		if (mContext != null && mNaviMsgReceiver == null) {
			registerNaviMsg();
			registerPhoneState();
			// Updates are requested only if the GPS provider is enabled. Otherwise
			// isInitLocationGPS stays false, and stopWorke removes no updates.
			initLocationGPS();
		}
	}
	
	
	// 注册广播接收到的导航消息
	private void registerNaviMsg() {
		mNaviMsgReceiver = new NaviMsgReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_NAVI_APP_POINT_INFO);
		filter.addAction(ACTION_APP_NAVI_ROUTE_PLAN_BMAP_GAO_DE);
		filter.addAction(ACTION_APP_NAVI_ROUTE_PLAN_BMAP_GAO_DE_SUC);
		mContext.registerReceiver(mNaviMsgReceiver, filter);
	}
	
	private void registerPhoneState(){
		mPhoneStateReceiver = new PhoneStateReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("android.intent.action.PHONE_STATE");
		filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		mContext.registerReceiver(mPhoneStateReceiver, filter);
	}
	
	/**
	 *   初始化GPS
	 */
	private void initLocationGPS() {
		mLocationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			mCriteriaGps = new Criteria();
			// 设置定位准确度
			mCriteriaGps.setAccuracy(Criteria.ACCURACY_FINE);
			// 设置是否要求速度
			mCriteriaGps.setSpeedRequired(true);
			// 设置是否需要海拔
			mCriteriaGps.setAltitudeRequired(true);
			//设置是否需要方位信息
			mCriteriaGps.setBearingRequired(true);  
			// 设置是否允许运营商收费
			mCriteriaGps.setCostAllowed(false);
			// 设置电量消耗等级
			mCriteriaGps.setPowerRequirement(Criteria.POWER_LOW);
			// enabledOnly is true, so this returns the best enabled provider matching the
			// criteria, which need not be the GPS provider.
			sBestProviderGps = mLocationManager.getBestProvider(mCriteriaGps,
					true);
			// With the defaults this asks for 0 * 1000 = 0 ms between updates and at least 1 m of
			// movement.
			mLocationManager.requestLocationUpdates(sBestProviderGps, iMinTimeGps * 1000,
					iMinDistanceGps,
					mLocationListener);

			isInitLocationGPS = true;

		}
	}

	private final LocationListener mLocationListener = new LocationListener() {

		public void onStatusChanged(String provider, int status, Bundle extras) {
			LogUtil.out(TAG, "GPS onProviderEnabled provider=: "
					+ provider + " status=: " + status + " Bundle=: " + extras);

		}

		public void onProviderEnabled(String provider) {
			LogUtil.out(TAG, "GPS onProviderEnabled provider=: "
					+ provider);
		}

		public void onProviderDisabled(String provider) {
			LogUtil.out(TAG, "GPS onProviderDisabled provider=: "
					+ provider);
		}

		public void onLocationChanged(Location location) {
			LogUtil.out(TAG, "GPS onLocationChanged location=: "
					+ location);
			count++;
			// Stores the newest fix; the send thread and the navigation handler read it back
			// through JocApplication.getLocation.
			JocApplication.setLocation(location);
		}
	};
	
	int count  = 0;

	private final OnMessageListener mGpsListener = new OnMessageListener() {
		
		@Override
		public void onReceived(Result ret) {
			handleGPSMsg(ret);
		}
	};
	
	
	private void handleGPSMsg(Result ret) {
		LogUtil.out(TAG, "gps resCode=: " + ret.head.resCode);
		// Only GPS_NAVIGATION is acted on; any other netId reaching this listener is logged and
		// ignored.
		int cmd = ret.head.netId;
		switch (cmd) {
		case MessageCenter.netId.GPS_NAVIGATION:
			handleGPSBroadcast(ret);
			break;
		default:
			break;
		}
	}
	
	//处理后台发过来的gps导航消息
	private void handleGPSBroadcast(Result ret) {
			// id 相同的情况
			if (lastNaviId.equals(ret.head.reqCode + "")) {
				LogUtil.out(TAG, "重复收到导航指令 ID=："+lastNaviId+" "+ret.object);
			} else {
				// lastNaviId is updated only for resCode 0 with a non-null Navigation, so a
				// rejected command can be accepted later under the same reqCode.
				if (ret.head.resCode == 0) {
					Navigation navigation = (Navigation) ret.object;
					if (null != navigation) {
						lastNaviId = ret.head.reqCode + "";
						String dataSrc = navigation.isEncrypt + ","
								+ navigation.longitude + ","
								+ navigation.latitude + "," + navigation.address;

						Location location = JocApplication.getLocation();
						String dataDst = "true," + location.getLongitude()
								+ "," + location.getLatitude() + "," + "未知";
						// Example: current fix lon 113.5, lat 22.3, and a destination with
						// isEncrypt true, lon 114.2, lat 22.5, address "X" give
						// "true,113.5,22.3,未知;true,114.2,22.5,X".
						sNaviData = dataDst + ";" + dataSrc;

						Intent intentNavi = new Intent();
						intentNavi.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intentNavi.putExtra(StrUtils.GPS_NAVI_END_POINT,
								sNaviData);
						// If GAO_DE_PKG is installed, its activity opens and the route goes out
						// under ACTION_APP_NAVI_ROUTE_PLAN. Otherwise DAO_TONG_KLS inside this
						// app's package opens, and the BMAP action is used. The delayed runnable
						// reads sNaviData when it runs, not when it is posted. If the receiver has
						// emptied it by then, the broadcast carries "", and a newer command
						// replaces it.
						if (DroidTools.isInstalled(mContext, GAO_DE_PKG)) {
							DroidTools.openNewActivity(
									mContext,
									intentNavi,
									GAO_DE_PKG,
									GAO_DE_KLS,
									NetConfigUtil.INSTALL_DDT_APP);
							JocService.sHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									sendGPSRoutePlan(mContext, sNaviData);
								}
							}, 2000);
						} else {
							DroidTools.openNewActivity(
									mContext,
									intentNavi,
									mContext.getPackageName(),
									DAO_TONG_KLS,
									NetConfigUtil.INSTALL_DDT_APP);
							JocService.sHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									sendGPSRoutePlanBMap(mContext, sNaviData);
								}
							}, 2000);
						}
					}
				}
			}
	}

	/**
	 * Broadcasts the data under KEY_DATA with the given action; a null context sends nothing. The
	 * next two methods differ only in their action string.
	 */
	public void sendGPSRoutePlan(Context context, String sData) {
		LogUtil.out(TAG, "sendGPRoutePlan Data=: " + sData);
		Intent intent = new Intent(ACTION_APP_NAVI_ROUTE_PLAN);
		intent.putExtra(KEY_DATA, sData);
		if (context != null) {
			context.sendBroadcast(intent);
		}
	}

	public void sendGPSNoticeMsg(Context context, String sData) {
		LogUtil.out(TAG, "sendGPNoticeMsg Data=: " + sData);
		Intent intent = new Intent(ACTION_APP_NAVI_NOTICE_MSG);
		intent.putExtra(KEY_DATA, sData);
		if (context != null) {
			context.sendBroadcast(intent);
		}
	}

	public void sendGPSRoutePlanBMap(Context context, String sData) {
		LogUtil.out(TAG, "sendGPRoutePlanBMap Data=: " + sData);
		Intent intent = new Intent(ACTION_APP_NAVI_ROUTE_PLAN_BMAP);
		intent.putExtra(KEY_DATA, sData);
		if (context != null) {
			context.sendBroadcast(intent);
		}
	}


	/**
	 * A single pending route is sent at most once. The booted action resends sNaviData and empties
	 * it, and the response action empties it without sending. ACTION_NAVI_APP_POINT_INFO is
	 * registered but reaches only the log.
	 */
	private class NaviMsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String reData = intent.getStringExtra(KEY_DATA);
			LogUtil.out(TAG, "NaviMsgReceiver reData=: " + reData
					+ " getAction=: " + intent.getAction());
			if (intent.getAction().equals(ACTION_APP_NAVI_ROUTE_PLAN_BMAP_GAO_DE)) {
				if (sNaviData != null && !sNaviData.equals("")) {
					sendGPSRoutePlan(mContext, sNaviData);
					LogUtil.out(TAG, "sendBroadcast data=: " + sNaviData);
					sNaviData = "";
				}
			} else if (intent.getAction().equals(ACTION_APP_NAVI_ROUTE_PLAN_BMAP_GAO_DE_SUC)) {
				sNaviData = "";
			}
		}
	}
	
	/**
	 * One instance serves the worker's whole life, so the flag and numbers carry over from one
	 * broadcast to the next. An outgoing-call broadcast records the dialed number, and the
	 * phone-state broadcasts then act on it.
	 */
	public class PhoneStateReceiver extends BroadcastReceiver {
		
		private boolean incomingFlag = false;
		private String incomingNumber = "";
		private String outgoingNumber = "";
		@Override
		public void onReceive(final Context context, Intent intent) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
				// 如果是去电
				incomingFlag = false;
				outgoingNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
			} else if (intent.getAction().equals("android.intent.action.PHONE_STATE")){
				switch (tm.getCallState()) {
		        case TelephonyManager.CALL_STATE_RINGING:
		            // 电话等待接听
		        	incomingFlag = true;
		        	incomingNumber = intent.getStringExtra("incoming_number");
		            break;
		        case TelephonyManager.CALL_STATE_OFFHOOK:
		            // 电话接听
		        	if (!incomingFlag && outgoingNumber != null && outgoingNumber.equals(JocApplication.getCurCallNumber())) {
		        		int curType = JocApplication.getCurCallType();
		        		if ((curType == MessageCenter.netId.GPS_CALL_TYPE_NAVI)
		        				|| (curType == MessageCenter.netId.GPS_CALL_TYPE_TICKET)
		        				|| (curType == MessageCenter.netId.GPS_CALL_TYPE_HOTEL)
		        				|| (curType == MessageCenter.netId.GPS_CALL_TYPE_FOOD)
		        				|| (curType == MessageCenter.netId.GPS_CALL_TYPE_TRAFFIC)
		        				|| (curType == MessageCenter.netId.GPS_CALL_TYPE_UPKEEP)
		        				|| (curType == MessageCenter.netId.GPS_CALL_TYPE_DRIVE)
		        				|| (curType == MessageCenter.netId.GPS_CALL_TYPE_REPAIR)
		        				|| (curType == MessageCenter.netId.GPS_CALL_TYPE_RESCUE)) {
		        			audioManager.setMode(AudioManager.MODE_NORMAL);
		        			audioManager.setSpeakerphoneOn(true);
		        			LogUtil.out("GPS", audioManager.isSpeakerphoneOn()+"");
		        			if (curType == MessageCenter.netId.GPS_CALL_TYPE_NAVI) {// 导航
		        				JocApplication.setCurCallType(-1);
		        				final Intent intentNavi = new Intent();
								intentNavi.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								JocService.sHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (DroidTools.isInstalled(mContext, GAO_DE_PKG)) {
											DroidTools.openNewActivity(mContext,intentNavi, GAO_DE_PKG, GAO_DE_KLS,NetConfigUtil.INSTALL_DDT_APP);
										} else {
											DroidTools.openNewActivity(context,intentNavi, context.getPackageName(), DAO_TONG_KLS, NetConfigUtil.INSTALL_DDT_APP);
										}
									}
								}, 5 * 1000);
								
		        			}
		        			
		        		}
		        	}
		            break;
		        case TelephonyManager.CALL_STATE_IDLE:
		            // 电话挂断
		        	if(outgoingNumber != null && outgoingNumber.equals(JocApplication.getCurCallNumber())) {
		        		audioManager.setMode(AudioManager.MODE_NORMAL);
	        			audioManager.setSpeakerphoneOn(false);
	        			outgoingNumber = "";
	        			NetWorker.getInstance().resetConnectServer();
	        			NetWorker.getInstance().sendToServerGPSData();
		        	}
		            break;
		        }
			}
			LogUtil.out(TAG, "Action=: " + intent.getAction());
			LogUtil.out(TAG, "PhoneState=: " + tm.getCallState() +" incomingFlag=: "+incomingFlag+" incomingNumber=: "+incomingNumber + " outgoingNumber=: "+ outgoingNumber);
		}
	}

	/**
	 * Interrupts without joining; the old thread may still be finishing a send while a new one
	 * starts.
	 */
	private void stopSendGPSThread() {
		if (mSendGPSThread != null) {
			mSendGPSThread.interrupt();
			mSendGPSThread = null;
		}
	}
	
	/**
	 * A loop sends one position report every two minutes. An interrupt during sleep, or any other
	 * exception, escapes to the outer catch and ends the thread for good.
	 */
	private class SendGPSThread extends Thread {

		@Override
		public void run() {
			try {
				while (!isStopSendGPS) {
					
					if (isJavaModel) {
						// In the Java model the fixed position is built once and reused for every
						// report.
						if (mNavigation == null) {
							mNavigation = new Navigation(true, "未知", "2235700",
									"11357950");
						}
					} else {
						Location location;
						location = JocApplication.getLocation();
						mNavigation = new Navigation(true, "未知 ", ProtocolAW
							.toAwGps(location.getLatitude()) + "", ProtocolAW
							.toAwGps(location.getLongitude())
							+ "");
					}
					// The two coordinate strings are parsed back to ints and packed by ProtocolAW
					// into the frame that NetWorker sends.
					byte[] bSendData = ProtocolAW.getDataTest(
							ToolsUtil.getInt(mNavigation.longitude),
							ToolsUtil.getInt(mNavigation.latitude));
					LogUtil.out(TAG, "经度=：" + mNavigation.longitude
							+ " 纬度=：" + mNavigation.latitude);
					try {
						NetWorker.getInstance().sendToServerGPSTest(bSendData);
					} catch (RuntimeException e) {
						// A failed send skips this report; the next one comes as usual.
						e.printStackTrace();
					}
					
					// 2 * 60 * 1000 = 120000 ms between reports.
					sleep(2 * 60 * 1000);
				}
			} catch (Exception e) {
			}
		}
	}
	
	
	
	

	/**
	 * 测试解析GPS数据,3秒后解析给过来的gps数据
	 * 
	 * @param context
	 */
	public void testData(final Context context) {
		// After 3000 ms, turns a fixed hex frame into bytes and feeds it to handleMessageGPS on a
		// DispachManager built with null, as if it had arrived from the server.
		JocService.sHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				String data = "292988002B1DE083373131342E32333435362C32322E32333435362CC7E5BBAAB4F3D1A7C9EEDBDAD1D0BEBFD4BA940D";
				
				byte[] revData = ByteCodec.hexStr2Bytes_(data);

				byte[] testData = new byte[revData.length*2];
				System.arraycopy(revData, 0, testData, 0, revData.length);
				System.arraycopy(revData, 0, testData, revData.length, revData.length);
				
				DispachManager dispachManager = new DispachManager(null);
				
				dispachManager.handleMessageGPS(revData);

			}
		}, 3000);
	}

}
