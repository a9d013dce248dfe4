/*
 * Serializable holder of card, SMS code, amount, fee and payment-id values for a bank-card SMS
 * payment. Each setter stores its argument as given and each getter returns it. Unset numbers read
 * 0, booleans false and strings null.
 */
package com.wn518.wnshangcheng.body.order.bean;

import java.io.Serializable;

public class SendObjToPayByBankCardSMSBean implements Serializable {

	private String cardNo;
	private String smsCode;
	private int period;
	private double amount;
	/**
	 * amount and fee are kept separately; no total is computed from them.
	 */
	private double fee;
	private boolean agreed;
	/**
	 * Stored and returned unchanged; this class never builds or reads its contents.
	 */
	private String cacheKey;
	private String phone;
	private int payId;
	/**
	 * These three fields have the same names and types as the ones SendObjToOrderFinishOnLineBean
	 * carries, but no code here copies them across.
	 */
	private double bankCardAmount;
	private double balanceAmount;
	private boolean useBalance;
	
	public String getCardNo() {
		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public String getSmsCode() {
		return smsCode;
	}
	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}
	public int getPeriod() {
		return period;
	}
	public void setPeriod(int period) {
		this.period = period;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public double getFee() {
		return fee;
	}
	public void setFee(double fee) {
		this.fee = fee;
	}
	public boolean isAgreed() {
		return agreed;
	}
	public void setAgreed(boolean agreed) {
		this.agreed = agreed;
	}
	
	

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getPayId() {
		return payId;
	}

	public void setPayId(int payId) {
		this.payId = payId;
	}

	public double getBankCardAmount() {
		return bankCardAmount;
	}

	public void setBankCardAmount(double bankCardAmount) {
		this.bankCardAmount = bankCardAmount;
	}

	public double getBalanceAmount() {
		return balanceAmount;
	}

	public void setBalanceAmount(double balanceAmount) {
		this.balanceAmount = balanceAmount;
	}

	public boolean isUseBalance() {
		return useBalance;
	}

	public void setUseBalance(boolean useBalance) {
		this.useBalance = useBalance;
	}

}
