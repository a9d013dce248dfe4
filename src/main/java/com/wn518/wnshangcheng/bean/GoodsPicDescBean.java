/*
 * Serializable holder for a single Integer goods_id, which stays null until setGoods_id is called.
 */
package com.wn518.wnshangcheng.bean;

import java.io.Serializable;

public class GoodsPicDescBean implements Serializable {

	private Integer goods_id;

	public Integer getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(Integer goods_id) {
		this.goods_id = goods_id;
	}
}
