/*
 * Serializable holder for one historical position: the fix time, longitude and latitude. All three
 * are kept as strings, so callers must parse them before doing any arithmetic.
 */
package com.nortenex.obd.vo;

import java.io.Serializable;

/**
 * 历史GPS点vo
 */
public class GPSInfo implements Serializable{
	/** 定位时间 */
	private String gpsTime;
	/** 经度 */
	private String longitude;
	/** 纬度 */
	private String latitude;
	
	public String getGpsTime() {
		return gpsTime;
	}
	public void setGpsTime(String gpsTime) {
		this.gpsTime = gpsTime;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
}
