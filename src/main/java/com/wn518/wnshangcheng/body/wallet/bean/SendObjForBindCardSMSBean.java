/*
 * Holds the fields of a bank-card SMS verification and binding request as serializable properties:
 * bank code and name, card type and number, holder name, reserved phone and ID number, the SMS
 * code, request ids, business type and channel, and credit-card details such as CVV2 and expiry.
 * Each getter and setter reads or writes only its own field, with no validation or conversion.
 */
package com.wn518.wnshangcheng.body.wallet.bean;

import java.io.Serializable;

public class SendObjForBindCardSMSBean implements Serializable{
	
    private String bankCode ;//所属银行机构代号
    private String bankName ;//所属银行机构名称
    private String cardType ;
    /**
     * cardNo and card are separate fields, as are phone and mobilePhone, and idNo and idCard;
     * setting one field of a pair does not fill in the other.
     */
    private String cardNo ;//银行卡卡号
    private String name;//真实姓名
    private String phone ;//银行卡预留手机号
    private String idNo;//身份证号

    private String verifyCode ;//短信验证码

    /**
     * Kept apart from orderRequestId; neither setter copies its value into the other.
     */
    private String requestId ;//当前操作的流水号
    private String remark ;
    private String bizType ;//操作类型
    /**
     * An int, so it reads 0 until set, with no separate value for not set.
     */
    private int smsChannel ;
    private String mobilePhone;
    private String card;
    private String cvv2;
    private String expireDate;
    private String idCard;
    /**
     * A string rather than a boolean, which is why its accessor is named getIsCreditCard instead
     * of using an is-prefixed getter.
     */
    private String isCreditCard;
    private String subbank;
    /**
     * Like smsChannel, this defaults to 0 when never set, and a caller cannot tell that apart from
     * an id of 0.
     */
    private int bankcardId;
    private String orderRequestId;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }



    /**
     * Plain int accessors: no range check is applied to the channel number.
     */
    public int getSmsChannel() {
        return smsChannel;
    }

    public void setSmsChannel(int smsChannel) {
        this.smsChannel = smsChannel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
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



    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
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

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getIsCreditCard() {
        return isCreditCard;
    }

    public void setIsCreditCard(String isCreditCard) {
        this.isCreditCard = isCreditCard;
    }

    public String getSubbank() {
        return subbank;
    }

    public void setSubbank(String subbank) {
        this.subbank = subbank;
    }

    public int getBankcardId() {
        return bankcardId;
    }

    public void setBankcardId(int bankcardId) {
        this.bankcardId = bankcardId;
    }

    public String getOrderRequestId() {
        return orderRequestId;
    }

    public void setOrderRequestId(String orderRequestId) {
        this.orderRequestId = orderRequestId;
    }

}
