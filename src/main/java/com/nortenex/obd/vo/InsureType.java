/*
 * Serializable pair of an insurance type's string id and name, with plain getters and setters.
 */
package com.nortenex.obd.vo;

import java.io.Serializable;

/**
 * 保险类型vo
 */
public class InsureType implements Serializable{
	/** 类型ID */
	private String typeId;
	/** 类型名称 */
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
