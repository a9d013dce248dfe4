/*
 * Describes one goods listing with plain accessors. It holds the listing's name, preview picture
 * and description, the subsection, market and stall ids, a default SKU id, the classify, company
 * and group ids, plus status, creation time and two sold counts.
 */
package com.jalsarel.bean.goods;

import java.io.Serializable;
import java.util.Date;

public class Goods implements Serializable {

	private Integer id;
	private String goods_name;
	private String preview_pic;
	private String description;
	private Integer subsection_id;
	private Integer market_id;
	private Integer stall_id;
	/**
	 * Links to a GoodsSku by id only; nothing here loads that record or checks that it exists.
	 */
	private Integer default_sku_id;
	private Date create_time;
	/**
	 * A boxed status with no values defined here, so any Integer, or null, is accepted.
	 */
	private Integer status;
	private Integer classify_id;
	private Integer company_id;
	private Integer group_id;
	/**
	 * Float rather than Integer, so sold counts may carry fractions; both sold fields are boxed
	 * and can be null.
	 */
	private Float sold_num;
	/**
	 * Kept apart from sold_num; no code here adds, compares or otherwise combines the two.
	 */
	private Float sold_base_num;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getPreview_pic() {
		return preview_pic;
	}

	public void setPreview_pic(String preview_pic) {
		this.preview_pic = preview_pic;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getSubsection_id() {
		return subsection_id;
	}

	public void setSubsection_id(Integer subsection_id) {
		this.subsection_id = subsection_id;
	}

	public Integer getMarket_id() {
		return market_id;
	}

	public void setMarket_id(Integer market_id) {
		this.market_id = market_id;
	}

	public Integer getStall_id() {
		return stall_id;
	}

	public void setStall_id(Integer stall_id) {
		this.stall_id = stall_id;
	}

	public Integer getDefault_sku_id() {
		return default_sku_id;
	}

	public void setDefault_sku_id(Integer default_sku_id) {
		this.default_sku_id = default_sku_id;
	}

	public Date getCreate_time() {
		return create_time;
	}

	public void setCreate_time(Date create_time) {
		this.create_time = create_time;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getClassify_id() {
		return classify_id;
	}

	public void setClassify_id(Integer classify_id) {
		this.classify_id = classify_id;
	}

	public Integer getCompany_id() {
		return company_id;
	}

	public void setCompany_id(Integer company_id) {
		this.company_id = company_id;
	}

	public Integer getGroup_id() {
		return group_id;
	}

	public void setGroup_id(Integer group_id) {
		this.group_id = group_id;
	}

	public Float getSold_num() {
		return sold_num;
	}

	public void setSold_num(Float sold_num) {
		this.sold_num = sold_num;
	}

	public Float getSold_base_num() {
		return sold_base_num;
	}

	public void setSold_base_num(Float sold_base_num) {
		this.sold_base_num = sold_base_num;
	}
}
