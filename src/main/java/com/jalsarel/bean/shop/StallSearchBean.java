/*
 * Holds one stall as a search entry: id, name, picture, sellNum and skuNum counts, a
 * stall_collect_id, coupons and services.
 */
package com.jalsarel.bean.shop;

import com.jalsarel.bean.coupon.AcquireCouponBean;
import java.io.Serializable;
import java.util.List;

public class StallSearchBean implements Serializable {

	private Integer id;
	private String name;
	private String pic_url;
	private Integer sellNum;
	private Integer skuNum;
	/**
	 * Boxed, so it can be null; no collected flag is derived from it here, unlike
	 * StallHomeResponse, which carries collect as a separate boolean.
	 */
	private Integer stall_collect_id;
	/**
	 * Both lists are stored by reference and stay null until set, so readers must handle null
	 * before iterating.
	 */
	private List<AcquireCouponBean> coupon;
	private List<StallServiceBean> serviceResponseList;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public Integer getSellNum() {
		return sellNum;
	}

	public void setSellNum(Integer sellNum) {
		this.sellNum = sellNum;
	}

	public Integer getSkuNum() {
		return skuNum;
	}

	public void setSkuNum(Integer skuNum) {
		this.skuNum = skuNum;
	}

	public Integer getStall_collect_id() {
		return stall_collect_id;
	}

	public void setStall_collect_id(Integer stall_collect_id) {
		this.stall_collect_id = stall_collect_id;
	}

	public List<AcquireCouponBean> getCoupon() {
		return coupon;
	}

	public void setCoupon(List<AcquireCouponBean> coupon) {
		this.coupon = coupon;
	}

	public List<StallServiceBean> getServiceResponseList() {
		return serviceResponseList;
	}

	public void setServiceResponseList(List<StallServiceBean> serviceResponseList) {
		this.serviceResponseList = serviceResponseList;
	}
}
