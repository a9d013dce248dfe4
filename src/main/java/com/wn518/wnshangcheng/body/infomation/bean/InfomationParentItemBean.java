/*
 * Serializable wrapper around a list of InfomationItemBean; the constructor starts the list empty,
 * and setItembeanList swaps in another list reference.
 */
package com.wn518.wnshangcheng.body.infomation.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class InfomationParentItemBean implements Serializable {
	public ArrayList<InfomationItemBean> getItembeanList() {
		return itembeanList;
	}

	public void setItembeanList(ArrayList<InfomationItemBean> itembeanList) {
		this.itembeanList = itembeanList;
	}

	private ArrayList<InfomationItemBean> itembeanList;

	public InfomationParentItemBean() {
		super();
		itembeanList = new ArrayList<InfomationItemBean>();
	}

}
