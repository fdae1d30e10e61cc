/*
 * Holds process-wide state in static fields and fills it when the process starts. onCreate stores
 * the application context, resolves the phone number, records the IMEI, starts an asynchronous
 * server fetch of the service phone-number list and starts JocService. That list goes from the
 * server callback into objPhoneNumber, into the StrUtils.FILE_JOC_PREF preferences as the hex text
 * of its serialized bytes, and into JocData. syncPhoneNumber reads it back by the same route. The
 * context-based helpers depend on onCreate having stored mContext first.
 */
package com.evsarix.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nortenex.obd.vo.VehicleInfo;
import com.evsarix.common.config.Configuration;
import com.evsarix.common.config.LogUtil;
import com.evsarix.common.util.ByteCodec;
import com.evsarix.common.util.DroidTools;
import com.evsarix.common.util.JocData;
import com.evsarix.common.util.SettingUtils;
import com.evsarix.common.util.StrUtils;
import com.evsarix.model.Result;
import com.evsarix.model.resources.OBDHelper;
import com.evsarix.net.listener.OnCallbackListener;

import java.io.Serializable;

/**
 * application实例
 * 存放全局变量和方法
 * 
 */
public class JocApplication extends Application {
	/**
	 * Most static fields below are volatile, so a write from the service or a network callback
	 * thread is seen by readers on other threads; each keeps only the latest value.
	 */
	private static final String TAG = JocApplication.class.getSimpleName();
	/** 上下文对象 */
	private static volatile Context mContext;
	/** 设备IMEI号 */
	private static volatile String imei = "";
	/** 应用手机号码 */
	private static volatile String phoneNumber = "";
	/** 电话类型 */
	private static volatile int curCallType = -1;
	/** 电话号码 */
	private static volatile String curCallNumber = "";
	/** 调试模式 */
	private static volatile boolean isJavaMode = false;
	/** 放置GPS当前服务器IP地址 */
	private static volatile String curGpsServerIp = "203.0.113.10";
	/** 当前铃声id */
	private static volatile int soundId = 0;
	/** 当前弹出框样式id */
	private static volatile int dialogLayoutId = 0;
	/** GPS是否已经登陆标志 */
	private static volatile boolean isGpsLogin = false;
	/** GPS TCP是否已经连接标志 */
	private static volatile boolean isGpsTcpLogin = false;
	/** 当前Gps位置信息 */
	private static volatile Location location;
	/** 当前车辆信息 */
	private static volatile VehicleInfo vehicleInfo;
	/** 服务电话号码列表对象 */
	private static Object objPhoneNumber;
		
	@Override
	public void onCreate() {
		super.onCreate();		
		LogUtil.out(TAG, "JocApplication onCreate().....");
		// Stored first because getObject, saveObject, callBackResult and isActiveNetwork read
		// mContext; the first three do nothing while it is null.
		mContext = this.getApplicationContext();
		// 初始化电话号码
		initPhoneNumber(mContext);
		// 初始化IMEI号
		setIMEI(DroidTools.getDeviceIMEIStr8(mContext));
		// 请求同步服务电话号码
		requestServerPhoneNumber(mContext);
		// 启动服务程序
		startService(new Intent(mContext, JocService.class));
	}
	
	/**
	 * 初始化电话号码
	 */
	public static String initPhoneNumber(Context context) {
		// The telephony-reported number wins; when it is null or empty, the number saved by an
		// earlier run is used, with "" as the default.
		String strNum = DroidTools.getLine1Number(context);
		if(strNum == null || strNum.equals("")) {
			strNum = getPhoneNumberFromShare(context);
		}
		// Written back even when it came from preferences or is empty, so the static field and the
		// stored value agree afterwards.
		savePhoneNumber(context, strNum);
		return strNum;
	}
	
	/**
	 * 保存获取到的电话号码
	 * @param context: 上下文对象
	 * @param strNumber: 电话号码字符串
	 */
	public static void savePhoneNumber(Context context, String strNumber) {
		phoneNumber = strNumber;
		//临时保存在共享记忆中<name=joc.pref、val=phone.number>
		SettingUtils util = new SettingUtils(context, StrUtils.FILE_JOC_PREF, Context.MODE_PRIVATE);
		util.putString(StrUtils.KEY_PHONE_NEMBER, phoneNumber);
		util.commitOperate();
	}
	
	/**
	 * 从共享记忆中获取电话号码
	 */
	public static String getPhoneNumberFromShare(Context context) {
		SettingUtils util = new SettingUtils(context, StrUtils.FILE_JOC_PREF, Context.MODE_PRIVATE);
		return util.getString(StrUtils.KEY_PHONE_NEMBER, "");
	}
	
	public Object getObjPhoneNumber() {
		return objPhoneNumber;
	}
	
	/**
	 * 同步号码列表缓存数据
	 */
	public static Object syncPhoneNumber(final Context context) {
		try {
			// Preferences are decoded only while the field is still null; once it is set, here or
			// by the server callback, it is returned as is.
			if(objPhoneNumber == null) {
				SettingUtils util = new SettingUtils(context, StrUtils.FILE_JOC_PREF, Context.MODE_PRIVATE);
				// Spaces are removed before hex decoding; the text is the hex form of the
				// Java-serialized list stored by requestServerPhoneNumber.
				String strPhoneList = util.getString(StrUtils.KEY_PHONE_NEMBER_LIST, "").replace(" ", "");
				if(!strPhoneList.equals("")) {
					byte[] bData =ByteCodec.hexStr2Bytes(strPhoneList);
					objPhoneNumber = ByteCodec.bytesToObject(bData);
				}
			}
		} catch(Exception e) {
			// A decode or deserialization failure is only printed; the field stays null and the
			// server request below takes over.
			e.printStackTrace();
		}
		if(objPhoneNumber == null) {
			// The request is asynchronous, so this call still returns null; the fetched list
			// reaches the field and JocData only later, in onSuccess.
			requestServerPhoneNumber(context);
		}
		// Runs on every call, passing null to JocData when no list was found.
		JocData.setCallInfoListObj(objPhoneNumber);
		return objPhoneNumber;
	}
	
