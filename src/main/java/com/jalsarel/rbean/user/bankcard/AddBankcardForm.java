/*
 * JsonParam bean gathering what is needed to add a bank card: account name, card number, bank id
 * and branch name, each labelled through ParamDefined.
 */
package com.jalsarel.rbean.user.bankcard;

import com.quavibex.base.JsonParam;
import com.quavibex.base.ParamDefined;

public class AddBankcardForm implements JsonParam {

	@ParamDefined(label = "账户名")
	private String name;
	/**
	 * The card number is kept as a String rather than a number, so long card numbers and any
	 * leading zeros are stored exactly as given.
	 */
	@ParamDefined(label = "卡号")
	private String card;
	@ParamDefined(label = "银行id")
	private Integer bank_id;
	@ParamDefined(label = "开户行")
	private String subbank;
	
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

}
