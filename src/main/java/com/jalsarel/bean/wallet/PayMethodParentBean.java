/*
 * Groups a balance amount with two lists, bank cards and payment methods. All three are read and
 * replaced through plain accessors, and neither list is allocated here.
 */
package com.jalsarel.bean.wallet;

import java.util.List;

public class PayMethodParentBean {

    /**
     * The balance is a double here, unlike the String balances in WalletHomeBean and
     * Withdraw_preBean. It reads 0.0 when never set.
     */
    private double balanceAmount;

    private List<PayMethodBankCardListBean> bank_card_list;

    private List<PayMethodBankMethodBean> method;

    public double getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(double balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public List<PayMethodBankCardListBean> getBank_card_list() {
        return bank_card_list;
    }

    public void setBank_card_list(List<PayMethodBankCardListBean> bank_card_list) {
        this.bank_card_list = bank_card_list;
    }

    public List<PayMethodBankMethodBean> getMethod() {
        return method;
    }

    public void setMethod(List<PayMethodBankMethodBean> method) {
        this.method = method;
    }
}
