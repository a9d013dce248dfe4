/*
 * Form holding one amount as a nullable Double, with no rounding applied.
 */
package com.jalsarel.rbean.wallet;

import java.io.Serializable;

public class PayMethodForm implements Serializable {

	private Double amount;

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}
}
