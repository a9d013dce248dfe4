/*
 * Serializable bean pairing a stall id and a user id with a boolean collect flag, read and set
 * only through its accessors.
 */
package com.jalsarel.rbean.shop;

import java.io.Serializable;

public class ShopCollectForm implements Serializable {

	private Integer stall_id;// 档口的id

	private Integer user_id;//用户id

	private boolean status;//是否收藏的状态（true）表示收藏

	

	/**
	 * The flag is a primitive boolean, so it reads false until setStatus is called.
	 */
	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public Integer getStall_id() {
		return stall_id;
	}

	public void setStall_id(Integer stall_id) {
		this.stall_id = stall_id;
	}

	public Integer getUser_id() {
		return user_id;
	}

	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}

}
