/*
 * Pairs one coupon id with one stall id as nullable Integers. A request that covers several
 * coupons needs one instance for each coupon-stall pair.
 */
package com.jalsarel.rbean.coupon;

import java.io.Serializable;

/**
 * 领取档口优惠券由多个组成
 */
public class GetStallCouponForm implements Serializable {
    private Integer coupon_id;//优惠券id
    private Integer stall_id;//档口id

    public Integer getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(Integer coupon_id) {
        this.coupon_id = coupon_id;
    }

    public Integer getStall_id() {
        return stall_id;
    }

    public void setStall_id(Integer stall_id) {
        this.stall_id = stall_id;
    }
}
