/*
 * Serializable pair of a service category's string id and name, with plain getters and setters.
 */
package com.nortenex.obd.vo;

import java.io.Serializable;

/**
 * 保养分类vo
 */
public class ServiceType implements Serializable{
	/** 分类ID */
	private String typeId;
	/** 分类名称 */
	private String typeName;
	
	public String getTypeId() {
		return typeId;
	}
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
