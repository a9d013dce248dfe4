/*
 * Groups coupons under one name and status, holding them in a list that add creates on first use.
 */
package com.jalsarel.bean.coupon;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 优惠券分组：组名、使用状态（1 可用 2 不可用）与组内的优惠券。
 */
public class CouponGroupList implements Serializable {

	private String name;
	private Integer status;
	private ArrayList<AcquireCouponBean> acquireCouponBeansLists;

	/**
	 * Creates the list lazily, so until the first add or setAcquireCouponBeansLists the getter
	 * returns null rather than an empty list.
	 */
	public void add(AcquireCouponBean coupon) {
		if (acquireCouponBeansLists == null) {
			acquireCouponBeansLists = new ArrayList<AcquireCouponBean>();
		}
		// Duplicates and null coupons are appended as given, and insertion order is kept.
		acquireCouponBeansLists.add(coupon);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public ArrayList<AcquireCouponBean> getAcquireCouponBeansLists() {
		return acquireCouponBeansLists;
	}

	public void setAcquireCouponBeansLists(ArrayList<AcquireCouponBean> acquireCouponBeansLists) {
		this.acquireCouponBeansLists = acquireCouponBeansLists;
	}
}
