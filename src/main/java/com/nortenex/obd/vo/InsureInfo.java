/*
 * Serializable holder for an insurance record. The id and vehicle id are boxed Integers that stay
 * null until set, and the insurer and due time are strings; it has getters and setters only.
 */
package com.nortenex.obd.vo;

import java.io.Serializable;

/**
 * 保险记录vo
 */
public class InsureInfo implements Serializable{
	/** 记录ID */
	private Integer id;
	/** 车辆ID */
	private Integer vid;
	/** 保险公司 */
	private String company;
	/** 到期时间 */
	private String dueTime;
	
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
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getDueTime() {
		return dueTime;
	}
	public void setDueTime(String dueTime) {
		this.dueTime = dueTime;
	}
}
