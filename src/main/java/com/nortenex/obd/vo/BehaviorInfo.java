/*
 * Serializable holder for a feature-usage report: a type (1 for one feature, 2 for a list),
 * feature codes joined with ';', the vehicle id and a source number, each with a plain getter and
 * setter.
 */
package com.nortenex.obd.vo;

import java.io.Serializable;

/**
 * 功能统计vo
 */
public class BehaviorInfo implements Serializable{
	/** 统计类型：1单个功能，2功能列表 */
	private int type;
	/** 功能编码，多个以;分隔 */
	private String codeList;
	/** 车辆ID */
	private String vid;
	/** 来源 */
	private int from;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getCodeList() {
		return codeList;
	}
	public void setCodeList(String codeList) {
		this.codeList = codeList;
	}
	public String getVid() {
		return vid;
	}
	public void setVid(String vid) {
		this.vid = vid;
	}
	public int getFrom() {
		return from;
	}
	public void setFrom(int from) {
		this.from = from;
	}
}
