/*
 * Serializable holder for the logged-in vehicle: its id, plate number, password, login name, SIM
 * card number and driver id, all strings. GlobalApplication.getCurrUser copies the plate and
 * password into a UserInfo, using the plate as the user name. A null VehicleInfo there means no
 * one is logged in.
 */
package com.nortenex.obd.vo;

import java.io.Serializable;

/**
 * 车辆信息vo
 */
public class VehicleInfo implements Serializable{
	/** 车辆ID */
	private String vid;
	/** 车牌号 */
	private String licensePlate;
	/** 密码 */
	private String password;
	/** 登录名 */
	private String loginName;
	/** 车机SIM卡号 */
	private String simcard;
	/** 驾驶员ID */
	private String driverId;
	
	public String getVid() {
		return vid;
	}
	public void setVid(String vid) {
		this.vid = vid;
	}
	public String getLicensePlate() {
		return licensePlate;
	}
	public void setLicensePlate(String licensePlate) {
		this.licensePlate = licensePlate;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getSimcard() {
		return simcard;
	}
	public void setSimcard(String simcard) {
		this.simcard = simcard;
	}
	public String getDriverId() {
		return driverId;
	}
	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}
}
