/*
 * JsonParam bean naming a bank card by id and the amount to withdraw to it.
 */
package com.jalsarel.rbean.user.reset_mobile;

import com.quavibex.base.JsonParam;
import com.quavibex.base.ParamDefined;

public class WDBankCardForm implements JsonParam {

	@ParamDefined(label = "银行卡id")
	private Integer bankcard_id;
	/**
	 * The amount is a boxed Double, so it is null until set and is subject to binary
	 * floating-point rounding.
	 */
	@ParamDefined(label = "提现金额")
	private Double sum_amount;
	public Integer getBankcard_id() {
		return bankcard_id;
	}
	public void setBankcard_id(Integer bankcard_id) {
		this.bankcard_id = bankcard_id;
	}
	public Double getSum_amount() {
		return sum_amount;
	}
	public void setSum_amount(Double sum_amount) {
		this.sum_amount = sum_amount;
	}

}
