/*
 * Root of an order request: a list of stalls, each an OrderStallForm that carries its own goods
 * list.
 */
package com.jalsarel.rbean.order;

import java.util.List;

public class OrderForm {
    private List<OrderStallForm> stallList; //档口信息

    public List<OrderStallForm> getStallList() {
        return stallList;
    }

    public void setStallList(List<OrderStallForm> stallList) {
        this.stallList = stallList;
    }
}
