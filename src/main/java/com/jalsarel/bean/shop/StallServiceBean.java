/*
 * Wraps a single service name string; it is the element type of the service lists in the shop
 * response beans.
 */
package com.jalsarel.bean.shop;

import java.io.Serializable;

public class StallServiceBean implements Serializable {

	private String service_name;

	public String getService_name() {
		return service_name;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}
}
