/*
 * Carries an order's money figures: total amount, receivable, discount, att and erp discounts,
 * reserve amount and final pay amount.
 */
package com.jalsarel.bean.order;

import java.io.Serializable;

public class OrderMain implements Serializable {

	private Integer id;
	/**
	 * All amounts are boxed Doubles. Each may be null, and none is derived from the others here,
	 * so final_pay_amount is stored as received rather than computed.
	 */
	private Double total_amount;
	private Double receivable;
	private Double discount;
	private Double att_discount;
	private Double erp_discount;
	private Double reserve_amount;
	private Double final_pay_amount;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Double getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(Double total_amount) {
		this.total_amount = total_amount;
	}

	public Double getReceivable() {
		return receivable;
	}

	public void setReceivable(Double receivable) {
		this.receivable = receivable;
	}

	public Double getDiscount() {
		return discount;
	}

	public void setDiscount(Double discount) {
		this.discount = discount;
	}

	public Double getAtt_discount() {
		return att_discount;
	}

	public void setAtt_discount(Double att_discount) {
		this.att_discount = att_discount;
	}

	public Double getErp_discount() {
		return erp_discount;
	}

	public void setErp_discount(Double erp_discount) {
		this.erp_discount = erp_discount;
	}

	public Double getReserve_amount() {
		return reserve_amount;
	}

	public void setReserve_amount(Double reserve_amount) {
		this.reserve_amount = reserve_amount;
	}

	public Double getFinal_pay_amount() {
		return final_pay_amount;
	}

	public void setFinal_pay_amount(Double final_pay_amount) {
		this.final_pay_amount = final_pay_amount;
	}
}
