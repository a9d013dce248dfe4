/*
 * Serializable bundle for building a main order. It holds the order items, the orders, the main
 * order, the stalls and stall services, the user, the usable coupons and points, three separate
 * lists of coupon-use state, and a coupon amount. It only stores these, and each getter returns
 * the exact list or object its setter received.
 */
package com.jalsarel.bean.order;

import com.jalsarel.bean.coupon.AcquireCouponBean;
import com.jalsarel.bean.coupon.CouponUseListBean;
import com.jalsarel.bean.stall.Stall;
import com.jalsarel.bean.stall.StallService;
import com.jalsarel.bean.user.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderMainParent implements Serializable {
	/**
	 * A primitive double, so it reads 0.0 when never set and cannot show "unset" the way the boxed
	 * points field can by being null.
	 */
	private double coupon_amount;

	public double getCoupon_amount() {
		return coupon_amount;
	}

	public void setCoupon_amount(double coupon_amount) {
		this.coupon_amount = coupon_amount;
	}

	/**
	 * The three CouponUseListBean lists are kept apart by kind. None is merged with or checked
	 * against another here, and each is null until set.
	 */
	private ArrayList<CouponUseListBean> orderOnlineCouponList;//平台券
	private ArrayList<CouponUseListBean> orderAmountCouponList;//满减
	private ArrayList<CouponUseListBean> orderCouponList;//店铺券
	private ArrayList<StallService> stallServiceList;

	public ArrayList<CouponUseListBean> getOrderOnlineCouponList() {
		return orderOnlineCouponList;
	}

	public void setOrderOnlineCouponList(ArrayList<CouponUseListBean> orderOnlineCouponList) {
		this.orderOnlineCouponList = orderOnlineCouponList;
	}

	public ArrayList<CouponUseListBean> getOrderAmountCouponList() {
		return orderAmountCouponList;
	}

	public void setOrderAmountCouponList(ArrayList<CouponUseListBean> orderAmountCouponList) {
		this.orderAmountCouponList = orderAmountCouponList;
	}

	public ArrayList<CouponUseListBean> getOrderCouponList() {
		return orderCouponList;
	}

	public void setOrderCouponList(ArrayList<CouponUseListBean> orderCouponList) {
		this.orderCouponList = orderCouponList;
	}

	/**
	 * couponList and points are null until set, so unboxing an unset points, e.g. int p =
	 * getPoints(), throws NullPointerException.
	 */
	private ArrayList<AcquireCouponBean> couponList;//可用优惠券
	private Integer points;//可用积分

	private ArrayList<OrderItem> orderItemList;

	private ArrayList<Order> orderList;

	private OrderMain orderMain;

	private ArrayList<Stall> stallList;

	public ArrayList<AcquireCouponBean> getCouponList() {
		return couponList;
	}

	public void setCouponList(ArrayList<AcquireCouponBean> couponList) {
		this.couponList = couponList;
	}

	public Integer getPoints() {
		return points;
	}

	public void setPoints(Integer points) {
		this.points = points;
	}

	/**
	 * Although declared between accessors, this is an ordinary instance field. Writing this object
	 * through Java serialization throws NotSerializableException if it is non-null and UserInfo is
	 * not serializable.
	 */
	private UserInfo userInfo;

	public ArrayList<OrderItem> getOrderItemList() {
		return orderItemList;
	}

	public void setOrderItemList(ArrayList<OrderItem> orderItemList) {
		this.orderItemList = orderItemList;
	}

	public ArrayList<Order> getOrderList() {
		return orderList;
	}

	public void setOrderList(ArrayList<Order> orderList) {
		this.orderList = orderList;
	}

	public OrderMain getOrderMain() {
		return orderMain;
	}

	public void setOrderMain(OrderMain orderMain) {
		this.orderMain = orderMain;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public ArrayList<Stall> getStallList() {
		return stallList;
	}

	public void setStallList(ArrayList<Stall> stallList) {
		this.stallList = stallList;
	}

	public ArrayList<StallService> getStallServiceList() {
		return stallServiceList;
	}

	public void setStallServiceList(ArrayList<StallService> stallServiceList) {
		this.stallServiceList = stallServiceList;
	}
}
