/*
 * Gathers the wallet home data: the supported credit and debit card lists, the balance as text,
 * the bound card count and the password-initialised flag. The card list fields match
 * SupportCardBean. The count and the flag are primitives and default to 0 and false.
 */
package com.jalsarel.bean.wallet;

import java.io.Serializable;
import java.util.List;

public class WalletHomeBean implements Serializable {
    /**
     * 支持贷记卡列表
     */
    private List<String> payCredit;
    /**
     * 支持借记卡列表
     */
    private List<String> payDebit;
    /**
     * 余额
     */
    private String balance;
    /**
     * 绑定的银行卡数量
     */
    private int bankcard_num;
    /**
     * 是否初始化钱包密码
     */
    private boolean pwd_inited;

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

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getBankcard_num() {
        return bankcard_num;
    }

    public void setBankcard_num(int bankcard_num) {
        this.bankcard_num = bankcard_num;
    }

    /**
     * This boolean getter uses the is prefix, so the bean property is pwd_inited, which differs
     * from CheckPwdInitedBean's pwdInited.
     */
    public boolean isPwd_inited() {
        return pwd_inited;
    }

    public void setPwd_inited(boolean pwd_inited) {
        this.pwd_inited = pwd_inited;
    }
}
