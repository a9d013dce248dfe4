/*
 * Serializable bean pairing one payment method id with the amount paid by that method; PrePayForm
 * holds a list of these to split an order.
 */
package com.jalsarel.rbean.wallet;

import java.io.Serializable;

public class PayMethodInfoForm implements Serializable{
	
	/**金额*/
	private Double amount; 
	/**支付方式id*/
	private Integer pay_method_id;
	
	public Double getAmount() {
		return amount;
	}
	public void setAmount(Double amount) {
		this.amount = amount;
	}
	public Integer getPay_method_id() {
		return pay_method_id;
	}
	public void setPay_method_id(Integer pay_method_id) {
		this.pay_method_id = pay_method_id;
	}
	
}
