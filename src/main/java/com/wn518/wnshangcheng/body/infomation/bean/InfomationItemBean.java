/*
 * Holds one string key and value as a Map.Entry, which its getter and setter read and replace
 * whole.
 */
package com.wn518.wnshangcheng.body.infomation.bean;

import java.io.Serializable;
import java.util.Map;

public class InfomationItemBean implements Serializable {

	private Map.Entry<String, String> data;

	public Map.Entry<String, String> getData() {
		return data;
	}

	public void setData(Map.Entry<String, String> data) {
		this.data = data;
	}
}
