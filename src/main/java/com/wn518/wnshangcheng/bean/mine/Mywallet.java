/*
 * Serializable wallet data: a list of all banks, a balance, a card count and the user's own card
 * list. myCardCount is stored on its own, apart from myCardList, and no code here keeps the two in
 * step.
 */
package com.wn518.wnshangcheng.bean.mine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:我的钱包
 */
public class Mywallet implements Serializable{
    /**
     * Typed as ArrayList rather than List, so the setter only accepts an ArrayList.
     */
    private ArrayList<Bank> allBanklist;

    /**
     * Primitive double, so an unset balance reads 0.0, never null.
     */
    private double amount;

    private int myCardCount;

    private List<Bankcard> myCardList;

    public ArrayList<Bank> getAllBanklist() {
        return allBanklist;
    }

    public void setAllBanklist(ArrayList<Bank> allBanklist) {
        this.allBanklist = allBanklist;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getMyCardCount() {
        return myCardCount;
    }

    public void setMyCardCount(int myCardCount) {
        this.myCardCount = myCardCount;
    }

    public List<Bankcard> getMyCardList() {
        return myCardList;
    }

    public void setMyCardList(List<Bankcard> myCardList) {
        this.myCardList = myCardList;
    }
}
