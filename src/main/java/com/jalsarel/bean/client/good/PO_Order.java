/*
 * Groups PO_Seller entries into one serializable order wrapper.
 */
package com.jalsarel.bean.client.good;

import java.io.Serializable;
import java.util.ArrayList;

public class PO_Order implements Serializable{

    /**
     * Starts as an empty list, so reading it gives no null unless setPo_sellerArrayList is later
     * passed null.
     */
    private ArrayList<PO_Seller> po_sellerArrayList=new ArrayList<PO_Seller>();

    public ArrayList<PO_Seller> getPo_sellerArrayList() {
        return po_sellerArrayList;
    }

    public void setPo_sellerArrayList(ArrayList<PO_Seller> po_sellerArrayList) {
        this.po_sellerArrayList = po_sellerArrayList;
    }
}
