/*
 * Describes one bank card as a list entry: id, name, bank name, card text, credit card marker,
 * status, picture address and a show-bind flag.
 */
package com.jalsarel.bean.wallet;

import java.io.Serializable;

public class BankCard_ListChildBean implements Serializable {

	/**
	 * A primitive int, so an unset id reads as 0, unlike the boxed ids used by most other beans.
	 */
	private int id;
	private String name;
	private String bank_name;
	private String card;
	private String is_credit_card; // Y 信用卡
	private Integer status;
	private String pic_url;
	/**
	 * A primitive boolean that defaults to false; it is set independently of the card data through
	 * setIsShowBind.
	 */
	private boolean isShowBind;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getIs_credit_card() {
		return is_credit_card;
	}

	public void setIs_credit_card(String is_credit_card) {
		this.is_credit_card = is_credit_card;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public boolean isShowBind() {
		return isShowBind;
	}

	public void setIsShowBind(boolean isShowBind) {
		this.isShowBind = isShowBind;
	}
}
