/*
 * Describes one SKU of a goods item with plain accessors. It holds unit and sale unit (each an id
 * plus text), a unit_conversion value, stock count, status, producing area, description, original
 * price and an update time.
 */
package com.jalsarel.bean.goods;

import java.io.Serializable;

public class GoodsSku implements Serializable {

	private Integer id;
	/**
	 * Refers back to a Goods record by id only.
	 */
	private Integer goods_id;
	private Integer unit_id;
	/**
	 * Each unit is kept as an id plus display text; the two are set separately and nothing keeps
	 * them consistent.
	 */
	private String unit;
	private Integer sale_unit_id;
	private String sale_unit;
	/**
	 * A boxed Double that may be null; no code here applies it to any quantity.
	 */
	private Double unit_conversion;
	private Integer stock_num;
	private Integer status;
	private String producing_area;
	private String description;
	/**
	 * A Double, so prices carry binary floating-point rounding, and null means unset.
	 */
	private Double original_price;
	/**
	 * A Long, while Goods.create_time is a Date.
	 */
	private Long update_time;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(Integer goods_id) {
		this.goods_id = goods_id;
	}

	public Integer getUnit_id() {
		return unit_id;
	}

	public void setUnit_id(Integer unit_id) {
		this.unit_id = unit_id;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public Integer getSale_unit_id() {
		return sale_unit_id;
	}

	public void setSale_unit_id(Integer sale_unit_id) {
		this.sale_unit_id = sale_unit_id;
	}

	public String getSale_unit() {
		return sale_unit;
	}

	public void setSale_unit(String sale_unit) {
		this.sale_unit = sale_unit;
	}

	public Double getUnit_conversion() {
		return unit_conversion;
	}

	public void setUnit_conversion(Double unit_conversion) {
		this.unit_conversion = unit_conversion;
	}

	public Integer getStock_num() {
		return stock_num;
	}

	public void setStock_num(Integer stock_num) {
		this.stock_num = stock_num;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getProducing_area() {
		return producing_area;
	}

	public void setProducing_area(String producing_area) {
		this.producing_area = producing_area;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Double getOriginal_price() {
		return original_price;
	}

	public void setOriginal_price(Double original_price) {
		this.original_price = original_price;
	}

	public Long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(Long update_time) {
		this.update_time = update_time;
	}
}
