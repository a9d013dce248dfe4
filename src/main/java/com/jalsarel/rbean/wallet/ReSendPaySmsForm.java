/*
 * Serializable bean pairing a cache key string with an int payment id; the id reads 0 until set.
 */
package com.jalsarel.rbean.wallet;

import java.io.Serializable;

public class ReSendPaySmsForm implements Serializable{
	
	private String cacheKey;//缓存凭证识别码
	private int pay_id;//唯一识别码
	public String getCacheKey() {
		return cacheKey;
	}
	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}
	public int getPay_id() {
		return pay_id;
	}
	public void setPay_id(int pay_id) {
		this.pay_id = pay_id;
	}
}
