/*
 * Edit form for a bank card record: id, holder name, card number text, bank id, subbank text and
 * an option flag.
 */
package com.jalsarel.rbean.user.bankcard;

import java.io.Serializable;

public class EditBankcardForm implements Serializable {

	private Integer id;
	private String name;
	/**
	 * Card number kept as a String, so leading zeros and long digit runs survive intact.
	 */
	private String card;
	private Integer bank_id;
	private String subbank;
	/**
	 * Boxed Integer that the form only carries; it gives no meaning to any value and may be null.
	 */
	private Integer option_flag;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public Integer getBank_id() {
		return bank_id;
	}

	public void setBank_id(Integer bank_id) {
		this.bank_id = bank_id;
	}

	public String getSubbank() {
		return subbank;
	}

	public void setSubbank(String subbank) {
		this.subbank = subbank;
	}

	public Integer getOption_flag() {
		return option_flag;
	}

	public void setOption_flag(Integer option_flag) {
		this.option_flag = option_flag;
	}
}
