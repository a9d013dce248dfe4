/*
 * Request form for an order's payment choice: the order id, a pay type and a pay_whole value, each
 * a nullable Integer.
 */
package com.jalsarel.rbean.order;

import java.io.Serializable;

public class PayWay implements Serializable {

	private Integer order_id;
	private Integer pay_type;
	/**
	 * Boxed, so an unset value is null rather than 0.
	 */
	private Integer pay_whole;

	public Integer getOrder_id() {
		return order_id;
	}

	public void setOrder_id(Integer order_id) {
		this.order_id = order_id;
	}

	public Integer getPay_type() {
		return pay_type;
	}

	public void setPay_type(Integer pay_type) {
		this.pay_type = pay_type;
	}

	public Integer getPay_whole() {
		return pay_whole;
	}

	public void setPay_whole(Integer pay_whole) {
		this.pay_whole = pay_whole;
	}
}
