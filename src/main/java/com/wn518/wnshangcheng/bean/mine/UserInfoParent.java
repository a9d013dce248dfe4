/*
 * Serializable holder combining name and mobile strings, two int counters, a Double amount, an
 * Integer points, a pwdInited flag, a CouponNumGroupBean and a nested UserInfo, each exposed
 * through a plain getter and setter.
 */
package com.wn518.wnshangcheng.bean.mine;

import com.jalsarel.bean.user.UserInfo;
import java.io.Serializable;

public class UserInfoParent implements Serializable {

	private String name;
	private String mobile;
	/**
	 * The two order counters are primitive ints, so unset ones read as 0.
	 */
	private int unconfirmedOrderNum;
	private int unpayOrderNum;
	/**
	 * amount and points are boxed, so they stay null until set; unboxing a null one into a
	 * primitive throws NullPointerException.
	 */
	private Double amount;
	private Integer points;
	/**
	 * Primitive boolean, false until setPwdInited(true) is called.
	 */
	private boolean pwdInited;
	/**
	 * CouponNumGroupBean has no import, so it resolves in this same package.
	 */
	private CouponNumGroupBean coupon_num_group;
	private UserInfo userInfo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getUnconfirmedOrderNum() {
		return unconfirmedOrderNum;
	}

	public void setUnconfirmedOrderNum(int unconfirmedOrderNum) {
		this.unconfirmedOrderNum = unconfirmedOrderNum;
	}

	public int getUnpayOrderNum() {
		return unpayOrderNum;
	}

	public void setUnpayOrderNum(int unpayOrderNum) {
		this.unpayOrderNum = unpayOrderNum;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Integer getPoints() {
		return points;
	}

	public void setPoints(Integer points) {
		this.points = points;
	}

	public boolean isPwdInited() {
		return pwdInited;
	}

	public void setPwdInited(boolean pwdInited) {
		this.pwdInited = pwdInited;
	}

	public CouponNumGroupBean getCoupon_num_group() {
		return coupon_num_group;
	}

	public void setCoupon_num_group(CouponNumGroupBean coupon_num_group) {
		this.coupon_num_group = coupon_num_group;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
