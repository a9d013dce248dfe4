/*
 * Serializable holder of three strings, name, sellnum and price, each with a getter and setter;
 * sellnum and price are kept as text, so no numeric checking or formatting happens here.
 */
package com.wn518.wnshangcheng.bean;

import java.io.Serializable;

public class ClassifyBean implements Serializable {

	private String name;
	private String sellnum;
	private String price;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSellnum() {
		return sellnum;
	}

	public void setSellnum(String sellnum) {
		this.sellnum = sellnum;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
