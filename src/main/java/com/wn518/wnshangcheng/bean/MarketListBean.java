/*
 * Serializable holder of market_id, market_name and subsection_id; the two ids are primitive ints,
 * so an unset id reads as 0 and can never be null, unlike the Integer ids in other holders here.
 */
package com.wn518.wnshangcheng.bean;

import java.io.Serializable;

public class MarketListBean implements Serializable {

	private int market_id;
	private String market_name;
	private int subsection_id;

	public int getMarket_id() {
		return market_id;
	}

	public void setMarket_id(int market_id) {
		this.market_id = market_id;
	}

	public String getMarket_name() {
		return market_name;
	}

	public void setMarket_name(String market_name) {
		this.market_name = market_name;
	}

	public int getSubsection_id() {
		return subsection_id;
	}

	public void setSubsection_id(int subsection_id) {
		this.subsection_id = subsection_id;
	}
}
