/*
 * Login request: a mobile number, a verification code, and the device code and name sent with
 * them.
 */
package com.jalsarel.rbean.user.login;

import java.io.Serializable;

public class LoginForm implements Serializable {

	/**
	 * Kept as text, so a leading plus sign or leading zeros are not lost.
	 */
	private String mobile;
	private String code;
	private String device_code;
	private String device_name;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDevice_code() {
		return device_code;
	}

	public void setDevice_code(String device_code) {
		this.device_code = device_code;
	}

	public String getDevice_name() {
		return device_name;
	}

	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}
}
