package com.wn518.wnshangcheng.body.order.bean;

import java.io.Serializable;

/**
 * Serializable so it can travel as an Intent extra. Setters store values with no range or format
 * checks, and unset numbers stay 0.
 */
public class SendObjToPayByBankCardSMSBean implements Serializable {

	private String cardNo;
	private String smsCode;
	private int period;
	private double amount;
	private double fee;
	private boolean agreed;
	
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
	
	
}
