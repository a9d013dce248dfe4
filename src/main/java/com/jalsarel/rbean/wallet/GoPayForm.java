/*
 * Serializable form holding one order id as a nullable Integer.
 */
package com.jalsarel.rbean.wallet;

import java.io.Serializable;

public class GoPayForm implements Serializable {

	private Integer order_id;

	public Integer getOrder_id() {
		return order_id;
	}

	public void setOrder_id(Integer order_id) {
		this.order_id = order_id;
	}
}
