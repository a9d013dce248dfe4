/*
 * Form holding a mobile number and an rs string; both are plain strings with no checks.
 */
package com.jalsarel.rbean.user.reset_mobile;

import java.io.Serializable;

public class SendSMS4ResetMobile1Form implements Serializable {

	private String mobile;
	private String rs;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRs() {
		return rs;
	}

	public void setRs(String rs) {
		this.rs = rs;
	}
}
