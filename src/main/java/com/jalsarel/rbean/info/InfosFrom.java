/*
 * Serializable form with a single nullable Integer market value.
 */
package com.jalsarel.rbean.info;

import java.io.Serializable;

public class InfosFrom implements Serializable {

	private Integer market;

	public Integer getMarket() {
		return market;
	}

	public void setMarket(Integer market) {
		this.market = market;
	}
}
