/*
 * Holds one search-history entry, a keyword and an integer type.
 */
package com.wn518.wnshangcheng.body.bsearch;

/**
 * 每一条搜索历史记录
 * 
 */
public class SearchHistoryItem {

	public SearchHistoryItem(Integer type, String keyword) {
		 this.type = type;
		this.keyword = keyword;
	}

	/**
	 * The empty default is replaced by whatever the constructor receives, null included.
	 */
	private String keyword = "";

	private Integer type;

	public Integer getType() {
		return type;
	}

	/**
	 * Setters return the item itself so calls can be chained.
	 */
	public SearchHistoryItem setType(Integer type) {
		this.type = type;
		return this;
	}

	public String getKeyword() {
		return keyword;
	}

	public SearchHistoryItem setKeyword(String keyword) {
		this.keyword = keyword;
		return this;
	}


}
