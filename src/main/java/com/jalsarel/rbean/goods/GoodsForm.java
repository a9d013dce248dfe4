/*
 * Request form naming one goods id and one user id; both are nullable Integers with plain
 * accessors.
 */
package com.jalsarel.rbean.goods;

import java.io.Serializable;

public class GoodsForm implements Serializable {

	private Integer goods_id;
	private Integer user_id;

	public Integer getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(Integer goods_id) {
		this.goods_id = goods_id;
	}

	public Integer getUser_id() {
		return user_id;
	}

	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}
}
