/*
 * Mutable box around a nullable Integer, which starts as null.
 */
package com.wn518.wnshangcheng.body.infomation.holder;

public class IntegerHolder {
	private Integer value;

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}

}
