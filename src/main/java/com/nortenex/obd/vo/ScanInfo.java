/*
 * Serializable holder for phone-number sign-up data: the mobile number and the verification code,
 * both strings with plain getters and setters.
 */
package com.nortenex.obd.vo;

import java.io.Serializable;

/**
 * 手机号注册信息vo
 */
public class ScanInfo implements Serializable{
	/** 手机号码 */
	private String mobile;
	/** 验证码 */
	private String verifyCode;
	
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getVerifyCode() {
		return verifyCode;
	}
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
}
