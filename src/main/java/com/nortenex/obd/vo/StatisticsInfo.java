/*
 * Carries one set of driving statistics (all-time, current day, current trip, monthly and
 * comparison fuel averages) as a plain serializable value object. Every figure except the day's
 * trip count is a String, so no parsing, units or rounding happen here; values come back exactly
 * as set. The fields are public and the accessors read and write those same fields, so both routes
 * share one state.
 */
package com.nortenex.obd.vo;

import java.io.Serializable;

/**
 * 综合统计数据
 */
public class StatisticsInfo implements Serializable{
	
	/** 本次行程id */
	public String travelId;
	/** 平均油耗 */
	public String allOilConsumHAvg;
	/** 总里程 */
	public String allTotalMiles;
	/** 行车时长 */
	public String allTravelTime;
	/** 当日油耗 */
	public String dayOilConsum;
	/** 当日平均油耗 */
	public String dayOilConsumHAvg;
	/** 当日总里程 */
	public String dayTotalMiles;
	/** 当日行车次数 */
	public int dayTravelCount;
	/** 当日行车时长 */
	public String dayTravelTime;
	/** 本次耗油量 */
	public String thisOilConsum;
	/** 本次平均油耗 */
	public String thisOilConsumHAvg;
	/** 最近一次耗油量 */
	public String lastOilConsum;
	/** 本次行驶时长 */
	public String thisTravelTime;
	/** 本次行驶里程 */
	public String thisMiles;
	/** 本次行车开始时间 */
	public String thisStartTime;
	/** 本次行车结束时间 */
	public String thisEndTime;
	/** 相似人群平均油耗 */
	public String similarOilConsumHAvg;
	/** 官方公布综合油耗 */
	public String officialOilConsumHAvg;
	/** 上月平均油耗 */
	public String lastMonthOilConsumHAvg;
	/** 本月平均油耗 */
	public String thisMonthOilConsumHAvg;
	
	
	
	/**
	 * No validation is done: null or malformed text is accepted and returned unchanged.
	 */
	public String getAllOilConsumHAvg() {
		return allOilConsumHAvg;
	}
	public void setAllOilConsumHAvg(String allOilConsumHAvg) {
		this.allOilConsumHAvg = allOilConsumHAvg;
	}
	public String getAllTotalMiles() {
		return allTotalMiles;
	}
	public void setAllTotalMiles(String allTotalMiles) {
		this.allTotalMiles = allTotalMiles;
	}
	public String getAllTravelTime() {
		return allTravelTime;
	}
	public void setAllTravelTime(String allTravelTime) {
		this.allTravelTime = allTravelTime;
	}
	public String getDayOilConsum() {
		return dayOilConsum;
	}
	public void setDayOilConsum(String dayOilConsum) {
		this.dayOilConsum = dayOilConsum;
	}
	public String getDayOilConsumHAvg() {
		return dayOilConsumHAvg;
	}
	public void setDayOilConsumHAvg(String dayOilConsumHAvg) {
		this.dayOilConsumHAvg = dayOilConsumHAvg;
	}
	public String getDayTotalMiles() {
		return dayTotalMiles;
	}
	public void setDayTotalMiles(String dayTotalMiles) {
		this.dayTotalMiles = dayTotalMiles;
	}
	/**
	 * dayTravelCount is the only numeric field; it is 0 until set, while every String field starts
	 * as null.
	 */
	public int getDayTravelCount() {
		return dayTravelCount;
	}
	public void setDayTravelCount(int dayTravelCount) {
		this.dayTravelCount = dayTravelCount;
	}
	public String getDayTravelTime() {
		return dayTravelTime;
	}
	public void setDayTravelTime(String dayTravelTime) {
		this.dayTravelTime = dayTravelTime;
	}
	/**
	 * Start and end times are separate strings, so nothing keeps the end after the start, and
	 * thisTravelTime is not derived from them.
	 */
	public String getThisEndTime() {
		return thisEndTime;
	}
	public void setThisEndTime(String thisEndTime) {
		this.thisEndTime = thisEndTime;
	}
	
