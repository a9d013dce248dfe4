/*
 * Serializable request form with one order id, which is null until the setter runs.
 */
package com.jalsarel.rbean.order;

import java.io.Serializable;

public class OnceMoreOrderForm implements Serializable {

	private Integer order_id;

	public Integer getOrder_id() {
		return order_id;
	}

	public void setOrder_id(Integer order_id) {
		this.order_id = order_id;
	}
}
