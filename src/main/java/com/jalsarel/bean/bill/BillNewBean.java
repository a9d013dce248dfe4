/*
 * Carries one bill entry (an id, a type id, an amount kept as text, a creation time and a status
 * name), read and written only through plain getters and setters.
 */
package com.jalsarel.bean.bill;

import java.io.Serializable;
import java.util.Date;

public class BillNewBean implements Serializable {

	/**
	 * Boxed, so the id stays null until set, while the primitive type field starts at 0.
	 */
	private Integer id;
	private int type; // 收支类型，对应BillTypeNewBean的id
	/**
	 * Kept as a String, so no arithmetic or rounding happens here; callers parse it when they need
	 * a number.
	 */
	private String amount;
	private Date create_time;
	private String status_name;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public Date getCreate_time() {
		return create_time;
	}

	public void setCreate_time(Date create_time) {
		this.create_time = create_time;
	}

	public String getStatus_name() {
		return status_name;
	}

	public void setStatus_name(String status_name) {
		this.status_name = status_name;
	}
}
