/*
 * One search filter: a field name and value, like and accurate flags, and a joining type kept as
 * text.
 */
package com.jalsarel.rbean.search;

import java.io.Serializable;

public class Condition implements Serializable {

	private String name;
	private String value;
	/**
	 * Primitive booleans default to false, so an unset flag reads as false rather than null.
	 */
	private boolean like;
	private boolean accurate;
	/**
	 * Free text; nothing here checks it against AND or OR.
	 */
	private String type; // AND / OR

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	public boolean isAccurate() {
		return accurate;
	}

	public void setAccurate(boolean accurate) {
		this.accurate = accurate;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
