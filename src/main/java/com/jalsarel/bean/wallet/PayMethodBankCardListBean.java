/*
 * Serializable row for one bound bank card in a pay-method list, holding an id, bank text, card
 * text and an int status with plain accessors.
 */
package com.jalsarel.bean.wallet;

import java.io.Serializable;

public class PayMethodBankCardListBean implements Serializable {

	/**
	 * Primitive int, like status below, so an unset value reads as 0 rather than null.
	 */
	private int id;
	private String bank;
	private String card;
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
