/*
 * Carries one coupon's fields (id, name, origin, discount, minimum spend, remark, validity window
 * and status) with plain accessors and no checks between them.
 */
package com.jalsarel.bean.coupon;

import java.io.Serializable;
import java.util.Date;

public class AcquireCouponBean implements Serializable {

	private Integer id;
	private String name;
	private Integer origin; // 1 平台优惠券 2 店铺优惠券
	/**
	 * A primitive double, so an unset discount reads as 0.0, whereas the boxed satisfy stays null
	 * when no value is given.
	 */
	private double discount; // 优惠金额
	private Double satisfy; // 满多少元可用
	private String remark;
	/**
	 * Nothing here checks that start_time comes before expiry_time, or that status agrees with
	 * that window; both are taken as given.
	 */
	private Date start_time;
	private Date expiry_time;
	private Integer status; // 1 可用 2 已使用 3 已过期

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getOrigin() {
		return origin;
	}

	public void setOrigin(Integer origin) {
		this.origin = origin;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public Double getSatisfy() {
		return satisfy;
	}

	public void setSatisfy(Double satisfy) {
		this.satisfy = satisfy;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Date getStart_time() {
		return start_time;
	}

	public void setStart_time(Date start_time) {
		this.start_time = start_time;
	}

	public Date getExpiry_time() {
		return expiry_time;
	}

	public void setExpiry_time(Date expiry_time) {
		this.expiry_time = expiry_time;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
