/*
 * Wraps a single code string that stays null until setCode is called.
 */
package com.jalsarel.bean.wallet;

import java.io.Serializable;

public class Authorize_doneBean implements Serializable {

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
