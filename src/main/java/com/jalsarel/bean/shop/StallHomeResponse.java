/*
 * Carries the data for one stall's home view: id, name, address, picture and telephone, a collect
 * count and flag, the stall's coupons and its service list.
 */
package com.jalsarel.bean.shop;

import com.jalsarel.bean.coupon.AcquireCouponBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StallHomeResponse implements Serializable {

	private Integer id;
	private String name;
	private String address;
	private String pic_url;
	private String telephone;
	/**
	 * collect_count is boxed and may be null, while collect is a primitive boolean that reads
	 * false when unset; nothing ties the flag to the count.
	 */
	private Integer collect_count;
	private boolean collect;
	/**
	 * Typed as ArrayList here but as List in StallSearchBean, so a List taken from that bean must
	 * be copied into an ArrayList before setCoupon accepts it.
	 */
	private ArrayList<AcquireCouponBean> coupon;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public Integer getCollect_count() {
		return collect_count;
	}

	public void setCollect_count(Integer collect_count) {
		this.collect_count = collect_count;
	}

	public boolean isCollect() {
		return collect;
	}

	public void setCollect(boolean collect) {
		this.collect = collect;
	}

	public ArrayList<AcquireCouponBean> getCoupon() {
		return coupon;
	}

	public void setCoupon(ArrayList<AcquireCouponBean> coupon) {
		this.coupon = coupon;
	}

	public List<StallServiceBean> getServiceResponseList() {
		return serviceResponseList;
	}

	public void setServiceResponseList(List<StallServiceBean> serviceResponseList) {
		this.serviceResponseList = serviceResponseList;
	}
}
