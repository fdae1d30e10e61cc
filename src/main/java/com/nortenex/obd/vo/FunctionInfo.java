/*
 * Serializable pair of a feature's integer code and its name, with plain getters and setters.
 */
package com.nortenex.obd.vo;

import java.io.Serializable;

/**
 * 功能点vo
 */
public class FunctionInfo implements Serializable{
	/** 功能编码 */
	private int code;
	/** 功能名称 */
	private String name;
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
