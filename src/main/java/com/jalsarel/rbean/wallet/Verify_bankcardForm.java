/*
 * Serializable bean holding one bank card number as a String, which is null until set.
 */
package com.jalsarel.rbean.wallet;

import java.io.Serializable;

public class Verify_bankcardForm implements Serializable{
	
	private String bankcard;//银行卡号
	public String getBankcard() {
		return bankcard;
	}
	public void setBankcard(String bankcard) {
		this.bankcard = bankcard;
	}
	
}
