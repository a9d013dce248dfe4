/*
 * Form pairing a mobile number with a code; both are strings that stay null until set.
 */
package com.jalsarel.rbean.user.reset_mobile;

import java.io.Serializable;

public class CheckMobileCodeForm implements Serializable {

	private String mobile;
	private String code;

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
}
