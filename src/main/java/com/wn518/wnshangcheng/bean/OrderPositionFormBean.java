/*
 * Serializable holder for a list of OrderPositionForm records. Serializing it succeeds only if the
 * list and its elements are serializable too.
 */
package com.wn518.wnshangcheng.bean;

import com.jalsarel.rbean.order.OrderPositionForm;

import java.io.Serializable;
import java.util.List;

public class OrderPositionFormBean implements Serializable{
	private List<OrderPositionForm> orderDitList;

	public List<OrderPositionForm> getOrderDitList() {
		return orderDitList;
	}

	public void setOrderDitList(List<OrderPositionForm> orderDitList) {
		this.orderDitList = orderDitList;
	}


	

	
}
