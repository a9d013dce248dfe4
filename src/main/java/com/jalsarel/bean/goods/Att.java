/*
 * Holds an id, a type name, a description and an end time with plain accessors; nothing here
 * compares end_time with the current time.
 */
package com.jalsarel.bean.goods;

import java.io.Serializable;
import java.util.Date;

public class Att implements Serializable {

	private Integer id;
	private String type_name;
	private String description;
	/**
	 * A java.util.Date, unlike the Long time fields in GoodsSku and ReserveItem, so the two kinds
	 * need different handling.
	 */
	private Date end_time;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getEnd_time() {
		return end_time;
	}

	public void setEnd_time(Date end_time) {
		this.end_time = end_time;
	}
}
