/*
 * Serializable holder of eight string fields, type, id, data, contentID, position, isShare,
 * popularity and productlist, each with a plain getter and setter. Every value, including isShare
 * and position, is kept as text, so any parsing into numbers or booleans is left to the caller,
 * and an unset field is null. The class has no logic beyond storing what the setters receive.
 */
package com.wn518.wnshangcheng.bean;

import java.io.Serializable;

public class JSObject implements Serializable {

	private String type;
	private String id;
	private String data;
	private String contentID;
	private String position;
	private String isShare;
	private String popularity;
	private String productlist;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getContentID() {
		return contentID;
	}

	public void setContentID(String contentID) {
		this.contentID = contentID;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getIsShare() {
		return isShare;
	}

	public void setIsShare(String isShare) {
		this.isShare = isShare;
	}

	public String getPopularity() {
		return popularity;
	}

	public void setPopularity(String popularity) {
		this.popularity = popularity;
	}

	public String getProductlist() {
		return productlist;
	}

	public void setProductlist(String productlist) {
		this.productlist = productlist;
	}
}
