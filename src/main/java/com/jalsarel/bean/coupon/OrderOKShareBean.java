/*
 * Serializable wrapper for a single CouponShareBean, which the getter returns by reference and
 * which is null until set.
 */
package com.jalsarel.bean.coupon;

import java.io.Serializable;

public class OrderOKShareBean implements Serializable {

    private CouponShareBean coupon_share;

    public CouponShareBean getCoupon_share() {
        return coupon_share;
    }

    public void setCoupon_share(CouponShareBean coupon_share) {
        this.coupon_share = coupon_share;
    }


}
