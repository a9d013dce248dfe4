/*
 * Holds a reserve amount and price for one SKU id, plus a stop time stored as a Long; all four
 * fields are boxed and stay null until set.
 */
package com.jalsarel.bean.goods;

import java.io.Serializable;

public class ReserveItem implements Serializable {

	private Integer sku_id;
	/**
	 * A Double, so fractional amounts are allowed; nothing here multiplies it by reserve_price.
	 */
	private Double reserve_amount;
	private Double reserve_price;
	private Long stop_time;

	public Integer getSku_id() {
		return sku_id;
	}

	public void setSku_id(Integer sku_id) {
		this.sku_id = sku_id;
	}

	public Double getReserve_amount() {
		return reserve_amount;
	}

	public void setReserve_amount(Double reserve_amount) {
		this.reserve_amount = reserve_amount;
	}

	public Double getReserve_price() {
		return reserve_price;
	}

	public void setReserve_price(Double reserve_price) {
		this.reserve_price = reserve_price;
	}

	public Long getStop_time() {
		return stop_time;
	}

	public void setStop_time(Long stop_time) {
		this.stop_time = stop_time;
	}
}
