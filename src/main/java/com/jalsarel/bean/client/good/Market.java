/*
 * Holds one id and name pair with plain accessors; both fields stay null until their setters are
 * called.
 */
package com.jalsarel.bean.client.good;

import java.io.Serializable;

public class Market implements Serializable {

	private Integer id;
	private String name;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
