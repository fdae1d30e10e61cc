/*
 * Fetches trip, daily and total driving statistics and keeps them in its public fields. register
 * uses the VehicleInfo cached in JocApplication, or first looks it up through OBDHelper and caches
 * it, then sends a HessianRequest keyed only by the SIM card. onParser copies the returned values
 * into the fields and returns this object in the Result. unregister sets isCanceled and cancels
 * the request. The flag also keeps a vehicle lookup that finishes later from sending a request or
 * reporting failure.
 */
package com.evsarix.model.resources;

import com.nortenex.obd.vo.VehicleInfo;
import com.evsarix.common.JocApplication;
import com.evsarix.common.config.LogUtil;
import com.evsarix.common.config.NetConfigUtil;
import com.evsarix.common.util.ToolsUtil;
import com.evsarix.model.Result;
import com.evsarix.net.hessian.HessianRequest;
import com.evsarix.net.listener.OBDReport;
import com.evsarix.net.listener.OnCallbackListener;

import java.util.List;

/**
 * OBD统计数据类 本类有开发者自己初始化
 * 
 * 
 */
public class StatisticsOBD {
	private static final String TAG = StatisticsOBD.class.getSimpleName();

	/** 本次行程里程 */
	public String thisMiles;
	/** 本次行程时间 */
	public String thisTravelTime;
	/** 本次平均油耗 */
	public String thisOilConsumHAvg;
	/** 当天行程次数 */
	public String dayTravelCount;
	/** 今日总里程 */
	public String dayTotalMiles;
	/** 今日平均油耗 */
	public String dayOilConsumHAvg;

	/** 今日油耗 */
	public String dayOilConsum;

	/** 今日行程时间 */
	public String dayTravelTime;
	/** 累计总里程 */
	public String allTotalMiles;
	/** 累计平均油耗 */
	public String allOilConsumHAvg;
	/** 累计行程时间 */
	public String allTravelTime;

	private HessianRequest mHessian;

	/**
	 * Set by unregister, cleared by register, and checked by both lookup callbacks before acting.
	 */
	private boolean isCanceled = false;
	
	/** 注册统计数据请求 */
	public void register(final String strLicenseplate, final String strPassword,
			final OnCallbackListener callbackListener) {

		// A new registration is live again after an earlier unregister.
		isCanceled = false;
		VehicleInfo vehicleInfo = JocApplication.getVehicleInfo();

		if (vehicleInfo != null) {

			// Unlike RealTimeOBD, only the SIM card is passed on and the vid is not used.
			String strSimCard = JocApplication.getVehicleInfo().getSimcard();
			mHessian = request(strSimCard, callbackListener);
			mHessian.makeRequest();
		} else {

			OBDHelper.getVehicleInfo(strLicenseplate,strPassword, new OnCallbackListener() {

						@Override
						public void onSuccess(Result result) {
							
							if(!isCanceled){
								// A success with a null object becomes a failure with resCode -1
								// and an error message. It reaches the listener only when one is
								// set.
								if (result.object != null) {
									VehicleInfo vehicleInfo = (VehicleInfo) result.object;
									JocApplication.setVehicleInfo(vehicleInfo);

									mHessian = request(vehicleInfo.getSimcard(),callbackListener);
									mHessian.makeRequest();
								} else {
									result.head.resCode = -1;
									result.head.resMsg = "数据错误";

									if (callbackListener != null)
										callbackListener.onFailure(result);
								}
							}
						}

						@Override
						public void onFailure(Result result) {
							
							// Failures are forwarded only while the listener is set and unregister
							// has not been called.
							if(!isCanceled && callbackListener != null){
								callbackListener.onFailure(result);
							}
						}
					});
		}
	}

	/** 注销统计数据请求 */
	public void unregister() {

		isCanceled = true;
		
		if (mHessian != null){
			mHessian.onCancelHessian();
		}
	}

	/**
	 * Each call builds a new anonymous request bound to one SIM card and the caller's listener.
	 * The URL and response class are the same as RealTimeOBD's.
	 */
	private HessianRequest request(final String strSimCard,
			final OnCallbackListener callbackListener) {

		return new HessianRequest(callbackListener) {

			@Override
			public String getUrl() {
				return NetConfigUtil.URL_GET_OBD;
			}

			@Override
			public Class<?> getKlass() {
				return OBDReport.class;
			}

			@Override
			public Result onHessianComplete(Result result) {

				return onParser(result, strSimCard);
			}

			@Override
			public boolean isAutoCycle() {
				// Returns false, where RealTimeOBD's request returns true.
				return false;
			}
		};
	}

	/**
	 * Asks getOBDStatisticsData for this SIM card. The fields change only when exactly 11 values
	 * arrive. With a null list or any other size, the fields keep their previous values, resCode
	 * is not set to success, and result.object stays the OBDReport.
	 */
	private Result onParser(Result result, final String strSimCard) {

		OBDReport obdReport = (OBDReport) result.object;

		List data = obdReport.getOBDStatisticsData(strSimCard);

		if (data != null) {

			LogUtil.out(TAG, "received statistic data for simCard: "
					+ strSimCard + " size=: " + data.size() + " => "
					+ data.toString() + " for SimCard: " + strSimCard);

			if (data.size() == 11) {
				// The positions are fixed: indices 0–2 fill the this* fields, 3–7 the day* fields
				// and 8–10 the all* fields. Each entry is turned into the stored String by
				// ToolsUtil.getData.
				thisMiles = ToolsUtil.getData(data.get(0));
				thisTravelTime = ToolsUtil.getData(data.get(1));
				thisOilConsumHAvg = ToolsUtil.getData(data.get(2));
				dayTravelCount = ToolsUtil.getData(data.get(3));
				dayTotalMiles = ToolsUtil.getData(data.get(4));
				dayOilConsumHAvg = ToolsUtil.getData(data.get(5));
				dayOilConsum = ToolsUtil.getData(data.get(6));
				dayTravelTime = ToolsUtil.getData(data.get(7));
				allTotalMiles = ToolsUtil.getData(data.get(8));
				allOilConsumHAvg = ToolsUtil.getData(data.get(9));
				allTravelTime = ToolsUtil.getData(data.get(10));

				// Replacing the OBDReport with this instance lets the listener read the statistics
				// from result.object.
				result.object = this;
				result.head.resCode = Result.RES_CODE_SUCCESS;
			}
		}

		return result;
	}
}
