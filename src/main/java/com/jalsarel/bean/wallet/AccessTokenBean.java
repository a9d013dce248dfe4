/*
 * Wraps a single token string that stays null until setToken is called.
 */
package com.jalsarel.bean.wallet;

import java.io.Serializable;

public class AccessTokenBean implements Serializable {

	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
