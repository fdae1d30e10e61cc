/*
 * Wraps calls to a remote vehicle service, reached through the OBDReport interface at
 * NetConfigUtil.URL_GET_OBD, as static methods that each build a one-off anonymous OBDHelper.
 * Inside each, onHessianComplete casts result.object to OBDReport, makes one remote call with the
 * captured arguments, replaces result.object with the reply and records the outcome in
 * head.resCode. Most methods use 0 for a non-null or true reply and -1 otherwise;
 * syncEnclosureRadius tests for a non-negative radius, and checkScan and register add a code 1.
 * Some methods chain requests through listeners, most notably login: check the password, fetch the
 * vehicle, then store it. Shared state lives in JocApplication (cached VehicleInfo, login flags,
 * saved lists) and in the static GPS message listener.
 */
package com.evsarix.model.resources;

import com.nortenex.obd.vo.BehaviorInfo;
import com.nortenex.obd.vo.ControlInfo;
import com.nortenex.obd.vo.FaultInfo;
import com.nortenex.obd.vo.FeedbackInfo;
import com.nortenex.obd.vo.FeedbackReplyInfo;
import com.nortenex.obd.vo.FunctionInfo;
import com.nortenex.obd.vo.GPSInfo;
import com.nortenex.obd.vo.InsureCompany;
import com.nortenex.obd.vo.InsureInfo;
import com.nortenex.obd.vo.InsureType;
import com.nortenex.obd.vo.PushInfo;
import com.nortenex.obd.vo.ScanInfo;
import com.nortenex.obd.vo.ServiceInfo;
import com.nortenex.obd.vo.ServicePhoneInfo;
import com.nortenex.obd.vo.ServiceType;
import com.nortenex.obd.vo.StatisticsInfo;
import com.nortenex.obd.vo.TravelInfo;
import com.nortenex.obd.vo.VehicleInfo;
import com.evsarix.common.JocApplication;
import com.evsarix.common.config.LogUtil;
import com.evsarix.common.config.MessageCenter;
import com.evsarix.common.config.NetConfigUtil;
import com.evsarix.common.util.StrUtils;
import com.evsarix.model.Result;
import com.evsarix.net.hessian.HessianRequest;
import com.evsarix.net.listener.OBDReport;
import com.evsarix.net.listener.OnCallbackListener;
import com.evsarix.net.listener.OnMessageListener;
import com.evsarix.net.tcp.NetWorker;

import java.util.List;

/**
 * 汽车车联网相关资源
 * 
 */
public abstract class OBDHelper extends HessianRequest {
	/**
	 * Log tag used by the login chains and by lastLogin below.
	 */
	private static final String TAG = OBDHelper.class.getSimpleName();
	/**
	 * Holds the GPS-login message listener from the moment validUser_ creates it until the
	 * vehicle-info callback registers it. When its message arrives, the listener unregisters
	 * whatever this field holds at that time, so the field must still refer to that same listener
	 * then.
	 */
	private static OnMessageListener mGpsMessageListener;

	/**
	 * Every request method creates a new anonymous subclass through this constructor and hands the
	 * caller's listener to the base class. No instance is reused between calls.
	 */
	public OBDHelper(OnCallbackListener callbackListener) {
		super(callbackListener);
	}

	/**
	 * Each onHessianComplete below casts result.object to this same type before calling it, so
	 * this value and those casts must stay in step.
	 */
	@Override
	public Class<?> getKlass() {
		return OBDReport.class;
	}

	@Override
	public String getUrl() {
		return NetConfigUtil.URL_GET_OBD;
	}

	/**
	 * Returns false for every request built from this class; none of the anonymous subclasses
	 * below overrides it.
	 */
	@Override
	public boolean isAutoCycle() {
		return false;
	}

	/**
	 * 车辆登录
	 * 
	 * @param callbackListener
	 */
	public static void validUser(final String strLicenseplate,
			final String strPassword, final OnCallbackListener callbackListener) {
		// Clears the GPS login flag first, so it reads false while the chain below runs and stays
		// false if any step fails. Only the vehicle-info success branch sets it back to true.
		JocApplication.setGpsLogin(false);

		// 成功获取车辆信息
		final OnCallbackListener getVehicleInfoListener = new OnCallbackListener() {
			@Override
			public void onSuccess(Result result) {
				// Third step of the login chain. It receives the Result built by the private
				// getVehicleInfo overload, whose object is either a VehicleInfo or null.
				VehicleInfo vehicleInfo = null;
				if (result.object != null) {
					vehicleInfo = (VehicleInfo) result.object;
				}
				// Order matters here. The login flags and stored vehicle are set and the
				// connection is reset before the caller's listener hears of success, so code run
				// from that listener already sees the logged-in state. lastLogin then reports the
				// driver id using the phone number.
				if (vehicleInfo != null) {
					JocApplication.setGpsLogin(true);
					JocApplication.setVehicleInfo(vehicleInfo);
					NetWorker.getInstance().resetConnectServer();
					JocApplication.setGpsTcpLogin(true);
					onPostSuccess(callbackListener, result);
					lastLogin(vehicleInfo.getDriverId());
					LogUtil.out(TAG, "获取车辆信息成功");
				} else {
					// A missing vehicle turns this step into a failure with object false and
					// resCode -1, whatever the lookup's own head said.
					result.object = false;
					result.head.resCode = -1;
					result.head.resMsg = "登录失败,没有用户车辆信息";
					onPostFailure(callbackListener, result);
					LogUtil.out(TAG, "获取车辆信息失败");
				}
			}

			@Override
			public void onFailure(Result result) {
				// A failed lookup is passed to the caller unchanged, with the lookup's own resCode
				// and message.
				onPostFailure(callbackListener, result);
				LogUtil.out(TAG, "获取车辆信息失败");
			}
		};

		// 成功验证用户密码
		final OnCallbackListener validUserListener = new OnCallbackListener() {
			@Override
			public void onSuccess(Result result) {
				// Second step. A correct password starts the vehicle lookup with isLogin true and
				// the same plate and password. The caller's listener hears nothing until
				// getVehicleInfoListener runs.
				getVehicleInfo(strLicenseplate, strPassword, true,
						getVehicleInfoListener);
				LogUtil.out(TAG, "验证密码正确");
			}

			@Override
			public void onFailure(Result result) {
				// A wrong password ends the chain here, and the caller receives the "请检查验证信息"
				// result built below.
				onPostFailure(callbackListener, result);
				LogUtil.out(TAG, "验证密码失败");
			}
		};

		// First step. This request only checks the password through validAFSPass; the boolean
		// becomes result.object, and resCode 0 or -1 records the outcome for validUserListener.
		// This is one of the calls that pass true to makeRequest.
		new OBDHelper(validUserListener) {
			@Override
			public Result onHessianComplete(Result result) {
				boolean isSuc = ((OBDReport) result.object).validAFSPass(
						strLicenseplate, strPassword);
				result.object = isSuc;
				if (isSuc) {
					result.head.resCode = 0;
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "请检查验证信息";
				}
				return result;
			}
		}.makeRequest(true);
	}

