/*
 * Serializable holder for two lists, subsectionList of SubsectionListBean and marketList of
 * MarketListBean; the setters store the given lists and the getters return them unchanged, null if
 * never set.
 */
package com.wn518.wnshangcheng.bean;

import java.io.Serializable;
import java.util.List;

public class MarketChooseBean implements Serializable {

	private List<SubsectionListBean> subsectionList;
	private List<MarketListBean> marketList;

	public List<SubsectionListBean> getSubsectionList() {
		return subsectionList;
	}

	public void setSubsectionList(List<SubsectionListBean> subsectionList) {
		this.subsectionList = subsectionList;
	}

	public List<MarketListBean> getMarketList() {
		return marketList;
	}

	public void setMarketList(List<MarketListBean> marketList) {
		this.marketList = marketList;
	}
}
