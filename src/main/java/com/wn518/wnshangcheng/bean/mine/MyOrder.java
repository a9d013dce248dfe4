/*
 * Serializable holder of three ArrayLists: orderList of Order, stallList of Stall and
 * orderItemList of OrderItem. The setters keep the given list objects and the getters hand back
 * those same objects, so a caller's changes to a returned list show up here; each list is null
 * until set.
 */
package com.wn518.wnshangcheng.bean.mine;

import com.jalsarel.bean.order.Order;
import com.jalsarel.bean.order.OrderItem;
import com.jalsarel.bean.stall.Stall;
import java.io.Serializable;
import java.util.ArrayList;

public class MyOrder implements Serializable {

	private ArrayList<Order> orderList;
	private ArrayList<Stall> stallList;
	private ArrayList<OrderItem> orderItemList;

	public ArrayList<Order> getOrderList() {
		return orderList;
	}

	public void setOrderList(ArrayList<Order> orderList) {
		this.orderList = orderList;
	}

	public ArrayList<Stall> getStallList() {
		return stallList;
	}

	public void setStallList(ArrayList<Stall> stallList) {
		this.stallList = stallList;
	}

	public ArrayList<OrderItem> getOrderItemList() {
		return orderItemList;
	}

	public void setOrderItemList(ArrayList<OrderItem> orderItemList) {
		this.orderItemList = orderItemList;
	}
}
