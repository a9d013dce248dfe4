/*
 * Holder for a list of GoodsPicDesItem entries; the list is stored and returned as given.
 */
package com.wn518.wnshangcheng.bean;

import java.util.List;

public class GoodsPicDesListBean {
	private List<GoodsPicDesItem> goodsPicDesList;

	public List<GoodsPicDesItem> getGoodsPicDesList() {
		return goodsPicDesList;
	}

	public void setGoodsPicDesList(List<GoodsPicDesItem> goodsPicDesList) {
		this.goodsPicDesList = goodsPicDesList;
	}
	
	
	
}
