/*
 * Holds the four text fields of a coupon share (title, subtitle, link and image), each a plain
 * String that stays null until set. Nothing here builds, loads or checks any of them.
 */
package com.jalsarel.bean.coupon;

import java.io.Serializable;

public class CouponShareBean implements Serializable {

	private String title;
	private String sub_title;
	private String share_link;
	private String image;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSub_title() {
		return sub_title;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}

	public String getShare_link() {
		return share_link;
	}

	public void setShare_link(String share_link) {
		this.share_link = share_link;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
