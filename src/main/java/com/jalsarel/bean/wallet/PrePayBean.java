/*
 * Pairs a pay_id with a list of PrePayMethodBean entries, each holding an amount and a pay method
 * id. pay_id reads 0 when unset.
 */
package com.jalsarel.bean.wallet;

import java.io.Serializable;
import java.util.List;

public class PrePayBean implements Serializable {

    private List<PrePayMethodBean> method;

    private int pay_id;

    public List<PrePayMethodBean> getMethod() {
        return method;
    }

    public void setMethod(List<PrePayMethodBean> method) {
        this.method = method;
    }

    public int getPay_id() {
        return pay_id;
    }

    public void setPay_id(int pay_id) {
        this.pay_id = pay_id;
    }
}
