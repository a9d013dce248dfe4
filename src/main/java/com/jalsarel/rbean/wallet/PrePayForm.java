/*
 * Serializable bean gathering what a pre-payment request may carry. It holds the order id and
 * code, the total and its split across payment methods, and either a saved bank card id or a bank
 * id with raw card and cardholder details. It also carries flags, a remark and a token. Every
 * numeric field is boxed, so an unset value reads null and callers can tell it apart from 0.
 */
package com.jalsarel.rbean.wallet;

import java.io.Serializable;
import java.util.List;

public class PrePayForm implements Serializable {

	/**
	 * The total is a boxed Double, so it is null until set and subject to binary floating-point
	 * rounding for decimal amounts.
	 */
	private Double amount;// 订单总金额
	private Integer bank_id;// 银行id（没有bankcard_id的情况下使用此字段）
	private Integer bankcard_id;// 用户绑定的银行卡id
	private String card;// 银行卡号
	private String cvv2;// 信用卡背面3位
	private String expire_date;// 信用卡有效期
	private String id_card;// 身份证号
	/**
	 * This 1/0 flag is an Integer, while is_credit_card is a String, so the two flags are typed
	 * differently.
	 */
	private Integer is_bind_bankcard;// 是否需要绑定银行卡，1是 0否
	private String is_credit_card;// 是否是信用卡
	private Integer main_order_id;// 订单id
	private String mobile_phone;// 手机号码
	private String name;// 储户真实姓名
	private String order_code;// 订单编号
	/**
	 * Each entry pairs a pay_method_id with an amount. The list is null until set, and nothing
	 * here checks that the entries add up to amount.
	 */
	private List<PayMethodInfoForm> pay_method_info;// 支付方式及金额
	private String remark;// 备注
	/**
	 * PrePayWithBindCardForm carries the matching value under the name s_recharge, so the two
	 * forms do not share this field name.
	 */
	private Integer is_recharge;
	private String bank_code;// 防伪编号
	private String subbank;// 开户行
	private String token;

	public String getBank_code() {
		return bank_code;
	}

	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Integer getBank_id() {
		return bank_id;
	}

	public void setBank_id(Integer bank_id) {
		this.bank_id = bank_id;
	}

	public Integer getBankcard_id() {
		return bankcard_id;
	}

	public void setBankcard_id(Integer bankcard_id) {
		this.bankcard_id = bankcard_id;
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

	public Integer getIs_bind_bankcard() {
		return is_bind_bankcard;
	}

	public void setIs_bind_bankcard(Integer is_bind_bankcard) {
		this.is_bind_bankcard = is_bind_bankcard;
	}

	public String getIs_credit_card() {
		return is_credit_card;
	}

	public void setIs_credit_card(String is_credit_card) {
		this.is_credit_card = is_credit_card;
	}

	public Integer getMain_order_id() {
		return main_order_id;
	}

	public void setMain_order_id(Integer main_order_id) {
		this.main_order_id = main_order_id;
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

	public String getOrder_code() {
		return order_code;
	}

	public void setOrder_code(String order_code) {
		this.order_code = order_code;
	}

	/**
	 * Returns the stored list itself rather than a copy, so changes made through it alter this
	 * form.
	 */
	public List<PayMethodInfoForm> getPay_method_info() {
		return pay_method_info;
	}

	public void setPay_method_info(List<PayMethodInfoForm> pay_method_info) {
		this.pay_method_info = pay_method_info;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getIs_recharge() {
		return is_recharge;
	}

	public void setIs_recharge(Integer is_recharge) {
		this.is_recharge = is_recharge;
	}

	public String getSubbank() {
		return subbank;
	}

	public void setSubbank(String subbank) {
		this.subbank = subbank;
	}

}
