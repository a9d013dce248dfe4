/*
 * Plain Serializable holder of an id, a name and a title_img string, each read and written only
 * through its getter and setter; the id is a boxed Integer, so it stays null until set.
 */
package com.wn518.wnshangcheng.bean;

import java.io.Serializable;

public class CategoryItemBean implements Serializable {

	private Integer id;
	private String name;
	private String title_img;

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

	public String getTitle_img() {
		return title_img;
	}

	public void setTitle_img(String title_img) {
		this.title_img = title_img;
	}
}
