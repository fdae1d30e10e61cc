/*
 * Serializable holder for one trip: a string id, start and end times kept as strings, and the
 * distance driven in kilometres. The distance is a primitive double, so it reads 0.0 until set.
 */
package com.nortenex.obd.vo;

import java.io.Serializable;

/**
 * 行程信息vo
 */
public class TravelInfo implements Serializable{
	/** 行程ID */
	private String travelId;
	/** 开始时间 */
	private String startTime;
	/** 结束时间 */
	private String endTime;
	/** 行驶公里数 */
	private double distance;
	
	public String getTravelId() {
		return travelId;
	}
	public void setTravelId(String travelId) {
		this.travelId = travelId;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
}
