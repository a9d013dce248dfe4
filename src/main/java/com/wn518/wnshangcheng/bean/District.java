/*
 * Serializable holder for a single name string, with a plain getter and setter.
 */
package com.wn518.wnshangcheng.bean;

import java.io.Serializable;

public class District implements Serializable {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
