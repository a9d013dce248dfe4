/*
 * Holds one stall's record with plain accessors: id, name, address, creation time, description,
 * coordinates, market and subsection ids, status, telephone and a user id.
 */
package com.jalsarel.bean.stall;

import java.io.Serializable;
import java.util.Date;

public class Stall implements Serializable {

	/**
	 * PO_Seller carries these same fields plus goods lists and check state; nothing converts
	 * between the two classes.
	 */
	private Integer id;
	private String name;
	private String address;
	private Date create_time;
	private String description;
	/**
	 * Latitude and longitude are separate boxed Doubles, so either may be null on its own, and
	 * nothing here checks their range.
	 */
	private Double latitude;
	private Double longitude;
	private Integer market_id;
	/**
	 * No status values are defined here, so any Integer, or null, is accepted.
	 */
	private Integer status;
	private Integer subsection_id;
	private String telephone;
	private Integer user_id;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Date getCreate_time() {
		return create_time;
	}

	public void setCreate_time(Date create_time) {
		this.create_time = create_time;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Integer getMarket_id() {
		return market_id;
	}

	public void setMarket_id(Integer market_id) {
		this.market_id = market_id;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getSubsection_id() {
		return subsection_id;
	}

	public void setSubsection_id(Integer subsection_id) {
		this.subsection_id = subsection_id;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public Integer getUser_id() {
		return user_id;
	}

	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}
}
