/*
 * Request form carrying one nick_name string, null until set.
 */
package com.jalsarel.rbean.user;

import java.io.Serializable;

public class ChgNickNameForm implements Serializable {

	private String nick_name;

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
}
