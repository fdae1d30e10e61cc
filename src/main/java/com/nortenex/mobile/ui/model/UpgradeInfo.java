/*
 * Plain holder for upgrade details with public mutable fields and no methods; readers see Java
 * defaults, 0 or null, for any field never set, and upgType is meant to hold one of the two
 * constants.
 */
package com.nortenex.mobile.ui.model;

public class UpgradeInfo {
	/**
	 * 是否升级，1为是，0为否
	 */
	public static final int UPGRADE_TYPE_TRUE = 1;
	public static final int UPGRADE_TYPE_FALSE = 0;
	/**
	 * 是否升级
	 */
	public int upgType;
	/**
	 * 升级版本号
	 */
	public int verCode;
	/**
	 * 升级版本名称
	 */
	public String verName;
	/**
	 * app名称
	 */
	public String appName;
	/**
	 * 升级版本发布时间
	 */
	public String pubDate;
	/**
	 * 升级摘要
	 */
	public String summary;
	/**
	 * apk字节数
	 */
	public int apkSize;
	/**
	 * 升级包下载链接
	 */
	public String fileUrl;
	/**
	 * 升级包校验码
	 */
	public String chkCode;
}
