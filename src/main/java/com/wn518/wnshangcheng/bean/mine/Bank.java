/*
 * Serializable holder of an Integer id, a name, a bank_url and a boolean selector flag; selector
 * is primitive, so it starts false, and isSelector and setSelector read and write it directly.
 */
package com.wn518.wnshangcheng.bean.mine;

import java.io.Serializable;

public class Bank implements Serializable {

	private Integer id;
	private String name;
	private String bank_url;
	private boolean selector;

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

	public String getBank_url() {
		return bank_url;
	}

	public void setBank_url(String bank_url) {
		this.bank_url = bank_url;
	}

	public boolean isSelector() {
		return selector;
	}

	public void setSelector(boolean selector) {
		this.selector = selector;
	}
}
