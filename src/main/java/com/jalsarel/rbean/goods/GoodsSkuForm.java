/*
 * Request form carrying a list of SKU ids and a user id.
 */
package com.jalsarel.rbean.goods;

import java.io.Serializable;
import java.util.List;

public class GoodsSkuForm implements Serializable {

	private List<Integer> skuIds;
	private Integer user_id;

	public List<Integer> getSkuIds() {
		return skuIds;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list show through the
	 * getter.
	 */
	public void setSkuIds(List<Integer> skuIds) {
		this.skuIds = skuIds;
	}

	public Integer getUser_id() {
		return user_id;
	}

	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}
}
