/*
 * Describes one stall service as a numeric type, a display name and an address string, with plain
 * accessors.
 */
package com.jalsarel.bean.stall;

import java.io.Serializable;

public class Service implements Serializable {

	private Integer service_type; // 2 在线服务 4 到店服务
	private String service_name;
	/**
	 * Held as text; nothing here requires it to be set for any particular service_type.
	 */
	private String service_url;

	public Integer getService_type() {
		return service_type;
	}

	public void setService_type(Integer service_type) {
		this.service_type = service_type;
	}

	public String getService_name() {
		return service_name;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public String getService_url() {
		return service_url;
	}

	public void setService_url(String service_url) {
		this.service_url = service_url;
	}
}
