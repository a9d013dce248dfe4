/*
 * Serializable result of confirming an order. It bundles the order items, the Order list, the main
 * order, an order code, the amount to pay and a stall coupon amount.
 */
package com.jalsarel.bean.order;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderConfirmParent implements Serializable {

	/**
	 * A boxed Double, so it reads null until set. payAmount is a primitive instead and reads 0.0
	 * when never set.
	 */
	private Double stall_coupon_amount;

	public Double getStall_coupon_amount() {
		return stall_coupon_amount;
	}

	public void setStall_coupon_amount(Double stall_coupon_amount) {
		this.stall_coupon_amount = stall_coupon_amount;
	}

	/**
	 * The lists are stored and returned as the same reference. Nothing here links items to orders
	 * beyond each item's own order_id.
	 */
	private ArrayList<OrderItem> orderItemList;

	private ArrayList<Order> orderList;

	private OrderMain orderMain;
	/**
	 * 订单号
	 */
	private String orderCode;
	/**
	 *订单需要支付金额
	 */
	private double payAmount;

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

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public double getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(double payAmount) {
		this.payAmount = payAmount;
	}
}
