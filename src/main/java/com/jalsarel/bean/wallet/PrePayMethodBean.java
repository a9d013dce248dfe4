/*
 * One entry of PrePayBean's method list: a double amount and an int pay_method_id. Both read zero
 * when never set.
 */
package com.jalsarel.bean.wallet;

import java.io.Serializable;

public class PrePayMethodBean implements Serializable{
    private double amount;
    private int pay_method_id;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getPay_method_id() {
        return pay_method_id;
    }

    public void setPay_method_id(int pay_method_id) {
        this.pay_method_id = pay_method_id;
    }
}
