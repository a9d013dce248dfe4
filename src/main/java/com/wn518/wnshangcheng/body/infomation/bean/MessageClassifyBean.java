/*
 * Serializable value holder for a message category: its id, image, name, status, an attached
 * MsgBean and a CommityRankContentBean. equals and hashCode compare every field except
 * commityRankContentBean, so two beans that differ only there count as equal.
 */
package com.wn518.wnshangcheng.body.infomation.bean;

import com.wn518.wnshangcheng.bean.CommityRankContentBean;

import java.io.Serializable;

public class MessageClassifyBean implements Serializable {
	private CommityRankContentBean commityRankContentBean;

	public CommityRankContentBean getCommityRankContentBean() {
		return commityRankContentBean;
	}

	public void setCommityRankContentBean(
			CommityRankContentBean commityRankContentBean) {
		this.commityRankContentBean = commityRankContentBean;
	}

	private Integer id; // ID号
	private String img; // 图片
	private String name; // 名字
	private Integer status; // 状态
	private MsgBean msg;

	public Integer getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMsg(MsgBean msg) {
		this.msg = msg;
	}

	public MsgBean getMsg() {
		return msg;
	}

	/**
	 * Requires the identical runtime class, so a subclass instance never equals a plain
	 * MessageClassifyBean; a null field matches only a null field on the other side.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		MessageClassifyBean that = (MessageClassifyBean) o;

		if (getId() != null ? !getId().equals(that.getId())
				: that.getId() != null) {
			return false;
		}
		if (getImg() != null ? !getImg().equals(that.getImg())
				: that.getImg() != null) {
			return false;
		}
		if (getName() != null ? !getName().equals(that.getName())
				: that.getName() != null) {
			return false;
		}
		if (getStatus() != null ? !getStatus().equals(that.getStatus())
				: that.getStatus() != null) {
			return false;
		}
		// The message comparison goes through MsgBean.equals, which compares its own fields, so
		// two categories holding separate but equal message objects still match.
		return !(getMsg() != null ? !getMsg().equals(that.getMsg())
				: that.getMsg() != null);

	}

	/**
	 * Folds the same five fields as equals with multiplier 31, with a null field counting as 0, so
	 * equal beans hash alike; with only id 3 set the result is 3 × 31⁴ = 2770563.
	 */
	@Override
	public int hashCode() {
		int result = getId() != null ? getId().hashCode() : 0;
		result = 31 * result + (getImg() != null ? getImg().hashCode() : 0);
		result = 31 * result + (getName() != null ? getName().hashCode() : 0);
		result = 31 * result
				+ (getStatus() != null ? getStatus().hashCode() : 0);
		result = 31 * result + (getMsg() != null ? getMsg().hashCode() : 0);
		return result;
	}
}
