/*
 * Pairs one picture address with a SKU id; nothing here keeps sku_id unique, so several pictures
 * can share one SKU.
 */
package com.jalsarel.bean.goods;

import java.io.Serializable;

public class GoodsPic implements Serializable {

	private Integer sku_id;
	private String pic_url;

	public Integer getSku_id() {
		return sku_id;
	}

	public void setSku_id(Integer sku_id) {
		this.sku_id = sku_id;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
}
