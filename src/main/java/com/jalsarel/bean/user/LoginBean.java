/*
 * Holds a login result (an account id, a user id and a token string) with plain accessors. Each
 * field stays null until set, and the token is kept here as plain text.
 */
package com.jalsarel.bean.user;

import java.io.Serializable;

public class LoginBean implements Serializable {

	private Integer account_id;
	private Integer user_id;
	private String token;

	public Integer getAccount_id() {
		return account_id;
	}

	public void setAccount_id(Integer account_id) {
		this.account_id = account_id;
	}

	public Integer getUser_id() {
		return user_id;
	}

	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
