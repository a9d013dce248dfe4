/*
 * Serializable record that links one sku_id and goods_id to a list of Att1 entries and a
 * maxBuyNumber cap. All values are boxed, so each can be null until it is set.
 */
package com.jalsarel.bean.att;

import java.io.Serializable;
import java.util.List;

public class SkuAtt implements Serializable {

	private Integer sku_id;

	private Integer goods_id;

	/**
	 * Stored by reference: the list given to the constructor or to setAttIds is the same one
	 * getAttIds returns, so an edit made through either side shows in both.
	 */
	private List<Att1> attIds;

	private Integer maxBuyNumber;

	public SkuAtt() {
		super();
	}

	public Integer getMaxBuyNumber() {
		return maxBuyNumber;
	}

	public void setMaxBuyNumber(Integer maxBuyNumber) {
		this.maxBuyNumber = maxBuyNumber;
	}

	public SkuAtt(Integer sku_id, Integer goods_id, List<Att1> attIds,
			Integer maxBuyNumber) {
		super();
		this.sku_id = sku_id;
		this.goods_id = goods_id;
		this.attIds = attIds;
		this.maxBuyNumber = maxBuyNumber;
	}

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

	public List<Att1> getAttIds() {
		return attIds;
	}

	public void setAttIds(List<Att1> attIds) {
		this.attIds = attIds;
	}

}
