/*
 * Serializable holder for one feedback entry: its id, the vehicle id and the text, all strings
 * with plain getters and setters.
 */
package com.nortenex.obd.vo;

import java.io.Serializable;

/**
 * 意见反馈vo
 */
public class FeedbackInfo implements Serializable{
	/** 反馈ID */
	private String id;
	/** 车辆ID */
	private String vid;
	/** 反馈内容 */
	private String content;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getVid() {
		return vid;
	}
	public void setVid(String vid) {
		this.vid = vid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
