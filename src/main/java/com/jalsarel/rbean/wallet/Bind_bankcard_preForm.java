/*
 * Form for the step before binding a card: bank code and name, card number, CVV2, expiry, ID card,
 * credit-card flag, phone, holder name and subbank, all held as strings.
 */
package com.jalsarel.rbean.wallet;

import java.io.Serializable;

public class Bind_bankcard_preForm implements Serializable {

	/**
	 * Text, so codes with leading zeros or letters are kept exactly.
	 */
	private String bank_code;
	private String bank_name;
	private String card;
	private String cvv2;
	/**
	 * Format is not checked here; the string is passed on exactly as set.
	 */
	private String expire_date;
	private String id_card;
	/**
	 * A String rather than a boolean, so its value is whatever text the caller puts in, or null.
	 */
	private String is_credit_card;
	private String mobile_phone;
	private String name;
	private String subbank;

	public String getBank_code() {
		return bank_code;
	}

	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getCvv2() {
		return cvv2;
	}

	public void setCvv2(String cvv2) {
		this.cvv2 = cvv2;
	}

	public String getExpire_date() {
		return expire_date;
	}

	public void setExpire_date(String expire_date) {
		this.expire_date = expire_date;
	}

	public String getId_card() {
		return id_card;
	}

	public void setId_card(String id_card) {
		this.id_card = id_card;
	}

	public String getIs_credit_card() {
		return is_credit_card;
	}

	public void setIs_credit_card(String is_credit_card) {
		this.is_credit_card = is_credit_card;
	}

	public String getMobile_phone() {
		return mobile_phone;
	}

	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubbank() {
		return subbank;
	}

	public void setSubbank(String subbank) {
		this.subbank = subbank;
	}
}
