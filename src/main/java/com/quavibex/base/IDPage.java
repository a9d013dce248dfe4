/*
 * Paging cursor holding the last id seen, a page size and a sort direction.
 */
package com.quavibex.base;

import java.io.Serializable;

public class IDPage implements Serializable {

	private Integer lastId;
	private Integer pageSize;
	/**
	 * Plain text; nothing here limits it to ASC or DESC.
	 */
	private String sortType; // ASC / DESC

	public Integer getLastId() {
		return lastId;
	}

	public void setLastId(Integer lastId) {
		this.lastId = lastId;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public String getSortType() {
		return sortType;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}
}
