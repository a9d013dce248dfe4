/*
 * Carries what is needed to confirm one main order: its id, the amount paid, and lists of coupons,
 * pay ways and order remarks. Every field has a ParamDefined label and uses ArrayList or a boxed
 * type, so any field can be null when omitted.
 */
package com.jalsarel.rbean.order;

import com.quavibex.base.JsonParam;
import com.quavibex.base.ParamDefined;
import com.jalsarel.rbean.coupon.OrderCouponsForm;

import java.util.ArrayList;

/**
 * 确认订单
 */
public class ConfirmOrderForm implements JsonParam {
    @ParamDefined(label = "优惠列表")
    private ArrayList<OrderCouponsForm> orderCouponsForms; // 优惠列表
    @ParamDefined(label = "母单编号")
    private Integer main_order_id;
    /**
     * The paid amount is a Double, so null means the amount was not given, while 0.0 is a real
     * zero.
     */
    @ParamDefined(label = "支付金额")
    private Double proceeds_amount;
    /**
     * The element type is PayWay even though the field is named orderPayFormList. These accessors
     * take and return ArrayList, so callers must pass an ArrayList, not any List.
     */
    @ParamDefined(label = "支付方式列表")
    private ArrayList<PayWay> orderPayFormList;
    /**
     * One list holds remarks for the whole confirmation; it is null, not empty, when never set.
     */
    @ParamDefined(label = "订单备注列表")
    private ArrayList<OrderRemark> orderRemarkList; // 订单备注列表

    public ArrayList<OrderCouponsForm> getOrderCouponsForms() {
        return orderCouponsForms;
    }

    public void setOrderCouponsForms(ArrayList<OrderCouponsForm> orderCouponsForms) {
        this.orderCouponsForms = orderCouponsForms;
    }

    public Integer getMain_order_id() {
        return main_order_id;
    }

    public void setMain_order_id(Integer main_order_id) {
        this.main_order_id = main_order_id;
    }

    public Double getProceeds_amount() {
        return proceeds_amount;
    }

    public void setProceeds_amount(Double proceeds_amount) {
        this.proceeds_amount = proceeds_amount;
    }

    public ArrayList<PayWay> getOrderPayFormList() {
        return orderPayFormList;
    }

    public void setOrderPayFormList(ArrayList<PayWay> orderPayFormList) {
        this.orderPayFormList = orderPayFormList;
    }

    public ArrayList<OrderRemark> getOrderRemarkList() {
        return orderRemarkList;
    }

    public void setOrderRemarkList(ArrayList<OrderRemark> orderRemarkList) {
        this.orderRemarkList = orderRemarkList;
    }
}
