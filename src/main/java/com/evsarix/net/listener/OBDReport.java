/*
 * Declares the remote service operations for vehicles and their on-board units: scanning and
 * registering a unit, account passwords and login names, trips, behaviour, remote commands, GPS
 * history, enclosure radius, insurance, service, feedback, push messages, fault codes and
 * statistics. Methods exchange only strings, numbers, booleans, lists and value objects; none
 * takes a callback.
 */
package com.evsarix.net.listener;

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

import java.util.List;

/**
 * OBD上报接口
 * 
 */
public interface OBDReport {

	/**
	 * 车辆扫描机码
	 * @param userId
	 * @param scanCode 扫描机码
	 * @return VehicleInfo 车辆完整信息
	 */
	public VehicleInfo checkScan(String userId, final String scanCode);
	
	/**
	 * 车辆注册
	 * @param deviceInfo 设备信息
	 * @return VehicleInfo 车辆完整信息
	 */
	public VehicleInfo register(final ScanInfo deviceInfo);
	
	/**
	 * 验证用户密码
	 * @param username
	 * @param password
	 * @return boolean 验证成功时返回true，否则返回false
	 */
	public boolean validAFSPass(final String username, final String password);
	
	/**
	 * 修改AFS密码
	 * @param username 用户名
	 * @param oldPass 旧密码
	 * @param newPass 新密码
	 * @return 修改成功返回true，否则返回false
	 */
	public boolean updateAFSPassword(final String username, final String oldPass, final String newPass);
	
	/**
	 * 修改AFS登录名
	 * @param username 用户名
	 * @param oldName 旧登录名
	 * @param newName 新登录名
	 */
	public boolean updateLoginName(final String username, final String oldName, final String newName);
	
	/**
	 * OBD 当前上次车联网登录时间
	 * @param userId
	 * @param obdid
	 */
	public boolean lastLogin(final String userId, final String obdid);
	
	/**
	 * Takes a user id and sim and returns the same VehicleInfo type as checkScan and register;
	 * editVehicleInfo below sends that type back.
	 */
	public VehicleInfo getVehicleInfo(final String userId, final String sim);
	
	public boolean editVehicleInfo(final VehicleInfo info);
	
	public String getTotalTravelDistance(final String sim);
	
	/**
	 * Same four arguments, in the same order, as deleteTravelInfo and getVehicleHistory: a start
	 * time, an end time, a sim and an obdid, all as strings.
	 */
	public TravelInfo getTravelInfo(final String startTime, final String endTime, final String sim, final String obdid);
	
	public String getResult();
	
	public boolean deleteTravelInfo(final String startTime, final String endTime, final String sim, final String obdid);
	
	public boolean statisticsBehavior(final BehaviorInfo behaviorInfo);
	
	public List<ControlInfo> getControlInfo(String simcard);
	
	public boolean sendBizType(final String sim, final int bizCode);
	
	public boolean sendCommand(final String sim, final String request, final int type);
	
	public List<GPSInfo> getVehicleHistory(final String startTime, final String endTime, final String sim, final String obdid);
	
	/**
	 * 获取OBD登录验证码
	 * @param val 车机终端机码或用户手机号
	 */
	public String getVerifyCodes(String val);
	
	/**
	 * Returns the radius as a long, the same type setEnclosureRadius takes, so a synced value can
	 * be passed straight back.
	 */
	public long syncEnclosureRadius(final String sim);
	
	public boolean setEnclosureRadius(final String sim, final long radius);
	
	public List<InsureCompany> getInsureCompanyList();
	
	public List<InsureType> getInsureTypeList();
	
	public boolean addFeedback(FeedbackInfo feedbackInfo);
	
	/**
	 * lastQueryTime is a string, like every time argument in this interface, so no date type
	 * crosses the call.
	 */
	public List<FeedbackInfo> getFeedbackInfoList(String loginName, String lastQueryTime);
	
	/*获取历史上传统计数据*/
	public List getOBDStatisticsData(String month);
	
	/*获取实时上传数据*/
	public List getOBDRealtimeData(String obdid, String sql);
	
	/*获取推送消息*/
	public List<PushInfo> getPushInfoList(String vinCode, boolean flag);
	
	/**
	 * Takes several push ids in one call, with the state as a string and the device status as an
	 * int.
	 */
	public boolean updatePushState(String pushState, int obdStatus, List<String> pushIds);
	
	/**
	 * Differs from updateAFSPassword only in its parameter names; both take a login or user name,
	 * the old password and the new one.
	 */
	public boolean updatePassword(String loginName, String oldPassword, String newPassword);

	public List<ServiceInfo> getVehicleService(String simcard, String startTime);
	
	/*添加保险或服务信息的时候*/
	public boolean editInsureInfo(InsureInfo insureInfo);
	
	public boolean editServiceInfo(ServiceInfo serviceInfo);
	
	public boolean deleteInsureInfo(InsureInfo insureInfo);
	
	public boolean deleteServiceInfo(ServiceInfo serviceInfo);

	public List<ServicePhoneInfo> getServicePhone();
	
	/*服务菜单信息*/
	public List<ServiceType> getServiceTypeList();
	
	public List<FaultInfo> getVehicleFaultCode(String simCard, String history);
	
	public List<InsureInfo> getVehicleInsure(String simcard, String expireInsureYear);
	
	/**
	 * Takes a feedback id as a string and returns replies as FeedbackReplyInfo, a type apart from
	 * FeedbackInfo.
	 */
	public List<FeedbackReplyInfo> getFeedbackReplyInfoList(String id);
	
	/*历史里程数据*/
	public List<StatisticsInfo> getStatisticsInfo(String startTime, String endTime, String simcard);
	
	/*服务功能集合*/
	public List<FunctionInfo> getFunctionPointsList();
}
