/*
 * Serializable holder for a single fault code string, with a plain getter and setter.
 */
package com.nortenex.obd.vo;

import java.io.Serializable;

/**
 * 故障码vo
 */
public class FaultInfo implements Serializable{
	/** 故障码 */
	private String faultCode;
	
	public String getFaultCode() {
		return faultCode;
	}
	public void setFaultCode(String faultCode) {
		this.faultCode = faultCode;
	}
}
