/*
 * Serializable holder of two coupon counts, store_coupon and quavibex_coupon; each is a primitive
 * int that reads 0 until its setter runs, and the accessors only read or assign with no checks.
 */
package com.wn518.wnshangcheng.bean.mine;

import java.io.Serializable;

/**
 * @description 优惠券的数量
 */

public class CouponNumGroupBean implements Serializable {
    private int store_coupon;
    private int quavibex_coupon;

    public int getStore_coupon() {
        return store_coupon;
    }

    public void setStore_coupon(int store_coupon) {
        this.store_coupon = store_coupon;
    }

    public int getQuavibex_coupon() {
        return quavibex_coupon;
    }

    public void setQuavibex_coupon(int quavibex_coupon) {
        this.quavibex_coupon = quavibex_coupon;
    }
}
