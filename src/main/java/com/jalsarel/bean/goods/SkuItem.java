/*
 * Attaches one text value of a given sku_type to a SKU id, with plain accessors.
 */
package com.jalsarel.bean.goods;

import java.io.Serializable;

public class SkuItem implements Serializable {

	private Integer sku_id;
	private Integer sku_type; // sku种类 1 为规格
	/**
	 * Kept as free text whatever the type; nothing here parses it.
	 */
	private String sku_value;

	public Integer getSku_id() {
		return sku_id;
	}

	public void setSku_id(Integer sku_id) {
		this.sku_id = sku_id;
	}

	public Integer getSku_type() {
		return sku_type;
	}

	public void setSku_type(Integer sku_type) {
		this.sku_type = sku_type;
	}

	public String getSku_value() {
		return sku_value;
	}

	public void setSku_value(String sku_value) {
		this.sku_value = sku_value;
	}
}
