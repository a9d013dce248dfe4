/*
 * Holds three lists that travel together when SKUs are updated: the sale attributes, the SKU items
 * and the SKU records. No list is copied or checked, and each getter returns the same reference
 * its setter stored.
 */
package com.jalsarel.bean.client.good;

import com.jalsarel.bean.att.SkuAtt;
import com.jalsarel.bean.goods.GoodsSku;
import com.jalsarel.bean.goods.SkuItem;

import java.util.ArrayList;

public class GoodBeanForPOUpdateSku {
    /**
     * sku对应的销售属性
     */
    private ArrayList<SkuAtt> skuAttList;
    /**
     * Each of the three lists stays null until its setter runs, so check for null before
     * iterating.
     */
    private ArrayList<SkuItem> skuItemList;
    private ArrayList<GoodsSku> skuList;

    public ArrayList<SkuAtt> getSkuAttList() {
        return skuAttList;
    }

    public void setSkuAttList(ArrayList<SkuAtt> skuAttList) {
        this.skuAttList = skuAttList;
    }

    public ArrayList<SkuItem> getSkuItemList() {
        return skuItemList;
    }

    public void setSkuItemList(ArrayList<SkuItem> skuItemList) {
        this.skuItemList = skuItemList;
    }

    public ArrayList<GoodsSku> getSkuList() {
        return skuList;
    }

    public void setSkuList(ArrayList<GoodsSku> skuList) {
        this.skuList = skuList;
    }
}
