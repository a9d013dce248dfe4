/*
 * Collects the current balance and the minimum withdrawal amount as Strings, plus a bank card
 * list. The list uses the same BankCard_ListChildBean element type as BankCard_ListParentBean.
 */
package com.jalsarel.bean.wallet;

import java.io.Serializable;
import java.util.List;

public class Withdraw_preBean implements Serializable{
    /**
     * 当前钱包余额
     */
    private String balance;
    /**
     * 银行卡列表
     */
    private List<BankCard_ListChildBean> bankcardList;
    /**
     * 最低提现额度
     */
    private String minWithdrawAmount;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public List<BankCard_ListChildBean> getBankcardList() {
        return bankcardList;
    }

    public void setBankcardList(List<BankCard_ListChildBean> bankcardList) {
        this.bankcardList = bankcardList;
    }

    /**
     * To compare this with balance, parse both strings as numbers first; compared as text, "9"
     * sorts after "10".
     */
    public String getMinWithdrawAmount() {
        return minWithdrawAmount;
    }

    public void setMinWithdrawAmount(String minWithdrawAmount) {
        this.minWithdrawAmount = minWithdrawAmount;
    }
}
