/*
 * Serializable bean holding a cardholder's identity and card details for a payment, all as Strings
 * that the accessors pass through unchanged. Nothing here checks values, so the format rules in
 * the field comments fall to the callers.
 */
package com.jalsarel.rbean.wallet;

import java.io.Serializable;

public class PayCentForm implements Serializable{
	
	private String  name;//储户真实姓名
	private String  bank_code;//防伪编号（银行编号）
	private String  subbank;//开户行  不能用（）
	private String  card;//银行卡号
	/**
	 * This is a String rather than a boolean, so the type does not enforce the 0-or-1 rule and any
	 * other text is stored as given.
	 */
	private String  is_credit_card;//是否为信用卡 只能填0或1
	private String  id_card;//身份证号
	private String  mobile_phone;//手机号码
	/**
	 * These credit-card fields are Strings, so a CVV2 or expiry with a leading zero keeps it.
	 */
	private String  cvv2;//信用卡背面3位
	private String  expire_date;//信用卡有效期
	private String  remark;//备注不能有（）
	
	
	public String getBank_code() {
		return bank_code;
	}
	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}
	public String getCard() {
		return card;
	}
	public void setCard(String card) {
		this.card = card;
	}
	public String getCvv2() {
		return cvv2;
	}
	public void setCvv2(String cvv2) {
		this.cvv2 = cvv2;
	}
	public String getExpire_date() {
		return expire_date;
	}
	public void setExpire_date(String expire_date) {
		this.expire_date = expire_date;
	}
	public String getId_card() {
		return id_card;
	}
	public void setId_card(String id_card) {
		this.id_card = id_card;
	}
	public String getIs_credit_card() {
		return is_credit_card;
	}
	public void setIs_credit_card(String is_credit_card) {
		this.is_credit_card = is_credit_card;
	}
	public String getMobile_phone() {
		return mobile_phone;
	}
	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getSubbank() {
		return subbank;
	}
	public void setSubbank(String subbank) {
		this.subbank = subbank;
	}
	
}
