package com.wn518.wnshangcheng.body.order.bean;

import java.io.Serializable;

/**
 * 绑定银行卡 ,发送绑卡支付的参数
 */
public class SendObjToBindCardForPaySecendBean implements Serializable {

	/**
	 * Serializable with no serialVersionUID; both ends of an Intent must share this exact class.
	 */
	private String orderId;
	/**
	 * isChecked()/setChecked() expose the bean property as "checked", not "isChecked", to tools
	 * that read getters and setters.
	 */
	private boolean isChecked;
	private String bankCardNo;
	private String mobile;
	private String smsCode;
	private int payType;
	private boolean smsSent;
	private String bankName;
	private String token;
	/**
	 * Money fields are doubles set as given. No rounding is done here, and totalAmount is not kept
	 * consistent with feeAmount, discount and tax.
	 */
	private double discount;
	private double tax;
	/**
	 * status and payType are unchecked ints; any value is accepted.
	 */
	private int status;
	private double totalAmount;
	private double feeAmount;

	public double getFeeAmount() {
		return feeAmount;
	}

	public void setFeeAmount(double feeAmount) {
		this.feeAmount = feeAmount;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getSmsCode() {
		return smsCode;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public double getTax() {
		return tax;
	}

	public void setTax(double tax) {
		this.tax = tax;
	}

	public String getBankCardNo() {
		return bankCardNo;
	}

	public void setBankCardNo(String bankCardNo) {
		this.bankCardNo = bankCardNo;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public boolean isSmsSent() {
		return smsSent;
	}

	public void setSmsSent(boolean smsSent) {
		this.smsSent = smsSent;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}
}
