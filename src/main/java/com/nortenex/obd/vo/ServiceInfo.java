/*
 * Serializable service record that InfoRecordAdapter shows and edits. Its id and vehicle id are
 * boxed Integers that stay null until set. The date, mileage, cost and content are strings, so
 * they move between the record and text fields without conversion.
 */
package com.nortenex.obd.vo;

import java.io.Serializable;

/**
 * 保养记录vo
 */
public class ServiceInfo implements Serializable{
	/** 记录ID */
	private Integer id;
	/** 车辆ID */
	private Integer vid;
	/** 保养日期 */
	private String serviceDate;
	/** 保养时公里数 */
	private String mileage;
	/** 费用 */
	private String cost;
	/** 保养内容 */
	private String content;
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getVid() {
		return vid;
	}
	public void setVid(Integer vid) {
		this.vid = vid;
	}
	public String getServiceDate() {
		return serviceDate;
	}
	public void setServiceDate(String serviceDate) {
		this.serviceDate = serviceDate;
	}
	public String getMileage() {
		return mileage;
	}
	/**
	 * Mileage is stored as text, so whatever the edit dialog receives is kept as typed.
	 */
	public void setMileage(String mileage) {
		this.mileage = mileage;
	}
	public String getCost() {
		return cost;
	}
	public void setCost(String cost) {
		this.cost = cost;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
