/*
 * Serializable model whose instances can nest. Each entry has an id, group id, name, visibility
 * flag, price and sales count. It also holds a list of child entries of the same type and separate
 * lists of message classifications and messages. parse fills the child list with generated sample
 * rows and reads no input.
 */
package com.wn518.wnshangcheng.bean;

import com.wn518.wnshangcheng.body.infomation.bean.MessageClassifyBean;
import com.wn518.wnshangcheng.body.infomation.bean.MsgBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InfomationBean implements Serializable {
	Integer id;
	Integer group_id;
	String name;
	Boolean visible;

	/**
	 * Child entries of the same type, which lets one bean form a tree; parse replaces this list.
	 */
	List<InfomationBean> classifys;

	private List<MessageClassifyBean> messageClassifyList;
	private List<MsgBean> msgList;

	String price;
	String sellnum;

	public List<MessageClassifyBean> getMessageClassifyList() {
		return messageClassifyList;
	}

	public List<MsgBean> getMsgList() {
		return msgList;
	}

	public void setMessageClassifyList(
			List<MessageClassifyBean> messageClassifyList) {
		this.messageClassifyList = messageClassifyList;
	}

	public void setMsgList(List<MsgBean> msgList) {
		this.msgList = msgList;
	}

	public String getPrice() {
		return price;
	}

	public String getSellnum() {
		return sellnum;
	}

	public void setPrice(String s) {
		price = s;
	}

	public void setSellnum(String s) {
		sellnum = s;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getGroup_id() {
		return group_id;
	}

	public void setGroup_id(Integer group_id) {
		this.group_id = group_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getVisible() {
		return visible;
	}

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}

	public List<InfomationBean> getClassifys() {
		return classifys;
	}

	public void setClassifys(List<InfomationBean> classifys) {
		this.classifys = classifys;
	}

	/**
	 * Discards any existing children and adds 30 new ones whose text is built by string
	 * concatenation. For example, x = 3 gives name 商品3, price 1003 and sellnum 10003; their ids
	 * and other fields stay null.
	 */
	public void parse() {
		classifys = new ArrayList<InfomationBean>();
		for (int x = 0; x < 30; x++) {
			InfomationBean bean;
			bean = new InfomationBean();
			bean.setName("商品" + x);
			bean.setPrice("100" + x);
			bean.setSellnum("1000" + x);
			classifys.add(bean);
		}

	}

}