	/**
	 * 车辆登录
	 * 
	 * @param callbackListener
	 */
	private static void validUser_(final String strLicenseplate,
			final String strPassword, final OnCallbackListener callbackListener) {
		// Same three-step chain as validUser, but final success comes from a GPS_LOGIN_IN network
		// message rather than straight after the vehicle lookup. Until that message arrives, the
		// GPS login flag stays false.
		JocApplication.setGpsLogin(false);
		// 成功登录连接服务器, 设置消息监听
		mGpsMessageListener = new OnMessageListener() {
			@Override
			public void onReceived(Result result) {
				// Runs when a GPS_LOGIN_IN message arrives. resCode 0 means logged in; any other
				// code reaches the caller as a failure with object false and a connection-failed
				// message. In both branches the listener then unregisters itself, so one
				// registration handles exactly one message.
				if (result.head.resCode == 0) { // 登录成功
					result.object = true;
					JocApplication.setGpsLogin(true);
					onPostSuccess(callbackListener, result);
					LogUtil.out(TAG, "GPS登录成功");
				} else { // 登录失败
					result.object = false;
					result.head.resMsg = "连接服务器失败";
					onPostFailure(callbackListener, result);
					LogUtil.out(TAG, "GPS登录失败");
				}
				// 移除监听 (140: GPS登录消息)
				NetWorker.getInstance().unregister(MessageCenter.netId.GPS_LOGIN_IN,
						mGpsMessageListener);
			}
		};

		// 成功获取车辆信息
		final OnCallbackListener getVehicleInfoListener = new OnCallbackListener() {
			@Override
			public void onSuccess(Result result) {
				VehicleInfo vehicleInfo = null;
				if (result.object != null) {
					vehicleInfo = (VehicleInfo) result.object;
				}
				if (vehicleInfo != null) {
					// Unlike validUser, this branch does not post success itself. It stores the
					// vehicle and registers mGpsMessageListener before resetting the connection
					// and logging into the GPS server with the SIM card number, so a quick reply
					// already finds the listener in place.
					JocApplication.setVehicleInfo(vehicleInfo);
					// 注册GPS登录消息监听
					NetWorker.getInstance().register(MessageCenter.netId.GPS_LOGIN_IN,
							mGpsMessageListener);
					// 重置连接
					NetWorker.getInstance().resetConnectServer();
					// 连接服务器并登陆服务器,发送sim卡信息
					NetWorker.getInstance().loginGpsServer(
							vehicleInfo.getSimcard());
					LogUtil.out(TAG, "获取车辆信息成功");
				} else {
					// Same failure as in validUser: a null vehicle becomes object false and
					// resCode -1, and the listener is never registered.
					result.object = false;
					result.head.resCode = -1;
					result.head.resMsg = "登录失败,没有用户车辆信息";
					onPostFailure(callbackListener, result);
					LogUtil.out(TAG, "获取车辆信息失败");
				}
			}

			@Override
			public void onFailure(Result result) {
				onPostFailure(callbackListener, result);
				LogUtil.out(TAG, "获取车辆信息失败");
			}
		};

		// 成功验证用户密码
		final OnCallbackListener validUserListener = new OnCallbackListener() {
			@Override
			public void onSuccess(Result result) {
				// Identical to validUser's second step: the lookup uses isLogin true, so the
				// private overload also stores the vehicle.
				getVehicleInfo(strLicenseplate, strPassword, true,
						getVehicleInfoListener);
				LogUtil.out(TAG, "验证密码正确");
			}

			@Override
			public void onFailure(Result result) {
				onPostFailure(callbackListener, result);
				LogUtil.out(TAG, "验证密码失败");
			}
		};

		// Identical password check to validUser's first step, again passing true to makeRequest.
		new OBDHelper(validUserListener) {
			@Override
			public Result onHessianComplete(Result result) {
				boolean isSuc = ((OBDReport) result.object).validAFSPass(
						strLicenseplate, strPassword);
				result.object = isSuc;
				if (isSuc) {
					result.head.resCode = 0;
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "请检查验证信息";
				}
				return result;
			}
		}.makeRequest(true);
	}

