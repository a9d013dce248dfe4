/*
 * Wraps a LinkedList of InfosCardBean from the body.infomation.bean package. The type is written
 * fully qualified because this package has its own InfosCardBean. The list is stored and returned
 * as given.
 */
package com.wn518.wnshangcheng.bean;

import java.util.LinkedList;

public class InfomationCardCacheBean {

	private LinkedList<com.wn518.wnshangcheng.body.infomation.bean.InfosCardBean> messageItemList;

	public LinkedList<com.wn518.wnshangcheng.body.infomation.bean.InfosCardBean> getMessageItemList() {
		return messageItemList;
	}

	public void setMessageItemList(LinkedList<com.wn518.wnshangcheng.body.infomation.bean.InfosCardBean> messageItemList) {
		this.messageItemList = messageItemList;
	}
}
