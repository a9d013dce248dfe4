/*
 * Serializable holder of order, bank-card, SMS and amount values sent with a bank-card binding
 * payment. Each setter stores its argument as given and each getter returns it, so no field is
 * derived from another or validated. Unset numbers read 0, booleans false and strings null.
 */
package com.wn518.wnshangcheng.body.order.bean;

import java.io.Serializable;

/**
 * 绑定银行卡 ,发送绑卡支付的参数
 */
public class SendObjToBindCardForPaySecendBean implements Serializable {

	/**
	 * orderId and orderCode are strings, while mainOrderId is an int, and no code relates the
	 * three.
	 */
	private String orderId;
	/**
	 * Read by isChecked and written by setChecked, following the usual getter and setter naming
	 * for a boolean starting with "is".
	 */
	private boolean isChecked;
	/**
	 * bankCardNo and cardNumber are separate fields; setting one leaves the other unchanged.
	 */
	private String bankCardNo;
	private String mobile;
	/**
	 * smsSent is its own flag and is not set when smsCode is filled.
	 */
	private String smsCode;
	private int payType;
	private boolean smsSent;
	private String bankName;
	private String token;
	private double discount;
	private double tax;
	/**
	 * An int with no checks on which values are allowed.
	 */
	private int status;
	/**
	 * totalAmount is not computed from payAmount, feeAmount, tax or discount; callers must set it
	 * themselves.
	 */
	private double totalAmount;
	private double feeAmount;
	private String cardNumber;
	/**
	 * A string here, unlike the int cardType in SendObjToBindCardForPayBean, so the two cannot be
	 * copied directly.
	 */
	private String cardType;
	private String bankCode;
	/**
	 * useBalance, balance, balanceUsed and bankCardAmount are set independently; nothing checks
	 * that balanceUsed fits within balance or that the parts sum to payAmount.
	 */
	private boolean useBalance;
	private double payAmount;
	private double balance;
	private double bankCardAmount;
	private double balanceUsed;
	private int mainOrderId;
	private String orderCode;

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

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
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

	public boolean isUseBalance() {
		return useBalance;
	}

	public void setUseBalance(boolean useBalance) {
		this.useBalance = useBalance;
	}

	public double getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(double payAmount) {
		this.payAmount = payAmount;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public double getBankCardAmount() {
		return bankCardAmount;
	}

	public void setBankCardAmount(double bankCardAmount) {
		this.bankCardAmount = bankCardAmount;
	}

	public double getBalanceUsed() {
		return balanceUsed;
	}

	public void setBalanceUsed(double balanceUsed) {
		this.balanceUsed = balanceUsed;
	}

	public int getMainOrderId() {
		return mainOrderId;
	}

	public void setMainOrderId(int mainOrderId) {
		this.mainOrderId = mainOrderId;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

}
