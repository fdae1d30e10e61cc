/*
 * Serializable pair of a numeric call type and the service phone number string, with plain getters
 * and setters.
 */
package com.nortenex.obd.vo;

import java.io.Serializable;

/**
 * 服务电话vo
 */
public class ServicePhoneInfo implements Serializable{
	/** 呼叫类型 */
	private int type;
	/** 服务电话号码 */
	private String simcard;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getSimcard() {
		return simcard;
	}
	public void setSimcard(String simcard) {
		this.simcard = simcard;
	}
}
