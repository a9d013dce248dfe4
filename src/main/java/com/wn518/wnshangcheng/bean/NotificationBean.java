/*
 * Serializable holder of nine fields, type, target_url, article_id, item_id, ptime, classify_id,
 * market, goodsid and title, each with a plain getter and setter. All but ptime are strings, so
 * the ids and type are kept as text and any conversion or comparison is up to the caller; unset
 * strings are null.
 */
package com.wn518.wnshangcheng.bean;

import java.io.Serializable;

public class NotificationBean implements Serializable {

	private String type; // 1 商品 2 活动 3 新闻 4
	private String target_url;
	private String article_id;
	private String item_id;
	/**
	 * Primitive long, so an unset time reads as 0 rather than null.
	 */
	private long ptime;
	private String classify_id;
	private String market;
	private String goodsid;
	private String title;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTarget_url() {
		return target_url;
	}

	public void setTarget_url(String target_url) {
		this.target_url = target_url;
	}

	public String getArticle_id() {
		return article_id;
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public long getPtime() {
		return ptime;
	}

	public void setPtime(long ptime) {
		this.ptime = ptime;
	}

	public String getClassify_id() {
		return classify_id;
	}

	public void setClassify_id(String classify_id) {
		this.classify_id = classify_id;
	}

	public String getMarket() {
		return market;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
