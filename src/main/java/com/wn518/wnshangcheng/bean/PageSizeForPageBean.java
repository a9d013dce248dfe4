/*
 * Serializable holder for one Integer pageSize, which stays null until setPageSize is called.
 */
package com.wn518.wnshangcheng.bean;

import java.io.Serializable;

public class PageSizeForPageBean implements Serializable {

	private Integer pageSize;

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
}
