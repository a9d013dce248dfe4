/*
 * Request form carrying one new address string, null until set.
 */
package com.jalsarel.rbean.user;

import java.io.Serializable;

public class ChgAddressForm implements Serializable {

	private String address;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
