/*
 * Serializable container that groups one order's detail: the stall, the order, its item rows, a
 * SKU list, a remark, and money figures for refund, unpaid amount and coupon amount, plus a
 * shared-coupon object. Every accessor only reads or assigns its field; nothing is computed or
 * validated, so values are exactly what the caller or deserializer put in.
 */
package com.wn518.wnshangcheng.bean.mine;

import com.quavibex.base.ParamDefined;
import com.jalsarel.bean.coupon.CouponShareBean;
import com.jalsarel.bean.goods.GoodsSku;
import com.jalsarel.bean.order.Order;
import com.jalsarel.bean.order.OrderItem;
import com.jalsarel.bean.stall.Stall;

import java.io.Serializable;
import java.util.List;

public class MyOrderDetail implements Serializable {

    private Stall stall;
    private Order order;
    private List<OrderItem> orderItemList;
    @ParamDefined(label = "订单备注")
    private String orderRemark;

    /**
     * refundAmount and unpayAmount are boxed Doubles that start as null, so unboxing them to
     * double without a null check throws NullPointerException.
     */
    @ParamDefined(label = "退款金额")
    private Double refundAmount; //退款金额

    @ParamDefined(label = "待支付金额")
    private Double unpayAmount; //待支付金额

    /**
     * Also a boxed Double, so a missing coupon amount stays null rather than 0.0.
     */
    private Double coupon_amount;               //优惠券金额
    private CouponShareBean coupon_share;   //分享优惠券

    public Double getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(Double coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public CouponShareBean getCoupon_share() {
        return coupon_share;
    }

    public void setCoupon_share(CouponShareBean coupon_share) {
        this.coupon_share = coupon_share;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    public void setOrderRemark(String orderRemark) {
        this.orderRemark = orderRemark;
    }

    /**
     * Returns the stored list reference itself, so a caller's changes to the list show up in this
     * object.
     */
    public List<GoodsSku> getSkuList() {
        return skuList;
    }

    public void setSkuList(List<GoodsSku> skuList) {
        this.skuList = skuList;
    }

    /**
     * Starts null; getSkuList returns null until setSkuList is called.
     */
    private List<GoodsSku> skuList;

    public Stall getStall() {
        return stall;
    }

    public Order getOrder() {
        return order;
    }

    public List<OrderItem> getOrderItemList() {
        return orderItemList;
    }

    public void setStall(Stall stall) {
        this.stall = stall;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setOrderItemList(List<OrderItem> orderItemList) {
        this.orderItemList = orderItemList;
    }

    public Double getRefundAmount() {
        return refundAmount;
    }
    public void setRefundAmount(Double refundAmount) {
        this.refundAmount = refundAmount;
    }

    public Double getUnpayAmount() {
        return unpayAmount;
    }

    public void setUnpayAmount(Double unpayAmount) {
        this.unpayAmount = unpayAmount;
    }
}
