/*
 * Serializable bean for confirming a card binding: it carries the card id, the SMS code and the
 * payment request number.
 */
package com.jalsarel.rbean.wallet;

import java.io.Serializable;

public class Bind_bankcard_sureForm implements Serializable{
	
	/**
	 * The id is a primitive int, so it reads 0 when unset.
	 */
	private int bankcard_id;//通过建立绑定卡接口获得
	private String code;//短信验证码
	private String order_request_id;//支付请求号
	public int getBankcard_id() {
		return bankcard_id;
	}
	public void setBankcard_id(int bankcard_id) {
		this.bankcard_id = bankcard_id;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getOrder_request_id() {
		return order_request_id;
	}
	public void setOrder_request_id(String order_request_id) {
		this.order_request_id = order_request_id;
	}
	
}
