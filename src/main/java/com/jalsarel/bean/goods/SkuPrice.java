/*
 * Holds a unit price together with a begin_num and end_num pair for one SKU id and goods id, with
 * plain accessors.
 */
package com.jalsarel.bean.goods;

import java.io.Serializable;

public class SkuPrice implements Serializable {

	private Integer sku_id;
	private Integer goods_id;
	/**
	 * Nothing here checks begin_num against end_num or against other rows of the same sku_id, and
	 * either bound may be null.
	 */
	private Integer begin_num;
	private Integer end_num;
	private Double unit_price;

	public Integer getSku_id() {
		return sku_id;
	}

	public void setSku_id(Integer sku_id) {
		this.sku_id = sku_id;
	}

	public Integer getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(Integer goods_id) {
		this.goods_id = goods_id;
	}

	public Integer getBegin_num() {
		return begin_num;
	}

	public void setBegin_num(Integer begin_num) {
		this.begin_num = begin_num;
	}

	public Integer getEnd_num() {
		return end_num;
	}

	public void setEnd_num(Integer end_num) {
		this.end_num = end_num;
	}

	public Double getUnit_price() {
		return unit_price;
	}

	public void setUnit_price(Double unit_price) {
		this.unit_price = unit_price;
	}
}
