/*
 * Serializable pay-method entry that pairs a method id with an auth type.
 */
package com.jalsarel.bean.wallet;

import java.io.Serializable;

public class PayMethodBankMethodBean implements Serializable {

	private int id; // 1 银行卡 2 余额
	/**
	 * Primitive int, so an unset value reads as 0.
	 */
	private int auth_type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAuth_type() {
		return auth_type;
	}

	public void setAuth_type(int auth_type) {
		this.auth_type = auth_type;
	}
}
