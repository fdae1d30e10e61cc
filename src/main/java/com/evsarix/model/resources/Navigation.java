/*
 * Carries a position and formats it two ways. toString builds a '*'-prefixed, comma-separated line
 * with name, imei, version, time, fixed marker fields, latitude and longitude, ending in a fixed
 * literal closed by '#'. getNaviPositionData gives "encrypt,longitude,latitude,address", e.g.
 * "true,114.1,22.5,addr".
 */
package com.evsarix.model.resources;

import com.evsarix.common.util.DateUtil;

/**
 * 
 * 导航信息
 * 
 */
public class Navigation {
	/** 导航命令 */
	public String name = "QH";
	/** IMEI */
	public String imei = "0";
	/** 版本 */
	public String version = "V1";
	/** 时间 */
	public String time;
	/** 纬度 */
	public String latitude;
	/** 经度 */
	public String longitude;
	/** 地址 */
	public String address;
	/** 是否加密 */
	public boolean isEncrypt;

	/**
	 * OBD导航信息构造函数
	 * 
	 * @param imei
	 *            唯一标识
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 */
	public Navigation(final String imei, final String latitude,
			final String longitude) {

		this.imei = imei;
		this.latitude = latitude;
		this.longitude = longitude;

		// Only this constructor sets time. With the other constructors time stays null and
		// toString writes "null" in its place.
		time = DateUtil.getHHmmss();
	}

	/** 构造函数 */
	public Navigation(final boolean isEncrypt, final String address,
			final String latitude, final String longitude) {

		this.isEncrypt = isEncrypt;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** 构造函数 */
	public Navigation() {
	}

	/** 返回服务器存放结果的字符串 */
	public String getNaviPositionData() {

		StringBuffer sBuffer = new StringBuffer("");
		sBuffer.append(isEncrypt).append(",");
		// Longitude comes before latitude here, the reverse of the order in toString.
		sBuffer.append(longitude).append(",");
		sBuffer.append(latitude).append(",");
		sBuffer.append(address);
		return sBuffer.toString();
	}

	@Override
	public String toString() {

		StringBuffer sBuffer = new StringBuffer("");
		sBuffer.append("*");
		sBuffer.append(name).append(",");
		sBuffer.append(imei).append(",");
		sBuffer.append(version).append(",");
		sBuffer.append(time).append(",");
		sBuffer.append("A").append(",");
		sBuffer.append(latitude).append(",");
		sBuffer.append("N").append(",");
		sBuffer.append(longitude).append(",");
		sBuffer.append("E,000.00,318,151009,FFFFFFFF#");

		return sBuffer.toString();
	}
}
