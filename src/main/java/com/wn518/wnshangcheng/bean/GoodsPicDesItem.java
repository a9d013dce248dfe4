/*
 * Serializable holder pairing an Integer id with a des_pic string, each read and written through
 * its getter and setter.
 */
package com.wn518.wnshangcheng.bean;

import java.io.Serializable;

public class GoodsPicDesItem implements Serializable {

	private Integer id;
	private String des_pic;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDes_pic() {
		return des_pic;
	}

	public void setDes_pic(String des_pic) {
		this.des_pic = des_pic;
	}
}
