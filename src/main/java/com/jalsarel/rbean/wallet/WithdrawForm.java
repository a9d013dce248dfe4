/*
 * Withdrawal form holding a code, a bankcard id and an amount.
 */
package com.jalsarel.rbean.wallet;

import java.io.Serializable;

public class WithdrawForm implements Serializable {

	private String code;
	private Integer bankcard_id;
	/**
	 * A Double, so an amount like 0.1 is not held exactly in binary.
	 */
	private Double amount;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Integer getBankcard_id() {
		return bankcard_id;
	}

	public void setBankcard_id(Integer bankcard_id) {
		this.bankcard_id = bankcard_id;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}
}
