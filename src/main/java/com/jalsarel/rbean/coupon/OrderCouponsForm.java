/*
 * Request form pairing an order id with a coupon id; both are boxed Integers and stay null until
 * set.
 */
package com.jalsarel.rbean.coupon;

import java.io.Serializable;

public class OrderCouponsForm implements Serializable {

	private Integer order_id;
	private Integer coupon_id;

	public Integer getOrder_id() {
		return order_id;
	}

	public void setOrder_id(Integer order_id) {
		this.order_id = order_id;
	}

	public Integer getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(Integer coupon_id) {
		this.coupon_id = coupon_id;
	}
}
