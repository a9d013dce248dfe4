/*
 * Serializable holder of an order id and a pay value, both boxed Integers that stay null until
 * set.
 */
package com.jalsarel.rbean.coupon;

import java.io.Serializable;

public class UnusableBean implements Serializable {

	private Integer order_id;
	private Integer pay;

	public Integer getOrder_id() {
		return order_id;
	}

	public void setOrder_id(Integer order_id) {
		this.order_id = order_id;
	}

	public Integer getPay() {
		return pay;
	}

	public void setPay(Integer pay) {
		this.pay = pay;
	}
}
