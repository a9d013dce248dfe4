/*
 * Form holding a code and a cacheKey, both plain strings that stay null until the setters are
 * called.
 */
package com.jalsarel.rbean.wallet;

import java.io.Serializable;

public class CheckSmsForm implements Serializable {

	private String code;
	private String cacheKey;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}
}
