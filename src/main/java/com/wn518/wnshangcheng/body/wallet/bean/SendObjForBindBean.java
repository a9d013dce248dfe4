/*
 * Holds the inputs of a bank-card binding step as serializable properties: holder name, ID number
 * and mobile, card and bank details, a verification code, and flags for agreement and binding
 * support. Each accessor reads or writes its own field with no checks, so nulls and empty strings
 * pass through unchanged.
 */
package com.wn518.wnshangcheng.body.wallet.bean;

import java.io.Serializable;

public class SendObjForBindBean implements Serializable {
	private String token;
	private String realName;
	private String idCard;
	private String mobile;
	/**
	 * A separate field from cardNumber; setting one leaves the other as it was.
	 */
	private String bankCard;
	private String code;//验证码
	/**
	 * Like bindSupported, this reads false until its setter is called.
	 */
	private boolean agreed;
	private String cardNumber;
	private String bankName;
	private String cardType;
	private String bankCode;
	/**
	 * A string kept apart from the boolean bindSupported; neither setter changes the other, so
	 * each must be set on its own.
	 */
	private String bankSupportFlag;
	private boolean bindSupported;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getBankCard() {
		return bankCard;
	}

	public void setBankCard(String bankCard) {
		this.bankCard = bankCard;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public boolean isAgreed() {
		return agreed;
	}

	public void setAgreed(boolean agreed) {
		this.agreed = agreed;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getBankSupportFlag() {
		return bankSupportFlag;
	}

	public void setBankSupportFlag(String bankSupportFlag) {
		this.bankSupportFlag = bankSupportFlag;
	}

	public boolean isBindSupported() {
		return bindSupported;
	}

	public void setBindSupported(boolean bindSupported) {
		this.bindSupported = bindSupported;
	}

}
