/*
 * Serializable bean holding a stall id and the logged-in user's id; both are boxed Integers that
 * stay null until set.
 */
package com.jalsarel.rbean.shop;

import java.io.Serializable;

public class ShopHomeForm implements Serializable {

	private Integer stall_id;// 档口的id

	private Integer user_id;//当前登录的用户

	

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
