/*
 * Paged search request: a list of Condition filters plus a page number and a page size.
 */
package com.jalsarel.rbean.search;

import java.io.Serializable;
import java.util.List;

public class SearchAwserForm implements Serializable {

	private List<Condition> conditions;
	/**
	 * Boxed, so a missing page number or size is null; no default or range is applied here.
	 */
	private Integer pageNum;
	private Integer pageSize;

	public List<Condition> getConditions() {
		return conditions;
	}

	public void setConditions(List<Condition> conditions) {
		this.conditions = conditions;
	}

	public Integer getPageNum() {
		return pageNum;
	}

	public void setPageNum(Integer pageNum) {
		this.pageNum = pageNum;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
}