	/**
	 * 从服务端获取电话号码数据
	 */
	public static void requestServerPhoneNumber(final Context context) {
		OBDHelper.getServicePhone(new OnCallbackListener() {
			@Override
			public void onSuccess(Result result) {
				try {
					LogUtil.out(TAG, "sync phone number onSuccess...");
					// Only code 0 with a non-null payload counts; anything else is logged and the
					// current list is kept.
					if(result.head.resCode == 0 && result.object != null) {
						// Set before persisting, so if serializing throws (for example when the
						// cast to Serializable fails) the list stays in memory but is neither
						// stored nor passed to JocData.
						objPhoneNumber = result.object;
						// 将对象保存到持久文件中
						String strHexData = ByteCodec.byte2HexStr(ByteCodec.objectToBytes((Serializable)objPhoneNumber));
						SettingUtils util = new SettingUtils(context, StrUtils.FILE_JOC_PREF, Context.MODE_PRIVATE);
						util.putString(StrUtils.KEY_PHONE_NEMBER_LIST, strHexData);
						util.commitOperate();
						// 将对象保存到内存中
						JocData.setCallInfoListObj(result.object);
					} else {
						LogUtil.out(TAG, "sync phone number is not onSuccess...");
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Result result) {
				LogUtil.out(TAG, "sync phone number onFailure...");
			}
		});
	}//requestServerPhoneNumber
	
	// 获取Cache的对象
	public static Object getObject(String name) {
		return mContext != null ? SettingUtils.getObject(mContext, name) : null;
	}
	
	// 缓存对象到本地
	public static void saveObject(String name, Object obj) {
		if(mContext != null) {
			SettingUtils.saveObj(mContext, name, obj);
		}
	}
	
	// 如接口请求回复异常可有本地缓存做返回
	public static void callBackResult(String name, final OnCallbackListener callback) {
		if(mContext != null) {
			final Object object = SettingUtils.getObject(mContext, name);
			if(object != null && callback != null) {
				// onSuccess runs later on JocService.sHandler's thread, with a built result whose
				// code is 0, so callers handle cached data like a live reply; with no cached
				// object or no callback, no callback happens at all.
				JocService.sHandler.post(new Runnable() {
					@Override
					public void run() {
						Result result = new Result();
						result.object = object;
						result.head.resCode = 0;
						callback.onSuccess(result);
					}
				});
			}
		}
	}
	
	// 测试模式
	public static void setTestMode(boolean isTest) {
		isJavaMode = isTest;
	}
	
	// ************** Get和Set操作 ****************
	public static String getIMEI() {
		return imei;
	}
	public static void setIMEI(String strIMEI) {
		imei = strIMEI;
	}
	public static String getPhoneNumber() {
		return phoneNumber;
	}
	public static int getCurCallType() {
		return curCallType;
	}
	public static void setCurCallType(int callType) {
		curCallType = callType;
	}
	public static String getCurCallNumber() {
		return curCallNumber;
	}
	public static void setCurCallNumber(String callNumber) {
		curCallNumber = callNumber;
	}
	public static Location getLocation() {
		// Never returns null: before any fix, an empty Location with provider "" is created and
		// kept.
		if(location == null) {
			location = new Location("");
		}
		return location;
	}
	public static void setLocation(Location newLocation) {
		if(location == null) {
			location = new Location(newLocation);
		} else {
			// Copies into the existing instance, so a Location already returned by getLocation
			// sees the new values.
			location.set(newLocation);
		}
	}
	public static VehicleInfo getVehicleInfo() {
		return vehicleInfo;
	}
	public static void setVehicleInfo(VehicleInfo newVehicleInfo) {
		vehicleInfo = newVehicleInfo;
	}

	public static void setCurGpsServerIp(String strIp) {
		curGpsServerIp = strIp;
	}
	public static String getCurGpsServerIp() {
		return curGpsServerIp;
	}
	public static int getSoundId() {
		return soundId;
	}
	public static void setSoundId(int id) {
		soundId = id;
	}
	public static int getDialogLayoutId() {
		return dialogLayoutId;
	}
	public static void setDialogLayoutId(int layoutId) {
		dialogLayoutId = layoutId;
	}
	public static boolean isGpsLogin() {
		return isGpsLogin;
	}
	public static void setGpsLogin(boolean isLogin) {
		isGpsLogin = isLogin;
	}
	public static boolean isGpsTcpLogin() {
		return isGpsTcpLogin;
	}
	public static void setGpsTcpLogin(boolean isTcpLogin) {
		isGpsTcpLogin = isTcpLogin;
	}
	public static void setDebug(boolean isDebug) {
		Configuration.setDebugVersion(isDebug);
	}
	
	/**
	 * 判断网络是否有效，包括数据网络和WIFI网络
	 */
	public static boolean isActiveNetwork() {
		boolean bRet = false;
		ConnectivityManager conn = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conn.getActiveNetworkInfo();
		// No active network gives false; otherwise the result is whether that network is
		// connected.
		if(netInfo != null) {
			bRet = netInfo.isConnected();
		}
		return bRet;
	}
}
