/*
 * Serializable wrapper for one coupon group's type; the Integer may be null.
 */
package com.jalsarel.rbean.coupon;

import java.io.Serializable;

public class CouponGroupList implements Serializable {

	private Integer type; // 1 平台 2 店铺

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
