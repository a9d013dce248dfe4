/*
 * Single-field JsonParam bean holding the market id to switch to, labelled through ParamDefined;
 * the boxed Integer stays null until set.
 */
package com.jalsarel.rbean.user;

import com.quavibex.base.JsonParam;
import com.quavibex.base.ParamDefined;

public class ChgMarketForm implements JsonParam {

	@ParamDefined(label = "切换市场id")
	private Integer market_id;

	public Integer getMarket_id() {
		return market_id;
	}

	public void setMarket_id(Integer market_id) {
		this.market_id = market_id;
	}
	
	
}
