/*
 * Pairs a stall id with its name using plain accessors; both stay null until their setters are
 * called.
 */
package com.jalsarel.bean.search;

import java.io.Serializable;

public class Stallname implements Serializable {

	private Integer stall_id;
	private String stall_name;

	public Integer getStall_id() {
		return stall_id;
	}

	public void setStall_id(Integer stall_id) {
		this.stall_id = stall_id;
	}

	public String getStall_name() {
		return stall_name;
	}

	public void setStall_name(String stall_name) {
		this.stall_name = stall_name;
	}
}
