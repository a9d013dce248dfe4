/*
 * Serializable holder for a message's title, id, ptime and classify id, compared by value over all
 * four fields.
 */
package com.wn518.wnshangcheng.body.infomation.bean;

import java.io.Serializable;

public class MsgBean implements Serializable {
	private String title;// 标题
	private Integer id;// ID号
	private Long ptime;

	private Integer classify_id;// 分类ID
	public String getTitle() {
		return title;
	}

	public Integer getId() {
		return id;
	}

	public Long getPtime() {
		return ptime;
	}

	public Integer getClassify_id() {
		return classify_id;
	}

	public void setClassify_id(Integer classify_id) {
		this.classify_id = classify_id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setPtime(Long ptime) {
		this.ptime = ptime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Fields are checked in classify_id, id, ptime, title order; a null field equals only a null
	 * field, and getClass must match exactly, so subclass instances never compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		MsgBean msgBean = (MsgBean) o;

		if (getClassify_id() != null ? !getClassify_id().equals(
				msgBean.getClassify_id()) : msgBean.getClassify_id() != null) {
			return false;
		}
		if (getId() != null ? !getId().equals(msgBean.getId()) : msgBean
				.getId() != null) {
			return false;
		}
		if (getPtime() != null ? !getPtime().equals(msgBean.getPtime())
				: msgBean.getPtime() != null) {
			return false;
		}
		return !(getTitle() != null ? !getTitle().equals(msgBean.getTitle())
				: msgBean.getTitle() != null);

	}

	/**
	 * Combines the same four fields as equals with base 31, with nulls as 0, so equal beans hash
	 * alike; classify_id 2 with every other field null gives 2 × 31³ = 59582.
	 */
	@Override
	public int hashCode() {
		int result = getClassify_id() != null ? getClassify_id().hashCode() : 0;
		result = 31 * result + (getId() != null ? getId().hashCode() : 0);
		result = 31 * result + (getPtime() != null ? getPtime().hashCode() : 0);
		result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
		return result;
	}
}
