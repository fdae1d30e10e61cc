/*
 * Serializable holder for a pushed message: a string id, the content, and an int state where 0
 * marks unread, which is also its value before setState is called.
 */
package com.nortenex.obd.vo;

import java.io.Serializable;

/**
 * 推送消息vo
 */
public class PushInfo implements Serializable{
	/** 消息ID */
	private String pushId;
	/** 消息内容 */
	private String content;
	/** 处理状态：0为未读 */
	private int state;
	
	public String getPushId() {
		return pushId;
	}
	public void setPushId(String pushId) {
		this.pushId = pushId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
}
