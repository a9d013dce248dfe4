/*
 * Holds a bank card id with the order_request_id string that the field note describes. bankcard_id
 * is a primitive int, so an unset id reads as 0, not null.
 */
package com.jalsarel.bean.wallet;

public class Bind_bankcard_preBean {
    /**
     * 银行卡id
     */
    private int bankcard_id;
    /**
     * 请求短信验证的重复提交验证密码
     */
    private String order_request_id;

    public int getBankcard_id() {
        return bankcard_id;
    }

    public void setBankcard_id(int bankcard_id) {
        this.bankcard_id = bankcard_id;
    }

    public String getOrder_request_id() {
        return order_request_id;
    }

    public void setOrder_request_id(String order_request_id) {
        this.order_request_id = order_request_id;
    }
}
