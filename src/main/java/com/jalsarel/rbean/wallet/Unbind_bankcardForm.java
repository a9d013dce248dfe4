/*
 * Form naming a bank card id and a code string; both fields start null.
 */
package com.jalsarel.rbean.wallet;

import java.io.Serializable;

public class Unbind_bankcardForm implements Serializable {

	private Integer bankcard_id;
	private String code;

	public Integer getBankcard_id() {
		return bankcard_id;
	}

	public void setBankcard_id(Integer bankcard_id) {
		this.bankcard_id = bankcard_id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
