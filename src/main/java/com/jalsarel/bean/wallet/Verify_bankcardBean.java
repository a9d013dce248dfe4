/*
 * Serializable holder for a bank card check result: two support flags, the bank name and code, the
 * card type and the card name, all kept as strings with plain accessors.
 */
package com.jalsarel.bean.wallet;

import java.io.Serializable;

public class Verify_bankcardBean implements Serializable {

	/**
	 * Stored as text rather than a boolean, so the flag arrives exactly as given and may be null.
	 */
	private String ever_support;
	private String ever_support_bind;
	private String bank_name;
	private String bank_code;
	private String card_type;
	private String card_name;

	public String getEver_support() {
		return ever_support;
	}

	public void setEver_support(String ever_support) {
		this.ever_support = ever_support;
	}

	public String getEver_support_bind() {
		return ever_support_bind;
	}

	public void setEver_support_bind(String ever_support_bind) {
		this.ever_support_bind = ever_support_bind;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getBank_code() {
		return bank_code;
	}

	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}

	public String getCard_type() {
		return card_type;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	public String getCard_name() {
		return card_name;
	}

	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}
}
