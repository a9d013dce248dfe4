/*
 * Serializable holder for one order's coupon state: which coupon ids are enabled or disabled, a
 * satisfy text, the best_coupon_id and best_coupon_amount pair, and the newBeat_coupon_id and
 * newBestCouponAmount pair. It computes nothing, and every value is whatever the caller last set.
 */
package com.jalsarel.bean.coupon;

import java.io.Serializable;
import java.util.List;

public class CouponUseListBean implements Serializable {

    /**
     * The primitive fields (isCheck and the two amounts) default to false and 0.0. The Integer and
     * List fields default to null, so an unset order_id reads as null while an unset amount reads
     * as 0.0.
     */
    private boolean isCheck;
    private double newBestCouponAmount;
    private Integer order_id;
    private List<Integer> coupon_enabled_ids;
    private List<Integer> coupons_disabled_ids;
    private String satisfy;
    /**
     * Stored apart from coupon_enabled_ids, and nothing here keeps it equal to that list's size.
     * For example, setting a list of three ids leaves this field null until it is set too.
     */
    private Integer coupons_enabled_size;
    private double best_coupon_amount;
    private Integer best_coupon_id;
    private Integer newBeat_coupon_id;


    public Integer getNewBeat_coupon_id() {
        return newBeat_coupon_id;
    }

    public void setNewBeat_coupon_id(Integer newBeat_coupon_id) {
        this.newBeat_coupon_id = newBeat_coupon_id;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public double getNewBestCouponAmount() {
        return newBestCouponAmount;
    }

    public void setNewBestCouponAmount(double newBestCouponAmount) {
        this.newBestCouponAmount = newBestCouponAmount;
    }

    public Integer getOrder_id() {
        return order_id;
    }

    public void setOrder_id(Integer order_id) {
        this.order_id = order_id;
    }


    public List<Integer> getCoupon_enabled_ids() {
        return coupon_enabled_ids;
    }

    public void setCoupon_enabled_ids(List<Integer> coupon_enabled_ids) {
        this.coupon_enabled_ids = coupon_enabled_ids;
    }

    public List<Integer> getCoupons_disabled_ids() {
        return coupons_disabled_ids;
    }

    public void setCoupons_disabled_ids(List<Integer> coupons_disabled_ids) {
        this.coupons_disabled_ids = coupons_disabled_ids;
    }

    public String getSatisfy() {
        return satisfy;
    }

    public void setSatisfy(String satisfy) {
        this.satisfy = satisfy;
    }

    public Integer getCoupons_enabled_size() {
        return coupons_enabled_size;
    }

    public void setCoupons_enabled_size(Integer coupons_enabled_size) {
        this.coupons_enabled_size = coupons_enabled_size;
    }

    public double getBest_coupon_amount() {
        return best_coupon_amount;
    }

    public void setBest_coupon_amount(double best_coupon_amount) {
        this.best_coupon_amount = best_coupon_amount;
    }

    public Integer getBest_coupon_id() {
        return best_coupon_id;
    }

    public void setBest_coupon_id(Integer best_coupon_id) {
        this.best_coupon_id = best_coupon_id;
    }
}
