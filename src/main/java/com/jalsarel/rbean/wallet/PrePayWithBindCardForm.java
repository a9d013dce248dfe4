/*
 * Serializable bean with nearly the same fields as PrePayForm, but its numbers are primitives, so
 * an unset amount, id or flag reads 0 or 0.0 instead of null. An unset value therefore cannot be
 * told apart from a real zero. It has no token or bank_code field. Its recharge flag is named
 * s_recharge rather than is_recharge, so the two forms cannot be matched by field name on that
 * value.
 */
package com.jalsarel.rbean.wallet;

import java.io.Serializable;
import java.util.List;

public class PrePayWithBindCardForm implements Serializable{
	
	private double  amount;//订单总金额
	/**
	 * This is a primitive int, so a missing bank id reads 0, which is also what bankcard_id reads
	 * when unset; in either field, 0 has to serve as absent.
	 */
	private int  bank_id;//银行id（没有bankcard_id的情况下使用此字段）
	private int  bankcard_id;//用户绑定的银行卡id
	private String   card;//银行卡号
	private String  cvv2;// 信用卡背面3位
	private String  expire_date;//信用卡有效期
	private String  id_card;//身份证号
	/**
	 * The default of a primitive int is 0, so a form that never sets this flag reads as no binding
	 * requested.
	 */
	private int  is_bind_bankcard;//是否需要绑定银行卡，1是 0否
	private String  is_credit_card;//是否是信用卡
	private int  main_order_id;//订单id
	private String  mobile_phone;//手机号码
	private String  name;//储户真实姓名
	private String  order_code;//订单编号
	/**
	 * The entries are PayMethodInfoForm objects with boxed fields, so their amounts and ids can be
	 * null even though this form's own numbers cannot.
	 */
	private List<PayMethodInfoForm> pay_method_info;//支付方式及金额
	private String  remark;//备注
	private int  s_recharge;
	private String  subbank;//开户行
	
	
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public int getBank_id() {
		return bank_id;
	}
	public void setBank_id(int bank_id) {
		this.bank_id = bank_id;
	}
	public int getBankcard_id() {
		return bankcard_id;
	}
	public void setBankcard_id(int bankcard_id) {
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
	public int getIs_bind_bankcard() {
		return is_bind_bankcard;
	}
	public void setIs_bind_bankcard(int is_bind_bankcard) {
		this.is_bind_bankcard = is_bind_bankcard;
	}
	public String getIs_credit_card() {
		return is_credit_card;
	}
	public void setIs_credit_card(String is_credit_card) {
		this.is_credit_card = is_credit_card;
	}
	public int getMain_order_id() {
		return main_order_id;
	}
	public void setMain_order_id(int main_order_id) {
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
	 * Returns the stored list itself, so edits made through it change this form.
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
	public int getS_recharge() {
		return s_recharge;
	}
	public void setS_recharge(int s_recharge) {
		this.s_recharge = s_recharge;
	}
	public String getSubbank() {
		return subbank;
	}
	public void setSubbank(String subbank) {
		this.subbank = subbank;
	}

}
