/*
 * Serializable holder of an Integer id and bank_id, the strings name, card and subbank, and two
 * boolean flags, isShowBind and selector, each with a getter and setter. Both flags are primitive,
 * so they start false until set.
 */
package com.wn518.wnshangcheng.bean.mine;

import java.io.Serializable;

public class Bankcard implements Serializable {

	private Integer id;
	private Integer bank_id;
	private String name;
	private String card;
	private String subbank;
	/**
	 * The field name itself begins with is, so its accessors are isShowBind and setIsShowBind.
	 */
	private boolean isShowBind;
	private boolean selector;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getBank_id() {
		return bank_id;
	}

	public void setBank_id(Integer bank_id) {
		this.bank_id = bank_id;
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

	public String getSubbank() {
		return subbank;
	}

	public void setSubbank(String subbank) {
		this.subbank = subbank;
	}

	public boolean isShowBind() {
		return isShowBind;
	}

	public void setIsShowBind(boolean isShowBind) {
		this.isShowBind = isShowBind;
	}

	public boolean isSelector() {
		return selector;
	}

	public void setSelector(boolean selector) {
		this.selector = selector;
	}
}
