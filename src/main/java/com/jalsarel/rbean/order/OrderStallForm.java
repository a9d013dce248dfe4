/*
 * One stall inside OrderForm's stallList, pairing the stall id with that stall's goods list. Both
 * stay null until set, so code that iterates the goods list must handle null.
 */
package com.jalsarel.rbean.order;

import java.util.List;

public class OrderStallForm {
    private Integer stall_id; // 档口id
    private List<OrderStallGoodsForm> goodsList; //商品列表

    public Integer getStall_id() {
        return stall_id;
    }

    public void setStall_id(Integer stall_id) {
        this.stall_id = stall_id;
    }

    public List<OrderStallGoodsForm> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<OrderStallGoodsForm> goodsList) {
        this.goodsList = goodsList;
    }
}
