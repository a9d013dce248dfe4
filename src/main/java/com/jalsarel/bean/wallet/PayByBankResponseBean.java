/*
 * Holds a bank payment reply: a cache key and a mobile number as text, plus a boxed payment id.
 * Each field stays null until set.
 */
package com.jalsarel.bean.wallet;

import java.io.Serializable;

public class PayByBankResponseBean implements Serializable {

	private String cacheKey;
	private String mobile;
	private Integer payId;

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Integer getPayId() {
		return payId;
	}

	public void setPayId(Integer payId) {
		this.payId = payId;
	}
}
