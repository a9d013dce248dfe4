/*
 * Serializable wrapper pairing an Integer code and a message string with one
 * CommityRankContentBean in data; code and data are references, so each stays null until its
 * setter is called.
 */
package com.wn518.wnshangcheng.bean;

import java.io.Serializable;

public class CommodityRankBean implements Serializable {

	private Integer code;
	private String message;
	private CommityRankContentBean data;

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

	public CommityRankContentBean getData() {
		return data;
	}

	public void setData(CommityRankContentBean data) {
		this.data = data;
	}
}
