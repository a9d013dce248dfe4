/*
 * Binds a stall id to a list of Service entries; the list is held by reference and stays null
 * until set.
 */
package com.jalsarel.bean.stall;

import java.io.Serializable;
import java.util.List;

public class StallService implements Serializable {

	private Integer stall_id;
	private List<Service> serviceList;

	public Integer getStall_id() {
		return stall_id;
	}

	public void setStall_id(Integer stall_id) {
		this.stall_id = stall_id;
	}

	public List<Service> getServiceList() {
		return serviceList;
	}

	public void setServiceList(List<Service> serviceList) {
		this.serviceList = serviceList;
	}
}
