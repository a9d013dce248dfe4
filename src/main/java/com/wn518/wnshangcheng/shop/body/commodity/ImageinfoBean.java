/*
 * Serializable holder for a single url string with a getter and setter.
 */
package com.wn518.wnshangcheng.shop.body.commodity;

import java.io.Serializable;

public class ImageinfoBean implements Serializable {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
