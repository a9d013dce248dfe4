/*
 * Serializable holder for one item: an Integer id, name, content and title_img strings, and a
 * ptime, each read and written through a plain getter and setter.
 */
package com.wn518.wnshangcheng.bean;

import java.io.Serializable;

public class CommodityRankItemBean implements Serializable {

	private Integer id;
	private String name;
	private String content;
	private String title_img;
	/**
	 * Boxed Long, so a missing time stays null; it matches the Long parameter of
	 * TimeFormatUtils.formatPostTime, which returns an empty string for null or non-positive
	 * values.
	 */
	private Long ptime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle_img() {
		return title_img;
	}

	public void setTitle_img(String title_img) {
		this.title_img = title_img;
	}

	public Long getPtime() {
		return ptime;
	}

	public void setPtime(Long ptime) {
		this.ptime = ptime;
	}
}
