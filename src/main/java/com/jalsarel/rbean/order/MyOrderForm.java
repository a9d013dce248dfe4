/*
 * Status filter for the my-orders request. status is an Integer, so null can be sent, which the
 * label reserves for all orders.
 */
package com.jalsarel.rbean.order;

import com.quavibex.base.JsonParam;
import com.quavibex.base.ParamDefined;

/**
 * 我的订单请求
 */
public class MyOrderForm implements JsonParam {
    @ParamDefined(label = "1为待确认，2为已完成，null为全部（不包括初始化的订单和被取消的订单）")
    private Integer status;
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
