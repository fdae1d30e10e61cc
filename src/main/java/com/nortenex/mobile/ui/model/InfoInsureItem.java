/*
 * Plain holder for one record of seven string fields, with getter and setter pairs that store and
 * return values unchanged; nothing is parsed, validated or copied, so null and empty strings pass
 * through as given.
 */
package com.nortenex.mobile.ui.model;

//保险信息的实物类
public class InfoInsureItem {

	private String policyd;
	private String instype;
	private String insured;
	private String duetime;
	private String caretel;
	private String company;
	private String content;
	
	public String getPolicyd() {
		return policyd;
	}
	public void setPolicyd(String policyd) {
		this.policyd = policyd;
	}
	public String getInstype() {
		return instype;
	}
	public void setInstype(String instype) {
		this.instype = instype;
	}
	public String getInsured() {
		return insured;
	}
	public void setInsured(String insured) {
		this.insured = insured;
	}
	/**
	 * duetime stays a raw string; no date parsing happens here.
	 */
	public String getDuetime() {
		return duetime;
	}
	public void setDuetime(String duetime) {
		this.duetime = duetime;
	}
	public String getCaretel() {
		return caretel;
	}
	public void setCaretel(String caretel) {
		this.caretel = caretel;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
}
