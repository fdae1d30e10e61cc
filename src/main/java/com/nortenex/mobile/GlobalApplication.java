/*
 * Before the parent onCreate runs, this picks the server host by build type, copies it into
 * NetConfigUtil, and sets the alert dialog layout, alert sound and debug flag. It also exposes
 * itself through a static getter and keeps the home screen reference that HomeActivity registers.
 */
package com.nortenex.mobile;

import com.evsarix.common.JocApplication;
import com.evsarix.common.config.NetConfigUtil;
import com.nortenex.mobile.db.dal.UserInfo;
import com.nortenex.mobile.ui.HomeActivity;
import com.nortenex.obd.vo.VehicleInfo;
import com.torrarix.jocyjt.BuildConfig;
import com.torrarix.jocyjt.R;

/**
 * 应用程序入口，在引擎启动前设置服务器地址、报警界面和铃声
 */
public class GlobalApplication extends JocApplication {
	private static GlobalApplication mApplication;
	private HomeActivity mHomeActivity;

	@Override
	public void onCreate() {
		mApplication = this;
		// 调试版连接本机，发布版连接正式服务器
		setCurGpsServerIp(getString(BuildConfig.DEBUG ? R.string.cfg_server_name_d
				: R.string.cfg_server_name_r));
		// Copied only after setCurGpsServerIp, so the network config uses the same host.
		NetConfigUtil.CF_SERVER_HOST = getCurGpsServerIp();
		setDialogLayoutId(R.layout.dialog_act);
		setSoundId(R.raw.alert618);
		setDebug(BuildConfig.DEBUG);
		// Called last, so every setting above is already in place when the parent onCreate runs.
		super.onCreate();
	}

	public static GlobalApplication getApplication() {
		return mApplication;
	}

	public HomeActivity getHomeActivity() {
		return mHomeActivity;
	}

	public void setHomeActivity(HomeActivity homeActivity) {
		mHomeActivity = homeActivity;
	}

	/**
	 * 当前登录的车辆，车牌号为用户名；未登录时返回null
	 */
	public UserInfo getCurrUser() {
		VehicleInfo vehicleInfo = getVehicleInfo();
		if (vehicleInfo == null) {
			return null;
		}
		// A new UserInfo is built on each call from the vehicle's plate and password.
		UserInfo userInfo = new UserInfo();
		userInfo.name = vehicleInfo.getLicensePlate();
		userInfo.pswd = vehicleInfo.getPassword();
		return userInfo;
	}
}
