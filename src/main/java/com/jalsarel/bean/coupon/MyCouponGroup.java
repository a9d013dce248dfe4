/*
 * Pairs a list of acquired coupons with a separate coupon count for serialization.
 */
package com.jalsarel.bean.coupon;

import java.io.Serializable;
import java.util.List;

public class MyCouponGroup implements Serializable {

    private List<AcquireCouponBean> couponList;
    /**
     * Not derived from couponList, so the caller must keep the two in step. It is null until set.
     */
    private Integer couponNum;

    public List<AcquireCouponBean> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<AcquireCouponBean> couponList) {
        this.couponList = couponList;
    }

    public Integer getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(Integer couponNum) {
        this.couponNum = couponNum;
    }
}
