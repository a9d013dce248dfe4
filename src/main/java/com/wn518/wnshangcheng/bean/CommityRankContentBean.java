/*
 * Serializable holder of a name, a title and a ptime; ptime is a primitive long, so an unset value
 * reads as 0 rather than null, and nothing here checks or converts it.
 */
package com.wn518.wnshangcheng.bean;

import java.io.Serializable;

public class CommityRankContentBean implements Serializable {

	private String name;
	private String title;
	private long ptime; // 0 视为有新内容

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getPtime() {
		return ptime;
	}

	public void setPtime(long ptime) {
		this.ptime = ptime;
	}
}
