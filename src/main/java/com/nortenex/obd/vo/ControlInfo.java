/*
 * Serializable pair of a vehicle command's numeric id and display name, with plain getters and
 * setters.
 */
package com.nortenex.obd.vo;

import java.io.Serializable;

/**
 * 车辆控制指令vo
 */
public class ControlInfo implements Serializable{
	/** 指令ID */
	private int cmdId;
	/** 指令名称 */
	private String cmdName;
	
	public int getCmdId() {
		return cmdId;
	}
	public void setCmdId(int cmdId) {
		this.cmdId = cmdId;
	}
	public String getCmdName() {
		return cmdName;
	}
	public void setCmdName(String cmdName) {
		this.cmdName = cmdName;
	}
}
