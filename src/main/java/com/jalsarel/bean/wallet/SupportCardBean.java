/*
 * Holds two lists of strings, supported credit cards and supported debit cards, each null until
 * set. WalletHomeBean repeats these two fields with the same accessor names.
 */
package com.jalsarel.bean.wallet;

import java.io.Serializable;
import java.util.List;

public class SupportCardBean implements Serializable {
    /**
     * 支持贷记卡列表
     */
    private List<String> payCredit;
    /**
     * 支持借记卡列表
     */
    private List<String> payDebit;

    public List<String> getPayCredit() {
        return payCredit;
    }

    public void setPayCredit(List<String> payCredit) {
        this.payCredit = payCredit;
    }

    public List<String> getPayDebit() {
        return payDebit;
    }

    public void setPayDebit(List<String> payDebit) {
        this.payDebit = payDebit;
    }
}
