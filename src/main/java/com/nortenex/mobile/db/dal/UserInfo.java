package com.nortenex.mobile.db.dal;

/**
 * 用户账号信息
 */
public class UserInfo {
	/** 用户名（车牌号） */
	public String name;
	/** 密码 */
	public String pswd;
}
