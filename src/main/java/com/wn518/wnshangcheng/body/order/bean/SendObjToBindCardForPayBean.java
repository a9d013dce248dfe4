/*
 * Serializable holder of card, phone, amount, fee and order values for a bank-card binding payment
 * step. It has no logic: each setter stores its argument unchecked, and each getter returns the
 * field. Unset doubles and ints read 0, booleans false and strings null.
 */
package com.wn518.wnshangcheng.body.order.bean;

import java.io.Serializable;

/**
 * 绑定银行卡支付的参数
 */
public class SendObjToBindCardForPayBean implements Serializable {

	private String phone;
	private String cardNo;
	private int cardType;
	/**
	 * Every setter stores its value as given; an out-of-range index is not rejected here.
	 */
	private int bankIndex;//银行索引
	/**
	 * payAmount, fee and total are separate fields; nothing keeps total equal to payAmount plus
	 * fee.
	 */
	private double payAmount;
	private double fee;
	private double total;
	private boolean agreed;
	private double balanceAmount;
	/**
	 * feeAmount and totalAmount are stored apart from fee and total and are never derived from
	 * them.
	 */
	private double feeAmount;
	private double totalAmount;
	private double discount;
	/**
	 * An int here, and no value set is checked against any allowed list.
	 */
	private int payType;
	private String orderNo;
	/**
	 * Defaults to false until setFlagEnabled is called, as every boolean here does.
	 */
	private boolean flagEnabled;
	/**
	 * A separate string from cardNo; nothing compares or copies one into the other.
	 */
	private String oldCardNum;

	public double getBalanceAmount() {
		return balanceAmount;
	}

	public void setBalanceAmount(double balanceAmount) {
		this.balanceAmount = balanceAmount;
	}


	public boolean isAgreed() {
		return agreed;
	}

	public void setAgreed(boolean agreed) {
		this.agreed = agreed;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public int getCardType() {
		return cardType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public double getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(double payAmount) {
		this.payAmount = payAmount;
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public int getBankIndex() {
		return bankIndex;
	}

	public void setBankIndex(int bankIndex) {
		this.bankIndex = bankIndex;
	}

	public double getFeeAmount() {
		return feeAmount;
	}

	public void setFeeAmount(double feeAmount) {
		this.feeAmount = feeAmount;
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

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public boolean isFlagEnabled() {
		return flagEnabled;
	}

	public void setFlagEnabled(boolean flagEnabled) {
		this.flagEnabled = flagEnabled;
	}

	public String getOldCardNum() {
		return oldCardNum;
	}

	public void setOldCardNum(String oldCardNum) {
		this.oldCardNum = oldCardNum;
	}

}
