/*
 * Serializable wrapper holding an Integer code, a message and a list of CommodityRankItemBean in
 * data; setData stores the given list and getData returns that same list, null if never set.
 */
package com.wn518.wnshangcheng.bean;

import java.io.Serializable;
import java.util.List;

public class CommodityRankListBean implements Serializable {

	private Integer code;
	private String message;
	private List<CommodityRankItemBean> data;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<CommodityRankItemBean> getData() {
		return data;
	}

	public void setData(List<CommodityRankItemBean> data) {
		this.data = data;
	}
}
