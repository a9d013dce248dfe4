/*
 * Serializable address entry holding a name, a phone number, address text and a default flag.
 */
package com.wn518.wnshangcheng.bean;

import java.io.Serializable;

public class AddressItem implements Serializable {

	private String name;
	private String phone_number;
	private String address;
	/**
	 * Primitive, so an unset flag is false; the accessors are named isDefault and setIsDefault.
	 */
	private boolean isDefault;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
