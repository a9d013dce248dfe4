/*
 * Although it shares its name, this class only wraps a List of the InfosCardBean type from
 * body.infomation.bean, which is fully qualified to tell the two apart.
 */
package com.wn518.wnshangcheng.bean;

import java.util.List;

public class InfosCardBean {

	private List<com.wn518.wnshangcheng.body.infomation.bean.InfosCardBean> messageItemList;

	public List<com.wn518.wnshangcheng.body.infomation.bean.InfosCardBean> getMessageItemList() {
		return messageItemList;
	}

	public void setMessageItemList(List<com.wn518.wnshangcheng.body.infomation.bean.InfosCardBean> messageItemList) {
		this.messageItemList = messageItemList;
	}
}