	/**
	 * Trip mileage is not linked to allTotalMiles or dayTotalMiles; changing one leaves the totals
	 * as they were.
	 */
	public String getThisMiles() {
		return thisMiles;
	}
	public void setThisMiles(String thisMiles) {
		this.thisMiles = thisMiles;
	}
	public String getThisOilConsumHAvg() {
		return thisOilConsumHAvg;
	}
	public void setThisOilConsumHAvg(String thisOilConsumHAvg) {
		this.thisOilConsumHAvg = thisOilConsumHAvg;
	}
	public String getThisStartTime() {
		return thisStartTime;
	}
	public void setThisStartTime(String thisStartTime) {
		this.thisStartTime = thisStartTime;
	}
	
	/**
	 * @return the thisTravelTime
	 */
	public String getThisTravelTime() {
		return thisTravelTime;
	}
	/**
	 * @param thisTravelTime the thisTravelTime to set
	 */
	public void setThisTravelTime(String thisTravelTime) {
		this.thisTravelTime = thisTravelTime;
	}
	/**
	 * @return the thisOilConsum
	 */
	public String getThisOilConsum() {
		return thisOilConsum;
	}
	/**
	 * @param thisOilConsum the thisOilConsum to set
	 */
	public void setThisOilConsum(String thisOilConsum) {
		this.thisOilConsum = thisOilConsum;
	}
	/**
	 * @return the lastOilConsum
	 */
	public String getLastOilConsum() {
		return lastOilConsum;
	}
	/**
	 * @param lastOilConsum the lastOilConsum to set
	 */
	public void setLastOilConsum(String lastOilConsum) {
		this.lastOilConsum = lastOilConsum;
	}
	/**
	 * @return the travelId
	 */
	public String getTravelId() {
		// Nothing ties travelId to the this-prefixed fields, so reusing an instance for a new trip
		// keeps old values in any field not set again.
		return travelId;
	}
	/**
	 * @param travelId the travelId to set
	 */
	public void setTravelId(String travelId) {
		this.travelId = travelId;
	}
	/**
	 * @return the similarOilConsumHAvg
	 */
	public String getSimilarOilConsumHAvg() {
		// The similar-group and official averages are stored beside the user's own figures;
		// nothing here compares or computes them.
		return similarOilConsumHAvg;
	}
	/**
	 * @param similarOilConsumHAvg the similarOilConsumHAvg to set
	 */
	public void setSimilarOilConsumHAvg(String similarOilConsumHAvg) {
		this.similarOilConsumHAvg = similarOilConsumHAvg;
	}
	/**
	 * @return the officialOilConsumHAvg
	 */
	public String getOfficialOilConsumHAvg() {
		return officialOilConsumHAvg;
	}
	/**
	 * @param officialOilConsumHAvg the officialOilConsumHAvg to set
	 */
	public void setOfficialOilConsumHAvg(String officialOilConsumHAvg) {
		this.officialOilConsumHAvg = officialOilConsumHAvg;
	}
	/**
	 * @return the lastMonthOilConsumHAvg
	 */
	public String getLastMonthOilConsumHAvg() {
		// The object holds no date, so which month these averages refer to is known only to the
		// code that filled them.
		return lastMonthOilConsumHAvg;
	}
	/**
	 * @param lastMonthOilConsumHAvg the lastMonthOilConsumHAvg to set
	 */
	public void setLastMonthOilConsumHAvg(String lastMonthOilConsumHAvg) {
		this.lastMonthOilConsumHAvg = lastMonthOilConsumHAvg;
	}
	/**
	 * @return the thisMonthOilConsumHAvg
	 */
	public String getThisMonthOilConsumHAvg() {
		return thisMonthOilConsumHAvg;
	}
	/**
	 * @param thisMonthOilConsumHAvg the thisMonthOilConsumHAvg to set
	 */
	public void setThisMonthOilConsumHAvg(String thisMonthOilConsumHAvg) {
		// Passing null is accepted and clears the value.
		this.thisMonthOilConsumHAvg = thisMonthOilConsumHAvg;
	}
}