	/**
	 * 获取车辆统计信息
	 * 
	 * @param callbackListener
	 */
	public static void getStatisticsInfo(final String licenseplate,
			final String password, final String oneDate,
			OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				List<StatisticsInfo> dataList = ((OBDReport) result.object)
						.getStatisticsInfo(licenseplate, password, oneDate);
				result.object = dataList;
				// Only a null reply fails. An empty list still gets resCode 0, so callers must
				// handle zero items.
				if (dataList != null) {
					result.head.resCode = 0;
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "请求失败";
				}
				return result;
			}
		}.makeRequest();
	}

	/**
	 * 执行远程控制命令
	 * 
	 * @param strLicenseplate
	 * @param strPassword
	 * @param iCmdID
	 * @param callbackListener
	 */
	public static void sendCommand(final String strLicenseplate,
			final String strPassword, final int iCmdID,
			OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				// iCmdID goes to the server unchecked; any false reply becomes resCode -1 with a
				// control-failed message.
				boolean isSuc = ((OBDReport) result.object).sendCommand(
						strLicenseplate, strPassword, iCmdID);
				result.object = isSuc;
				if (isSuc) {
					result.head.resCode = 0;
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "控制失败";
				}
				return result;
			}
		}.makeRequest();
	}

	/**
	 * 获取车辆历史行车数据
	 * 
	 * @param strLicenseplate
	 * @param strPassword
	 * @param strStartTime
	 * @param strEndTime
	 * @param callbackListener
	 */
	public static void getVehicleHistory(final String strLicenseplate,
			final String strPassword, final String strStartTime,
			final String strEndTime, OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				List<GPSInfo> listGPSInfo = ((OBDReport) result.object)
						.getVehicleHistory(strLicenseplate, strPassword,
								strStartTime, strEndTime);
				result.object = listGPSInfo;
				// Any null reply gets the "no records for this period" message, so a null caused
				// by other server problems reads the same to the user.
				if (listGPSInfo != null) {
					result.head.resCode = 0;
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "该车辆没有这个时段的行驶记录";
				}
				return result;
			}
		}.makeRequest();
	}

	/**
	 * 获取车辆详细信息
	 * 
	 * @param strLicenseplate
	 * @param strPassword
	 * @param callbackListener
	 */
	public static void getVehicleInfo(final String strLicenseplate,
			final String strPassword, OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				// Public lookup: unlike the private overload, it leaves JocApplication's stored
				// vehicle untouched and calls makeRequest with no argument. Callers that need the
				// vehicle cached, such as setEnclosureRadius, store it themselves.
				VehicleInfo vehicleInfo = ((OBDReport) result.object)
						.getVehicleInfo(strLicenseplate, strPassword);
				result.object = vehicleInfo;
				if (vehicleInfo != null) {
					result.head.resCode = 0;
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "没有该车辆信息";
				}
				return result;
			}
		}.makeRequest();
	}

	/**
	 * 获取车辆详细信息
	 * 
	 * @param strLicenseplate
	 * @param strPassword
	 * @param isLogin
	 * @param callbackListener
	 */
	private static void getVehicleInfo(final String strLicenseplate,
			final String strPassword, boolean isLogin,
			final OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				VehicleInfo vehicleInfo = ((OBDReport) result.object)
						.getVehicleInfo(strLicenseplate, strPassword);
				// Stores the reply before the null check, so a lookup that finds no vehicle passes
				// null to setVehicleInfo. isLogin is forwarded to makeRequest; in this class only
				// the login chains call this overload, and both pass true.
				JocApplication.setVehicleInfo(vehicleInfo);
				result.object = vehicleInfo;
				if (vehicleInfo != null) {
					result.head.resCode = 0;
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "没有该车辆信息";
				}
				return result;
			}
		}.makeRequest(isLogin);
	}

	/**
	 * 获取车辆故障码信息
	 * 
	 * @param strLicenseplate
	 * @param strPassword
	 * @param callbackListener
	 */
	public static void getVehicleFaultCode(final String strLicenseplate,
			final String strPassword, OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				List<FaultInfo> list = ((OBDReport) result.object)
						.getVehicleFaultCode(strLicenseplate, strPassword);
				result.object = list;
				// A null list means failure (resCode -1), while an empty list is resCode 0.
				if (list != null) {
					result.head.resCode = 0;
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "该车辆没有故障";
				}
				return result;
			}
		}.makeRequest();
	}

	/**
	 * 获取车辆保养信息
	 * 
	 * @param strLicenseplate
	 * @param strPassword
	 * @param callbackListener
	 */
	public static void getVehicleService(final String strLicenseplate,
			final String strPassword, OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				List<ServiceInfo> dataList = ((OBDReport) result.object)
						.getVehicleService(strLicenseplate, strPassword);
				result.object = dataList;
				if (dataList != null) {
					result.head.resCode = 0;
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "该车辆没有保养记录";
				}
				return result;
			}
		}.makeRequest();
	}

	/**
	 * 获取车辆保险信息
	 * 
	 * @param strLicenseplate
	 * @param strPassword
	 * @param callbackListener
	 */
	public static void getVehicleInsure(final String strLicenseplate,
			final String strPassword, OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				List<InsureInfo> dataList = ((OBDReport) result.object)
						.getVehicleInsure(strLicenseplate, strPassword);
				result.object = dataList;
				if (dataList != null) {
					result.head.resCode = 0;
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "该车辆没有保险记录";
				}
				return result;
			}
		}.makeRequest();
	}

	/**
	 * 同步服务电话
	 * 
	 * @param callbackListener
	 */
	public static void getServicePhone(OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				// Takes no credentials and, like the login steps, passes true to makeRequest. The
				// phone list is not saved anywhere by this method.
				List<ServicePhoneInfo> dataList = ((OBDReport) result.object)
						.getServicePhone();
				result.object = dataList;
				if (dataList != null) {
					result.head.resCode = 0;
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "同步电话号码失败";
				}
				return result;
			}
		}.makeRequest(true);
	}

	/**
	 * 业务统计
	 * 
	 * @param callType
	 *            业务类型
	 * @param callNumber
	 *            业务号码
	 * @param callbackListener
	 */
	public static void uploadCallType(final int callType,
			final String callNumber, OnCallbackListener callbackListener) {

		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				// Argument order differs from this method's parameters: sendBizType takes the
				// number first and the type second.
				boolean isSuc = ((OBDReport) result.object).sendBizType(
						callNumber, callType);
				result.object = isSuc;
				if (isSuc) {
					result.head.resCode = 0;
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "连接服务器失败";
				}
				return result;
			}
		}.makeRequest(true);
	}

	/**
	 * 添加意见反馈
	 * @param feedbackInfo
	 * @param callbackListener
	 */
	public static void addFeedback(final FeedbackInfo feedbackInfo,
			OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				// The FeedbackInfo goes to the server as built by the caller; only the boolean
				// reply is kept.
				boolean isSuc = ((OBDReport) result.object)
						.addFeedback(feedbackInfo);
				result.object = isSuc;
				if (isSuc) {
					result.head.resCode = 0;
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "提交失败";
				}
				return result;
			}
		}.makeRequest();
	}

	/**
	 * 客户反馈信息
	 * 
	 * @param licenseplate
	 * @param password
	 * @param callbackListener
	 */
	public static void getFeedbackInfoList(final String licenseplate,
			final String password, OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				List<FeedbackInfo> dataList = ((OBDReport) result.object)
						.getFeedbackInfoList(licenseplate, password);
				result.object = dataList;
				if (dataList != null) {
					result.head.resCode = 0;
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "请求失败";
				}
				return result;
			}
		}.makeRequest();
	}

	/**
	 * 客服回复信息
	 * 
	 * @param feedbackId
	 *            问题主ID
	 * @param callbackListener
	 */
	public static void getFeedbackReplyInfoList(final String feedbackId,
			OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				// feedbackId is passed unchanged. A null list fails, and an empty reply list is
				// success.
				List<FeedbackReplyInfo> dataList = ((OBDReport) result.object)
						.getFeedbackReplyInfoList(feedbackId);
				result.object = dataList;
				if (dataList != null) {
					result.head.resCode = 0;
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "请求失败";
				}
				return result;
			}
		}.makeRequest();
	}

	/**
	 * 设置电子围栏半径
	 * 
	 * @param simcard
	 *            车机sim卡号码
	 * @param radius
	 *            电子围栏半径
	 * @param callbackListener
	 */
	public static void setEnclosureRadius(final String simcard,
			final long radius, OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				// Uses the SIM card number directly, with no lookup. The radius is passed through
				// with no range check.
				boolean isSuc = ((OBDReport) result.object)
						.setEnclosureRadius(simcard, radius);
				result.object = isSuc;
				if (isSuc) {
					result.head.resCode = 0;
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "设置电子围栏半径失败";
				}
				return result;
			}
		}.makeRequest();
	}

	/**
	 * 同步电子围栏半径
	 * 
	 * @param simcard
	 *            车机sim卡号码
	 * @param callbackListener
	 */
	public static void syncEnclosureRadius(final String simcard,
			OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				// A negative radius is the failure signal: 0 or 500 give resCode 0, while -1 gives
				// resCode -1. result.object holds the boxed long in both cases.
				long radius = ((OBDReport) result.object)
						.syncEnclosureRadius(simcard);
				result.object = radius;
				if (radius >= 0) {
					result.head.resCode = 0;
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "同步电子围栏半径失败";
				}
				return result;
			}
		}.makeRequest();
	}

	/**
	 * 设置电子围栏半径
	 * 
	 * @param radius
	 *            电子围栏半径
	 * @param callbackListener
	 */
	public static void setEnclosureRadius(final String strLicenseplate,
			final String strPassword, final long radius,
			final OnCallbackListener callbackListener) {
		// 优先从本地获取车辆信息
		if (JocApplication.getVehicleInfo() != null) {
			// When a vehicle is cached, its SIM card number is used at once, and the plate and
			// password are ignored.
			String strSimCard = JocApplication.getVehicleInfo().getSimcard();
			setEnclosureRadius(strSimCard, radius, callbackListener);
		} else {
			// Otherwise the vehicle comes from the public lookup, which does not store it. This
			// callback stores it before sending, so later calls take the cached path above.
			getVehicleInfo(strLicenseplate, strPassword,
					new OnCallbackListener() {
						@Override
						public void onSuccess(Result result) {
							if (result.object != null) {
								VehicleInfo vehicleInfo = (VehicleInfo) result.object;
								JocApplication.setVehicleInfo(vehicleInfo);
								setEnclosureRadius(vehicleInfo.getSimcard(),
										radius, callbackListener);
							} else {
								result.head.resCode = -1;
								result.head.resMsg = "设置电子围栏半径失败";
								// A null vehicle becomes a failure carrying the set-radius failure
								// message instead of the lookup's own message.
								onPostFailure(callbackListener, result);
							}
						}

						@Override
						public void onFailure(Result result) {
							onPostFailure(callbackListener, result);
						}
					});
		}
	}

	/**
	 * 同步电子围栏半径
	 * 
	 * @param callbackListener
	 */
	public static void syncEnclosureRadius(final String strLicenseplate,
			final String strPassword, final OnCallbackListener callbackListener) {
		// 优先从本地获取车辆信息
		if (JocApplication.getVehicleInfo() != null) {
			String strSimCard = JocApplication.getVehicleInfo().getSimcard();
			// Same cache-first rule as setEnclosureRadius: the cached SIM card number wins over
			// the plate and password.
			syncEnclosureRadius(strSimCard, callbackListener);
		} else {
			getVehicleInfo(strLicenseplate, strPassword,
					new OnCallbackListener() {
						@Override
						public void onSuccess(Result result) {
							if (result.object != null) {
								VehicleInfo vehicleInfo = (VehicleInfo) result.object;
								// Stores the fetched vehicle before syncing, so the next sync
								// skips the lookup.
								JocApplication.setVehicleInfo(vehicleInfo);
								syncEnclosureRadius(vehicleInfo.getSimcard(),
										callbackListener);
							} else {
								result.head.resCode = -1;
								result.head.resMsg = "同步电子围栏半径失败";
								onPostFailure(callbackListener, result);
							}
						}

						@Override
						public void onFailure(Result result) {
							onPostFailure(callbackListener, result);
						}
					});
		}
	}

	/**
	 * 更改密码
	 * 
	 * @param licenseplate
	 * @param oldPwd
	 * @param newPwd
	 * @param callbackListener
	 */
	public static void updatePassword(final String licenseplate,
			final String oldPwd, final String newPwd,
			OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				// The remote call uses the plate and old password given here, not the cached ones.
				boolean isSuc = ((OBDReport) result.object).updatePassword(
						licenseplate, oldPwd, newPwd);
				result.object = isSuc;
				if (isSuc) {
					// On success, the cached vehicle gets the new password and a refresh lookup
					// runs with the cached plate. If nothing is cached, only the server side
					// changes.
					VehicleInfo vehicleInfo = JocApplication.getVehicleInfo();
					if (vehicleInfo != null) {
						vehicleInfo.setPassword(newPwd);
						JocApplication.setVehicleInfo(vehicleInfo);
						// With three arguments this resolves to the public getVehicleInfo, which
						// does not store its reply, and it passes a null listener.
						getVehicleInfo(vehicleInfo.getLicensePlate(), newPwd, null);
					}

					result.head.resCode = 0;
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "更改密码失败";
				}
				return result;
			}
		}.makeRequest();
	}

	/**
	 * 获取行驶轨迹与行程信息
	 * 
	 * @param licenseplate
	 * @param password
	 * @param startTime
	 * @param endTime
	 * @param callbackListener
	 */
	public static void getTravelInfo(final String licenseplate,
			final String password, final String startTime, final String endTime,
			OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				// A single TravelInfo is returned for the range; null is the only failure.
				TravelInfo travelInfo = ((OBDReport) result.object)
						.getTravelInfo(licenseplate, password, startTime,
								endTime);
				result.object = travelInfo;
				if (travelInfo != null) {
					result.head.resCode = 0;
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "获取数据失败";
				}
				return result;
			}
		}.makeRequest();
	}

	/**
	 * 刪除保养记录
	 * 
	 * @param serviceInfo
	 * @param callbackListener
	 */
	public static void deleteServiceInfo(final ServiceInfo serviceInfo,
			OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				boolean isSuc = ((OBDReport) result.object)
						.deleteServiceInfo(serviceInfo);
				result.object = isSuc;
				// Both branches set a message, so success also carries text the caller can show.
				if (isSuc) {
					result.head.resCode = 0;
					result.head.resMsg = "删除保养记录成功";
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "删除保养记录失败";
				}
				return result;
			}
		}.makeRequest();
	}

	/**
	 * 新增/编辑 保养信息
	 * 
	 * @param serviceInfo
	 * @param callbackListener
	 */
	public static void editServiceInfo(final ServiceInfo serviceInfo,
			OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				// The same call serves add and edit; the ServiceInfo content, not a flag here,
				// tells the server which applies.
				boolean isSuc = ((OBDReport) result.object)
						.editServiceInfo(serviceInfo);
				result.object = isSuc;
				if (isSuc) {
					result.head.resCode = 0;
					result.head.resMsg = "编辑保养记录成功";
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "编辑保养记录失败";
				}
				return result;
			}
		}.makeRequest();
	}

	/**
	 * 刪除保险信息
	 * 
	 * @param insureInfo
	 * @param callbackListener
	 */
	public static void deleteInsureInfo(final InsureInfo insureInfo,
			OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				// Mirrors deleteServiceInfo for insurance records, with messages in both branches.
				boolean isSuc = ((OBDReport) result.object)
						.deleteInsureInfo(insureInfo);
				result.object = isSuc;
				if (isSuc) {
					result.head.resCode = 0;
					result.head.resMsg = "删除保险记录成功";
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "删除保险记录失败";
				}
				return result;
			}
		}.makeRequest();
	}

	/**
	 * 新增/编辑 保险信息
	 * 
	 * @param insureInfo
	 * @param callbackListener
	 */
	public static void editInsureInfo(final InsureInfo insureInfo,
			OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				boolean isSuc = ((OBDReport) result.object)
						.editInsureInfo(insureInfo);
				result.object = isSuc;
				if (isSuc) {
					result.head.resCode = 0;
					result.head.resMsg = "编辑保险记录成功";
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "编辑保险记录失败";
				}
				return result;
			}
		}.makeRequest();
	}

	/**
	 * 获取所有保养分类信息
	 * 
	 * @param callbackListener
	 */
	public static void getServiceTypeList(OnCallbackListener callbackListener) {
		// Calls callBackResult with the same key that the success branch later passes to
		// saveObject, so both work on one stored entry. The fresh request is always sent
		// regardless of what is stored.
		JocApplication.callBackResult(StrUtils.KEY_SERVICE_TYPE_LIST, callbackListener);
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				List<ServiceType> dataList = ((OBDReport) result.object)
						.getServiceTypeList();
				result.object = dataList;
				if (dataList != null) {
					result.head.resCode = 0;
					// Only a non-null list is saved, so a failed request leaves the earlier stored
					// list in place.
					JocApplication.saveObject(StrUtils.KEY_SERVICE_TYPE_LIST,
							result.object);
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "请求失败";
				}
				return result;
			}
		}.makeRequest();
	}

	/**
	 * 获取所有保险公司信息
	 * 
	 * @param callbackListener
	 */
	public static void getInsureCompanyList(OnCallbackListener callbackListener) {
		// Same stored-entry pattern as getServiceTypeList, under the insurance-company key.
		JocApplication.callBackResult(StrUtils.KEY_INSURE_COMPANY_LIST, callbackListener);
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				List<InsureCompany> dataList = ((OBDReport) result.object)
						.getInsureCompanyList();
				result.object = dataList;
				if (dataList != null) {
					result.head.resCode = 0;
					JocApplication.saveObject(StrUtils.KEY_INSURE_COMPANY_LIST,
							result.object);
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "请求失败";
				}
				return result;
			}
		}.makeRequest();
	}

	/**
	 * 获取所有保险类型信息
	 * 
	 * @param callbackListener
	 */
	public static void getInsureTypeList(OnCallbackListener callbackListener) {
		// Same stored-entry pattern again, under the insurance-type key.
		JocApplication.callBackResult(StrUtils.KEY_INSURE_TYPE_LIST, callbackListener);
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				List<InsureType> dataList = ((OBDReport) result.object)
						.getInsureTypeList();
				result.object = dataList;
				if (dataList != null) {
					result.head.resCode = 0;
					JocApplication.saveObject(StrUtils.KEY_INSURE_TYPE_LIST,
							result.object);
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "请求失败";
				}
				return result;
			}
		}.makeRequest();
	}

	/**
	 * 修改登陆名字
	 * 
	 * @param loginName
	 * @param licenseplate
	 * @param pwd
	 * @param callbackListener
	 */
	public static void updateLoginName(final String loginName,
			final String licenseplate, final String pwd,
			OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				// The login name, plate and password are sent in this order and unchecked.
				boolean isSuc = ((OBDReport) result.object).updateLoginName(
						loginName, licenseplate, pwd);
				result.object = isSuc;
				if (isSuc) {
					// On success, the cached vehicle keeps its password but takes the new login
					// name, then a refresh lookup runs with the cached plate and password and a
					// null listener. Nothing is refreshed when no vehicle is cached.
					VehicleInfo vehicleInfo = JocApplication.getVehicleInfo();
					if (vehicleInfo != null) {
						vehicleInfo.setLoginName(loginName);
						JocApplication.setVehicleInfo(vehicleInfo);
						getVehicleInfo(vehicleInfo.getLicensePlate(), vehicleInfo.getPassword(), null);
					}

					result.head.resCode = 0;
					result.head.resMsg = "修改账号成功";
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "修改账号失败";
				}
				return result;
			}
		}.makeRequest();
	}

	/**
	 * 编辑车辆信息
	 * 
	 * @param vehicleInfo
	 * @param callbackListener
	 */
	public static void editVehicleInfo(final VehicleInfo vehicleInfo,
			OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				// Sends the caller's VehicleInfo as is; JocApplication's cached vehicle is not
				// updated here even on success.
				boolean isSuc = ((OBDReport) result.object)
						.editVehicleInfo(vehicleInfo);
				result.object = isSuc;
				if (isSuc) {
					result.head.resCode = 0;
					result.head.resMsg = "编辑车辆信息成功";
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "编辑车辆信息失败";
				}
				return result;
			}
		}.makeRequest();
	}

	/**
	 * 删除某天某时间段的行驶记录
	 * 
	 * @param vid
	 * @param travelId
	 * @param startTime
	 * @param endTime
	 * @param callbackListener
	 */
	public static void deleteTravelInfo(final String vid,
			final String travelId, final String startTime,
			final String endTime, OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				// Deletion is keyed by vid and travelId plus the time range, all passed unchanged.
				boolean isSuc = ((OBDReport) result.object).deleteTravelInfo(
						vid, travelId, startTime, endTime);
				result.object = isSuc;
				if (isSuc) {
					result.head.resCode = 0;
					result.head.resMsg = "删除行程成功";
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "删除行程失败";
				}
				return result;
			}
		}.makeRequest();
	}

	/**
	 * 验证安全卫士密码
	 * 
	 * @param licenseplate
	 * @param password
	 * @param callbackListener
	 */
	public static void validAFSPass(final String licenseplate, final String password,
            final OnCallbackListener callbackListener) {
        new OBDHelper(callbackListener) {
            @Override
            public Result onHessianComplete(Result result) {
                // Same remote check as login's first step, but with no chained lookup and no
                // change to login flags.
                boolean isSuc = ((OBDReport) result.object).validAFSPass(licenseplate, password);
                result.object = isSuc;
                if (isSuc) {
                    result.head.resCode = 0;
                    result.head.resMsg = "验证安全卫士密码成功";
                } else {
                    result.head.resCode = -1;
                    result.head.resMsg = "验证安全卫士密码失败";
                }
                return result;
            }
        }.makeRequest();
    }

	/**
	 * 修改安全卫士密码
	 * 
	 * @param licenseplate
	 * @param oldPwd
	 * @param newPwd
	 * @param callbackListener
	 */
	public static void updateAFSPassword(final String licenseplate,
			final String oldPwd, final String newPwd,
			final OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				// Unlike updatePassword, success here leaves the cached VehicleInfo unchanged.
				boolean isSuc = ((OBDReport) result.object)
						.updateAFSPassword(licenseplate, oldPwd, newPwd);
				result.object = isSuc;
				if (isSuc) {
					result.head.resCode = 0;
					result.head.resMsg = "更改安全卫士密码成功";
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "更改安全卫士密码失败";
				}
				return result;
			}
		}.makeRequest();
	}

	/**
	 * 获取推送信息列表
	 * 
	 * @param vid
	 * @param isNew
	 * @param callbackListener
	 */
	public static void getPushInfoList(final String vid, final boolean isNew,
			OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				// isNew is passed straight to the server; a null list fails and an empty list
				// succeeds.
				List<PushInfo> dataList = ((OBDReport) result.object)
						.getPushInfoList(vid, isNew);
				result.object = dataList;
				if (dataList != null) {
					result.head.resCode = 0;
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "请求失败";
				}
				return result;
			}
		}.makeRequest();
	}

	/**
	 * 改变推送信息的处理状态
	 * 
	 * @param vid
	 * @param type
	 * @param listId
	 * @param callbackListener
	 */
	public static void updatePushState(final String vid, final int type,
			final List<String> listId, OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				// The failure branch sets no resMsg, so the head keeps whatever message it already
				// had.
				boolean isSuc = ((OBDReport) result.object).updatePushState(
						vid, type, listId);
				result.object = isSuc;
				if (isSuc) {
					result.head.resCode = 0;
				} else {
					result.head.resCode = -1;
				}
				return result;
			}
		}.makeRequest();
	}

	/**
	 * 扫码登录
	 * 
	 * @param vid
	 * @param password
	 * @param callbackListener
	 */
	public static void checkScan(final String vid, final String password,
			OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				// Three outcomes. A vehicle with a non-empty password gives resCode 0 and starts a
				// GPS login with its SIM card and a lastLogin report. A vehicle with a null or
				// empty password gives resCode 1 (wrong password). No vehicle gives -1. Unlike
				// validUser, the JocApplication login flags are not touched.
				VehicleInfo vehicleInfo = ((OBDReport) result.object)
						.checkScan(vid, password);
				result.object = vehicleInfo;
				if (vehicleInfo != null && vehicleInfo.getPassword() != null
						&& !vehicleInfo.getPassword().equals("")) {
					JocApplication.setVehicleInfo(vehicleInfo);
					NetWorker.getInstance().resetConnectServer();
					NetWorker.getInstance().loginGpsServer(
							vehicleInfo.getSimcard());
					lastLogin(vehicleInfo.getDriverId());
					result.head.resCode = 0;
				} else if (vehicleInfo != null
						&& (vehicleInfo.getPassword() == null || vehicleInfo.getPassword()
								.equals(""))) {
					result.head.resCode = 1;
					result.head.resMsg = "密码错误，请输入正确的密码";
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "该用户不存在，或扫描验证失败";
				}
				return result;
			}
		}.makeRequest(true);
	}

	/**
	 * 获取车辆设备的控制指令
	 * 
	 * @param vid
	 * @param callbackListener
	 */
	public static void getControlInfo(final String vid,
			OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				// Returns the control commands available for the vid; null fails and an empty list
				// succeeds.
				List<ControlInfo> dataList = ((OBDReport) result.object)
						.getControlInfo(vid);
				result.object = dataList;
				if (dataList != null) {
					result.head.resCode = 0;
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "请求失败";
				}
				return result;
			}
		}.makeRequest();
	}

	/**
	 * 上报最后登录信息
	 * 
	 * @param driverId
	 * @param simcard
	 * @param callbackListener
	 */
	public static void lastLogin(final String driverId, final String simcard,
			OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				// The failure branch sets no message, leaving the head's existing one.
				boolean isSuc = ((OBDReport) result.object).lastLogin(driverId,
						simcard);
				result.object = isSuc;
				if (isSuc) {
					result.head.resCode = 0;
				} else {
					result.head.resCode = -1;
				}
				return result;
			}
		}.makeRequest();
	}

	/**
	 * 获取验证码
	 * 
	 * @param mobile
	 * @param callbackListener
	 */
	public static void getVerifyCodes(final String mobile,
			OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				// The code string itself becomes result.object. An empty string still counts as
				// success, because only null fails.
				String verifyCode = ((OBDReport) result.object)
						.getVerifyCodes(mobile);
				result.object = verifyCode;
				if (verifyCode != null) {
					result.head.resCode = 0;
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "获取验证码失败";
				}
				return result;
			}
		}.makeRequest(true);
	}

	/**
	 * 获取总的行驶公里数信息
	 * 
	 * @param callbackListener
	 */
	public static void getTotalTravelDistance(OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				// Falls back to the plate "0" when no vehicle is cached. The cache is read inside
				// onHessianComplete, so a vehicle stored after the request started is still used.
				String licenseplate = "0";
				VehicleInfo info = JocApplication.getVehicleInfo();
				if (info != null) {
					licenseplate = info.getLicensePlate();
				}
				String distance = ((OBDReport) result.object)
						.getTotalTravelDistance(licenseplate);
				result.object = distance;
				if (distance != null) {
					result.head.resCode = 0;
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "获取总公里数失败";
				}
				return result;
			}
		}.makeRequest(true);
	}

	/**
	 * 使用手机号注册
	 * 
	 * @param scanInfo
	 * @param callbackListener
	 */
	public static void register(ScanInfo scanInfo,
			final OnCallbackListener callbackListener) {
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				// Same three-way result as checkScan. A vehicle with a password logs in (resCode 0
				// plus GPS login and lastLogin). A vehicle without a password means the number is
				// already registered (resCode 1). Null means registration failed (-1).
				VehicleInfo vehicleInfo = ((OBDReport) result.object)
						.register(scanInfo);
				result.object = vehicleInfo;
				if (vehicleInfo != null && vehicleInfo.getPassword() != null
						&& !vehicleInfo.getPassword().equals("")) {
					JocApplication.setVehicleInfo(vehicleInfo);
					NetWorker.getInstance().resetConnectServer();
					NetWorker.getInstance().loginGpsServer(
							vehicleInfo.getSimcard());
					lastLogin(vehicleInfo.getDriverId());
					result.head.resCode = 0;
					result.head.resMsg = "登录成功";
				} else if (vehicleInfo != null
						&& (vehicleInfo.getPassword() == null || vehicleInfo.getPassword()
								.equals(""))) {
					result.head.resCode = 1;
					result.head.resMsg = "该手机号码已经注册";
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "注册失败";
				}
				return result;
			}
		}.makeRequest(true);
	}

	/**
	 * 获取本应用的功能点列表
	 * 
	 * @param callbackListener
	 */
	public static void getFunctionPointsList(OnCallbackListener callbackListener) {
		// Same stored-entry pattern as getServiceTypeList, under the function-list key.
		JocApplication.callBackResult(StrUtils.KEY_FUNCTION_INFO_LIST,
				callbackListener);
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {

				List<FunctionInfo> dataList = ((OBDReport) result.object)
						.getFunctionPointsList();
				result.object = dataList;
				if (dataList != null) {
					result.head.resCode = 0;
					JocApplication.saveObject(StrUtils.KEY_FUNCTION_INFO_LIST,
							result.object);
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "请求失败";
				}
				return result;
			}
		}.makeRequest();
	}

	/**
	 * 功能统计
	 * 
	 * @param code
	 * @param callbackListener
	 */
	public static void statisticsBehavior(int code,
			OnCallbackListener callbackListener) {
		// Type 1 carries a single code as text, e.g. 42 becomes "42".
		BehaviorInfo behaviorInfo = new BehaviorInfo();
		behaviorInfo.setType(1);
		behaviorInfo.setCodeList(code+"");
		statisticsBehavior(behaviorInfo, callbackListener);
	}

	public static void statisticsBehavior(List<Integer> codeList,
			OnCallbackListener callbackListener) {

		// Joins the codes with ";" and then drops the trailing separator: [3, 7, 12] gives
		// "3;7;12;" then "3;7;12". An empty list gives "", a null element appends "null", and a
		// null list throws NullPointerException in the loop.
		StringBuffer sb = new StringBuffer("");
		for (Integer item : codeList) {
			sb.append(item);
			sb.append(";");
		}
		String sbStr = sb.toString();
		if (sbStr.length() > 0) {
			sbStr = sbStr.substring(0, sbStr.length() - 1);
		}
		BehaviorInfo behaviorInfo = new BehaviorInfo();
		behaviorInfo.setType(2);
		behaviorInfo.setCodeList(sbStr);
		statisticsBehavior(behaviorInfo, callbackListener);
	}

	private static void statisticsBehavior(final BehaviorInfo behaviorInfo,
			OnCallbackListener callbackListener) {
		
		new OBDHelper(callbackListener) {
			@Override
			public Result onHessianComplete(Result result) {
				// vid and from are filled in only when a vehicle is cached at completion time.
				// Otherwise the BehaviorInfo is sent with just its type and codes.
				VehicleInfo vehicleInfo = JocApplication.getVehicleInfo();
				if(vehicleInfo != null){				
				behaviorInfo.setVid(vehicleInfo.getVid());
				behaviorInfo.setFrom(1); 
				}
				boolean isSuc = ((OBDReport) result.object).statisticsBehavior(behaviorInfo);
				result.object = isSuc;
				if (isSuc) {
					result.head.resCode = 0;
					result.head.resMsg = "提交成功";
				} else {
					result.head.resCode = -1;
					result.head.resMsg = "提交失败";
				}
				return result;
			}
		}.makeRequest();

	}

	public static void lastLogin(String driverId) {
		// The phone number is sent as the SIM card value. With a null or empty number, nothing is
		// sent and only a log line is written. This method is called after successful login in
		// validUser, checkScan and register, and it passes a null listener.
		String simcard = JocApplication.getPhoneNumber();
		if (simcard != null && !simcard.equals("")) {
			lastLogin(driverId, simcard, null);
		} else {
			LogUtil.out(TAG, "update lastLogin is fault...");
		}
	}

}
