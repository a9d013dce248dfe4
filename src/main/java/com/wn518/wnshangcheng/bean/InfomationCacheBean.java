/*
 * Generic wrapper around one list of type T, stored and returned as given.
 */
package com.wn518.wnshangcheng.bean;

import java.util.List;

public class InfomationCacheBean<T> {

	private List<T> classifyBeans;

	public List<T> getClassifyBeans() {
		return classifyBeans;
	}

	public void setClassifyBeans(List<T> classifyBeans) {
		this.classifyBeans = classifyBeans;
	}
}
