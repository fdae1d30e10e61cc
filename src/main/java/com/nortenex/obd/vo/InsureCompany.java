package com.nortenex.obd.vo;

import java.io.Serializable;

/**
 * 保险公司vo
 */
public class InsureCompany implements Serializable{
	/** 保险公司名称 */
	private String companyName;
	/** 保险公司ID */
	private String companyNameId;
	
	/**
	 * @return the companyName
	 */
	public String getCompanyName() {
		// Plain serializable holder with no validation, so both name and id may be null until
		// their setters are called.
		return companyName;
	}
	/**
	 * @param companyName the companyName to set
	 */
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	/**
	 * @return the companyNameId
	 */
	public String getCompanyNameId() {
		return companyNameId;
	}
	/**
	 * @param companyNameId the companyNameId to set
	 */
	public void setCompanyNameId(String companyNameId) {
		this.companyNameId = companyNameId;
	}
}
