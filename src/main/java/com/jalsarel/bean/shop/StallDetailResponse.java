/*
 * Carries one stall's detail: id, name, description, picture address, responsible person,
 * telephone, address and a list of StallServiceBean entries.
 */
package com.jalsarel.bean.shop;

import java.io.Serializable;
import java.util.List;

public class StallDetailResponse implements Serializable {

	private Integer id;
	private String name;
	private String description;
	private String pic_url;
	private String responsible;
	private String telephone;
	private String address;
	/**
	 * Declared as List and stored by reference, so whatever List the setter receives is kept as
	 * is. Later changes the caller makes to that list show through here, and the field is null
	 * until set.
	 */
	private List<StallServiceBean> serviceResponseList;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getResponsible() {
		return responsible;
	}

	public void setResponsible(String responsible) {
		this.responsible = responsible;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public List<StallServiceBean> getServiceResponseList() {
		return serviceResponseList;
	}

	public void setServiceResponseList(List<StallServiceBean> serviceResponseList) {
		this.serviceResponseList = serviceResponseList;
	}
}
