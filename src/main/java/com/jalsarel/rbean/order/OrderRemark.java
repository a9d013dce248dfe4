/*
 * Request form pairing an order id with free remark text; both fields are null until set.
 */
package com.jalsarel.rbean.order;

import java.io.Serializable;

public class OrderRemark implements Serializable {

	private Integer order_id;
	private String remark;

	public Integer getOrder_id() {
		return order_id;
	}

	public void setOrder_id(Integer order_id) {
		this.order_id = order_id;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
