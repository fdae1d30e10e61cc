package com.evsarix.model;

/**
 * 头及报文
 */
public class Result {
	/** 该transaction状态码：成功 */
	public static final int RES_CODE_SUCCESS = 0;
	/** 是否主推 */
	public boolean isPush;
	/** 消息头 */
	public Head head = new Head();
	/** 返回结果 */
	public Object object;
}
