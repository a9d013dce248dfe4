/*
 * Bundles the list of supported bank cards with the daily, monthly and per-payment limits. The
 * three amount limits are held as Strings and passed on as the text given. The two count limits
 * are primitive ints and read 0 when never set.
 */
package com.jalsarel.bean.wallet;

import java.io.Serializable;
import java.util.List;

public class BankCard_ListParentBean implements Serializable{
    /**
     * 支持银行卡列表
     */
    private List<BankCard_ListChildBean> bankcardList;
    /**
     * 单日限额
     */
    private String dayMaxAmount;
    /**
     * 单日最大次数
     */
    private int dayMaxTimes;
    /**
     * 单月限额
     */
    private String monthMaxMmount;
    /**
     * 单月限次
     */
    private int monthMaxTimes;
    /**
     * 单笔限额
     */
    private String singleTimesAmount;

    public List<BankCard_ListChildBean> getBankcardList() {
        return bankcardList;
    }

    public void setBankcardList(List<BankCard_ListChildBean> bankcardList) {
        this.bankcardList = bankcardList;
    }

    public String getDayMaxAmount() {
        return dayMaxAmount;
    }

    /**
     * Returns 0 both when the daily count limit is really zero and when it was never set, because
     * the field is a primitive int.
     */
    public int getDayMaxTimes() {
        return dayMaxTimes;
    }

    /**
     * The getter and setter names follow the monthMaxMmount field spelling. Renaming only one of
     * them changes the bean property it exposes, and the pair no longer matches.
     */
    public String getMonthMaxMmount() {
        return monthMaxMmount;
    }

    public int getMonthMaxTimes() {
        return monthMaxTimes;
    }

    public String getSingleTimesAmount() {
        return singleTimesAmount;
    }

    public void setSingleTimesAmount(String singleTimesAmount) {
        this.singleTimesAmount = singleTimesAmount;
    }

    public void setDayMaxAmount(String dayMaxAmount) {
        this.dayMaxAmount = dayMaxAmount;
    }

    public void setDayMaxTimes(int dayMaxTimes) {
        this.dayMaxTimes = dayMaxTimes;
    }

    public void setMonthMaxMmount(String monthMaxMmount) {
        this.monthMaxMmount = monthMaxMmount;
    }

    public void setMonthMaxTimes(int monthMaxTimes) {
        this.monthMaxTimes = monthMaxTimes;
    }
}
