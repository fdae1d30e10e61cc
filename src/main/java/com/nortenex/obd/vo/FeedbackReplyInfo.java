/*
 * Serializable holder for the text of a service reply, with a plain getter and setter.
 */
package com.nortenex.obd.vo;

import java.io.Serializable;

/**
 * 客服回复vo
 */
public class FeedbackReplyInfo implements Serializable{
	/** 回复内容 */
	private String content;
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
