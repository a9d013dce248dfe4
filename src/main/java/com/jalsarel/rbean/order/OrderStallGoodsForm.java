/*
 * One line of goods for an order: a goods id, a SKU id and a number, all boxed Integers that may
 * be null.
 */
package com.jalsarel.rbean.order;

import java.io.Serializable;

public class OrderStallGoodsForm implements Serializable {

	private Integer goods_id;
	private Integer sku_id;
	/**
	 * No range check here; zero or negative values pass through as given.
	 */
	private Integer number;

	public Integer getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(Integer goods_id) {
		this.goods_id = goods_id;
	}

	public Integer getSku_id() {
		return sku_id;
	}

	public void setSku_id(Integer sku_id) {
		this.sku_id = sku_id;
	}

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}
}
