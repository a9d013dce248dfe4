/*
 * Holds a user's market id and address text with plain accessors; both stay null until set.
 */
package com.jalsarel.bean.user;

import java.io.Serializable;

public class UserInfo implements Serializable {

	private Integer market_id;
	private String address;

	public Integer getMarket_id() {
		return market_id;
	}

	public void setMarket_id(Integer market_id) {
		this.market_id = market_id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
