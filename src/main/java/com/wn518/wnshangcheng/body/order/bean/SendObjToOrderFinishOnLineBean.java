/*
 * Carries the balance amount, bank-card amount and use-balance flag that OrderFinishOnlineActivity
 * reads from its intent extra to show the payment split and the total.
 */
package com.wn518.wnshangcheng.body.order.bean;

import java.io.Serializable;

public class SendObjToOrderFinishOnLineBean implements Serializable{

	private double bankCardAmount;
	private double balanceAmount;
	/**
	 * When true, OrderFinishOnlineActivity shows the balance row even if balanceAmount is 0.
	 */
	private boolean useBalance;
	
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
