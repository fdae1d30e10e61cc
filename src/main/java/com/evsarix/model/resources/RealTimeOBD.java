/*
 * Fetches real-time vehicle readings and keeps them in its public fields. register uses the
 * VehicleInfo cached in JocApplication, or first looks it up through OBDHelper and caches it, then
 * starts a HessianRequest. Each response goes through onParser, which fills the fields and returns
 * this object in the Result. unregister sets isCanceled and cancels the request. The flag also
 * stops a vehicle lookup that finishes later from starting a request or reporting failure.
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
 * 实时OBD数据类 本类有开发者自己初始化
 * 
 * 
 */
public class RealTimeOBD {
	private static final String TAG = RealTimeOBD.class.getSimpleName();

	public String startTime;
	public String rotateSpeed;
	public String coolantTemp;
	public String carSpeed;
	public String ovoltageil;
	public String position;
	public String pressure;
	public String airFlow;
	public String airTemp;
	public String oilConsum;

	/** acc */
	public boolean isAccOpen;

	private HessianRequest mHessian;

	private boolean isCanceled = false;
	
	/** 注册实时数据广播 */
	public void register(final String strLicenseplate, final String strPassword, final OnCallbackListener callbackListener) {

		// A new registration is live again after an earlier unregister.
		isCanceled = false;
		VehicleInfo vehicleInfo = JocApplication.getVehicleInfo();

		if (vehicleInfo != null) {
			String strSimCard = vehicleInfo.getSimcard();
			mHessian = request(vehicleInfo.getVid(), strSimCard, callbackListener);
			mHessian.makeRequest();
		} else {

			OBDHelper.getVehicleInfo(strLicenseplate, strPassword, new OnCallbackListener() {

						@Override
						public void onSuccess(Result result) {
							
							if(!isCanceled){
								
								// A success carrying no object is passed to the listener as a
								// failure, with resCode -1 and an error message.
								if (result.object != null) {
									VehicleInfo vehicleInfo = (VehicleInfo) result.object;

									JocApplication.setVehicleInfo(vehicleInfo);

									mHessian = request(vehicleInfo.getVid(), vehicleInfo.getSimcard(), callbackListener);
									mHessian.makeRequest();
								} else {
									result.head.resCode = -1;
									result.head.resMsg = "数据错误";
									if (callbackListener != null){
										callbackListener.onFailure(result);
									}
								}
							}
						}

						@Override
						public void onFailure(Result result) {
							
							// Failures reach the caller only while the listener is set and
							// unregister has not been called.
							if(!isCanceled && callbackListener != null){
								callbackListener.onFailure(result);
							}
						}
					});
		}
	}

	/** 注销实时数据广播 */
	public void unregister() {

		isCanceled = true;
		
		if (mHessian != null){
			mHessian.onCancelHessian();
		}
	}

	/**
	 * Each call builds a new anonymous request bound to one vid, SIM card and listener. The URL
	 * and response class are the same as in StatisticsOBD.
	 */
	private HessianRequest request(final String vid, final String strSimCard,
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

				return onParser(result, vid, strSimCard);
			}

			@Override
			public boolean isAutoCycle() {
				// Returns true for this request, where StatisticsOBD's request returns false.
				return true;
			}
		};
	}

	/**
	 * Asks the OBDReport for the data for this vid and SIM card. Only a list of exactly 11 entries
	 * updates the fields and sets success. A null or differently sized list leaves the fields,
	 * resCode and the OBDReport object as they were.
	 */
	private Result onParser(Result result, final String vid, final String strSimCard) {

		OBDReport obdReport = (OBDReport) result.object;

		List data = obdReport.getOBDRealtimeData(vid, strSimCard);

		if (data != null) {

			LogUtil.out(TAG, "received real time data for simCard: "
					+ strSimCard + " size=: " + data.size() + " => "
					+ data.toString());
			
			if (data.size() == 11) {
				oilConsum = ToolsUtil.getData(data.get(0));
				ovoltageil = ToolsUtil.getData(data.get(1));
				rotateSpeed = ToolsUtil.getData(data.get(2));
				coolantTemp = ToolsUtil.getData(data.get(3));
				startTime = ToolsUtil.getData(data.get(4));
				position = ToolsUtil.getData(data.get(5));
				carSpeed = ToolsUtil.getData(data.get(6));
				pressure = ToolsUtil.getData(data.get(7));
				airFlow = ToolsUtil.getData(data.get(8));
				airTemp = ToolsUtil.getData(data.get(9));
				// Entry 10 matches either the String "0" or the Integer 0. A Long 0 or Double 0.0
				// does not equal Integer 0, so those give false.
				isAccOpen = data.get(10).equals("0") || data.get(10).equals(0);

				// Swapping the OBDReport for this instance lets the listener read the parsed
				// fields from result.object.
				result.object = this;
				result.head.resCode = Result.RES_CODE_SUCCESS;
			}
		}

		return result;
	}
}
