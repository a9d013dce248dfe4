/*
 * Serializable holder for one Integer lastId, which stays null until setLastId is called.
 */
package com.wn518.wnshangcheng.bean;

import java.io.Serializable;

public class LastIDForPageBean implements Serializable {

	private Integer lastId;

	public Integer getLastId() {
		return lastId;
	}

	public void setLastId(Integer lastId) {
		this.lastId = lastId;
	}
}
